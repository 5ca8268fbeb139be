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
    private final List<Runnable> removals = new ArrayList<>();

    void add(final DatabaseReference ref, final ValueEventListener listener) {
        ref.addValueEventListener(listener);
        removals.add(new Runnable() {
            @Override
            public void run() {
                ref.removeEventListener(listener);
            }
        });
    }

    void add(final DatabaseReference ref, final ChildEventListener listener) {
        ref.addChildEventListener(listener);
        removals.add(new Runnable() {
            @Override
            public void run() {
                ref.removeEventListener(listener);
            }
        });
    }

    void removeall() {
        for (Runnable removal : removals) {
            removal.run();
        }
        removals.clear();
    }
}
