// Stand-in for Cloud Firestore (a document server): one in-memory database per process, seeded from firestore/*.json on the class path.
package com.google.firebase.firestore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseFirestore {
    private static final String[] SEEDED = {"pricing"};
    private static FirebaseFirestore instance;
    private final Map<String, CollectionReference> collections = new HashMap<>();

    private FirebaseFirestore() {
        for (String name : SEEDED) seed(name);
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /**
     * Any name here gets its own in-memory collection, even null or a slash-separated path,
     * whereas Firestore rejects a null path and a path with an even number of segments.
     */
    public synchronized CollectionReference collection(String name) {
        CollectionReference c = collections.get(name);
        if (c == null) collections.put(name, c = new CollectionReference());
        return c;
    }

    private void seed(String name) {
        try (InputStream in = FirebaseFirestore.class.getClassLoader().getResourceAsStream("firestore/" + name + ".json")) {
            if (in == null) throw new IllegalStateException("missing firestore/" + name + ".json on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray docs = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            CollectionReference c = collection(name);
            for (int i = 0; i < docs.length(); i++) {
                JSONObject doc = docs.getJSONObject(i);
                Map<String, Object> fields = new LinkedHashMap<>();
                for (java.util.Iterator<String> keys = doc.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, doc.get(key));
                }
                c.put(String.valueOf(i + 1), fields);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot seed Firestore collection " + name, e);
        }
    }
}
