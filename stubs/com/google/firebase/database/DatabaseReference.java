/*
 * Stand-in for Firebase's DatabaseReference: a path in the in-memory FirebaseDatabase.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Unlike Firebase's, setValue and removeValue return nothing instead of a Task and take effect at
 * once; push keys are -N plus 19 counter digits, not Firebase's 20-character time-and-random keys.
 */
public class DatabaseReference {
    /** push() keys: fixed width and ever growing, so they sort in creation order. */
    private static final AtomicLong PUSHED = new AtomicLong(System.currentTimeMillis() * 1000);

    private final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.keys(pathString));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(String.format("-N%019d", PUSHED.incrementAndGet()));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        database.set(path, value);
    }

    public void removeValue() {
        database.set(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(this, listener);
    }

    public void runTransaction(Transaction.Handler handler) {
        database.transact(this, handler);
    }
}
