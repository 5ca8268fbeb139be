/*
 * Stand-in for Firebase's Transaction: the handler that the in-memory FirebaseDatabase runs against
 * the value stored at a path, and the result that carries what it made, to be stored.
 */
package com.google.firebase.database;

public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    public static Result success(MutableData data) {
        return new Result(data);
    }
}
