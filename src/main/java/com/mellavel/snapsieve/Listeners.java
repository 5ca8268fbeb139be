package com.mellavel.snapsieve;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The database listeners that one screen adds, kept so that the screen removes them all when it
 * is destroyed and none goes on filling a screen that is gone.
 */
class Listeners {
    private final List<DatabaseReference> refs = new ArrayList<>();
    private final List<Object> listeners = new ArrayList<>();

    void add(DatabaseReference ref, ValueEventListener listener) {
        refs.add(ref);
        listeners.add(ref.addValueEventListener(listener));
    }

    void add(DatabaseReference ref, ChildEventListener listener) {
        refs.add(ref);
        listeners.add(ref.addChildEventListener(listener));
    }

    void removeall() {
        for (int i = 0; i < refs.size(); i++) {
            if (listeners.get(i) instanceof ValueEventListener) {
                refs.get(i).removeEventListener((ValueEventListener) listeners.get(i));
            } else {
                refs.get(i).removeEventListener((ChildEventListener) listeners.get(i));
            }
        }
        refs.clear();
        listeners.clear();
    }
}
