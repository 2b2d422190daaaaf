// Stand-in for the Firebase Realtime Database (firebase-database is not served here): the data of one node.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The stored value, or for a node of fields a new object whose public fields are filled from them; null where nothing is stored. */
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Field field = type.getField((String) entry.getKey());
                field.set(object, entry.getValue());
            }
            return object;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Can't convert the stored data to " + type.getName(), e);
        }
    }
}
