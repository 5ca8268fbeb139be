/*
 * Stand-in for Firebase's DataSnapshot: a copy of the value at one key of the in-memory database.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Unlike Firebase's, getValue(Class) maps no objects or lists: it converts numbers only and casts
 * the rest unchecked, so a wrong type fails at the caller. getValue() gives a read-only map, never
 * a list.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value instanceof Map ? Collections.unmodifiableMap((Map<?, ?>) value) : value;
    }

    /** Stored numbers come as Long, Integer, Float or Double, booleans as Boolean. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        Object converted = value;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Long.class || type == long.class) converted = number.longValue();
            else if (type == Integer.class || type == int.class) converted = number.intValue();
            else if (type == Float.class || type == float.class) converted = number.floatValue();
            else if (type == Double.class || type == double.class) converted = number.doubleValue();
        }
        return (T) converted;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.keys(path);
        return new DataSnapshot(keys.get(keys.size() - 1), FirebaseDatabase.valueAt(value, keys));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : FirebaseDatabase.castMap(value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}
