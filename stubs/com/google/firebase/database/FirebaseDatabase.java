// Stand-in for the Firebase Realtime Database (firebase-database is not served here): a small working
// in-memory replacement. The data is a tree of values under slash-separated keys, kept while the process runs.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** The whole tree: maps of keys to nodes, and leaves. A write copies the maps on its path, never changes one. */
    private Object root;
    private final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> keys(List<String> parent, String path) {
        List<String> keys = new ArrayList<>(parent);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    synchronized void set(List<String> path, Object value) {
        root = put(root, path, 0, value);
        for (Map.Entry<ValueEventListener, List<String>> listener : listeners.entrySet()) {
            List<String> at = listener.getValue();
            int common = Math.min(at.size(), path.size());
            if (at.subList(0, common).equals(path.subList(0, common))) {
                deliver(at, listener.getKey());
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener, boolean once) {
        if (!once) listeners.put(listener, path);
        deliver(path, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /** Posts the node's data as it is now to the main looper. */
    private void deliver(List<String> path, final ValueEventListener listener) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        final DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        Map<String, Object> copy = node instanceof Map ? new HashMap<>((Map<String, Object>) node) : new HashMap<String, Object>();
        String key = path.get(depth);
        Object child = put(copy.get(key), path, depth + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }
}
