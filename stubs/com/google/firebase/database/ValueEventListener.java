/*
 * Stand-in for Firebase's ValueEventListener, the callback type the app implements.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
