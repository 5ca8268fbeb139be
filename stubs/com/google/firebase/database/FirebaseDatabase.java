/*
 * Stand-in for the Firebase Realtime Database (a server that can't be had here): a working
 * in-memory database, one per process, with the members the app calls. See STANDINS in README.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Keeps the whole tree in this process's memory, lost on exit and seen by no other device, unlike
 * the Firebase Realtime Database, which syncs with a server and keeps data across restarts.
 */
public class FirebaseDatabase {
    /** Keys that are 32-bit integers come first in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }

        private Integer asInt(String key) {
            try {
                return Integer.valueOf(key);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    };

    private static FirebaseDatabase instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    /** Copy-on-write: a map or a value is never changed once stored, so snapshots share them. */
    private Object root;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** The keys of a path such as "users/uid/name". */
    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    synchronized Object get(List<String> path) {
        return valueAt(root, path);
    }

    synchronized void set(List<String> path, Object value) {
        root = with(root, path, 0, convert(value));
        for (Registration registration : new ArrayList<>(registrations)) {
            registration.update();
        }
    }

    /**
     * No listener here is ever told onCancelled, whereas Firebase calls it when a listen is
     * denied.
     */
    synchronized void listen(DatabaseReference at, Object listener, boolean once) {
        Registration registration = new Registration(at, listener);
        if (once) {
            registration.post(new DataSnapshot(at.getKey(), get(at.path)), null);
        } else {
            registrations.add(registration);
            registration.fire(null, get(at.path));
        }
    }

    /** Stops the listener at that path; what it was about to be told is dropped. */
    synchronized void unlisten(DatabaseReference at, Object listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.at.path.equals(at.path)) {
                registrations.remove(registration);
                registration.removed = true;
            }
        }
    }

    /** Runs the handler on the value stored at the path and stores what it makes, with no write between. */
    synchronized void transact(DatabaseReference at, final Transaction.Handler handler) {
        // Firebase may run doTransaction several times, possibly first on a cached null, and can
        // abort; here it runs once on the stored value, and onComplete always reports a commit
        // with no error.
        MutableData data = new MutableData(get(at.path));
        set(at.path, handler.doTransaction(data).data.value);
        final DataSnapshot now = new DataSnapshot(at.getKey(), get(at.path));
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, true, now);
            }
        });
    }

    private static Object with(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll(castMap(node));
        Object child = with(copy.get(path.get(depth)), path, depth + 1, value);
        if (child == null) copy.remove(path.get(depth));
        else copy.put(path.get(depth), child);
        return copy.isEmpty() ? null : copy;
    }

    /** Strings and booleans stay, whole numbers become Long, other numbers Double, maps nest. */
    private static Object convert(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = convert(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (number == Math.rint(number) && !Double.isInfinite(number)) return (long) number;
            return number;
        }
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        // Lists and plain objects also end up here, though Firebase's setValue stores them as
        // child nodes; for types Firebase can't store, it throws DatabaseException rather than
        // IllegalArgumentException.
        throw new IllegalArgumentException("Can't store " + value.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }

    /** One listener at one path, with the value it last reported. */
    private class Registration {
        final DatabaseReference at;
        final Object listener;
        Object last;
        boolean removed;

        Registration(DatabaseReference at, Object listener) {
            this.at = at;
            this.listener = listener;
        }

        void update() {
            Object now = get(at.path);
            if (!Objects.equals(last, now)) fire(last, now);
        }

        /** Reports the change from before to now, the value stored at the path. */
        void fire(Object before, Object now) {
            last = now;
            if (listener instanceof ValueEventListener) {
                post(new DataSnapshot(at.getKey(), now), null);
                return;
            }
            Map<String, Object> old = before instanceof Map ? castMap(before) : new TreeMap<String, Object>();
            Map<String, Object> current = now instanceof Map ? castMap(now) : new TreeMap<String, Object>();
            for (Map.Entry<String, Object> entry : old.entrySet()) {
                if (!current.containsKey(entry.getKey())) {
                    post(new DataSnapshot(entry.getKey(), entry.getValue()), Event.REMOVED);
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> entry : current.entrySet()) {
                DataSnapshot child = new DataSnapshot(entry.getKey(), entry.getValue());
                if (!old.containsKey(entry.getKey())) {
                    postChild(child, Event.ADDED, previous);
                } else if (!old.get(entry.getKey()).equals(entry.getValue())) {
                    postChild(child, Event.CHANGED, previous);
                }
                previous = entry.getKey();
            }
        }

        void post(final DataSnapshot snapshot, final Event event) {
            postChild(snapshot, event, null);
        }

        void postChild(final DataSnapshot snapshot, final Event event, final String previous) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (removed) return;
                    if (event == null) {
                        ((ValueEventListener) listener).onDataChange(snapshot);
                    } else if (event == Event.ADDED) {
                        ((ChildEventListener) listener).onChildAdded(snapshot, previous);
                    } else if (event == Event.CHANGED) {
                        ((ChildEventListener) listener).onChildChanged(snapshot, previous);
                    } else {
                        ((ChildEventListener) listener).onChildRemoved(snapshot);
                    }
                }
            });
        }
    }

    private enum Event { ADDED, CHANGED, REMOVED }
}
