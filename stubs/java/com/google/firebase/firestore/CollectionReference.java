// Stand-in for Cloud Firestore (a document server): an in-memory collection that pushes snapshots to its listeners.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    private static final class Listener {
        final Looper looper;
        final Handler handler;
        final EventListener<QuerySnapshot> callback;

        Listener(EventListener<QuerySnapshot> callback) {
            looper = Looper.getMainLooper();
            handler = new Handler(looper);
            this.callback = callback;
        }
    }

    public synchronized ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Looper current = Looper.getMainLooper();
        listeners.removeIf(l -> l.looper != current);
        Listener l = new Listener(listener);
        listeners.add(l);
        deliver(l, snapshot());
        return () -> {
            synchronized (this) {
                listeners.remove(l);
            }
        };
    }

    synchronized void put(String id, Map<String, Object> data) {
        documents.remove(id);
        documents.put(id, new LinkedHashMap<>(data));
        QuerySnapshot snapshot = snapshot();
        for (Listener l : listeners) deliver(l, snapshot);
    }

    /**
     * Documents come in the order they were put, and a replaced document moves to the end because
     * put removes its id before adding it again, whereas Firestore orders a collection's documents
     * by document ID.
     */
    private QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Map<String, Object> fields : documents.values()) docs.add(new QueryDocumentSnapshot(fields));
        return new QuerySnapshot(docs);
    }

    private static void deliver(Listener l, QuerySnapshot snapshot) {
        l.handler.post(() -> l.callback.onEvent(snapshot, null));
    }
}
