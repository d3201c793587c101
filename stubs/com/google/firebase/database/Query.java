// Stand-in for the Firebase Realtime Database, a server that is not served or reachable here: a small working replacement.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final int lastCount;

    Query(FirebaseDatabase database, List<String> path, int lastCount) {
        this.database = database;
        this.path = path;
        this.lastCount = lastCount;
    }

    /** Only the last count children, in key order. */
    public Query limitToLast(int count) {
        return new Query(database, path, count);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.dispatch(this, listener);
    }

    /** Called now and after every write that touches this place. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addLive(this, listener);
        database.dispatch(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeLive(listener);
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (lastCount >= 0 && value instanceof TreeMap) {
            TreeMap<String, Object> children = new TreeMap<>((Map<String, Object>) value);
            while (children.size() > lastCount) {
                children.pollFirstEntry();
            }
            value = children.isEmpty() ? null : children;
        }
        return new DataSnapshot(value);
    }

    static class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
