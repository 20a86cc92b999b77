// Stand-in for Firebase Realtime Database's FirebaseDatabase: one instance reading the REST endpoint at the hotvideos.firebase.url system property.
package com.google.firebase.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class FirebaseDatabase {
    /** System property holding the database's base URL, e.g. "http://127.0.0.1:8080/". */
    static final String URL_PROPERTY = "hotvideos.firebase.url";

    private static FirebaseDatabase instance;

    final OkHttpClient client = new OkHttpClient();
    /** Network reads run here, off the caller's thread, one after another as the real client does. */
    final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "firebase-database-stand-in");
        t.setDaemon(true);
        return t;
    });

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** A reference to the node at path ("a/b"), relative to the database root. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
