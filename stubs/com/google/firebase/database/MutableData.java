/*
 * Stand-in for Firebase's MutableData: the value at a path as a transaction reads and replaces it.
 */
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        return new DataSnapshot(null, value).getValue(type);
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
