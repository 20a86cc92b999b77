// Stand-in for Firebase Realtime Database's DatabaseReference: reads <hotvideos.firebase.url><path>.json over HTTP and reports on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Reads the node once in the background; the listener hears onDataChange or onCancelled on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        // Any failure reaches onCancelled here, including an unset URL property, an HTTP error
        // status or unparsable JSON. The Firebase client instead reads over its own connection
        // and, when offline, waits rather than cancelling.
        final String base = System.getProperty(FirebaseDatabase.URL_PROPERTY);
        database.worker.execute(() -> {
            DataSnapshot snapshot = null;
            DatabaseError error = null;
            try {
                if (base == null) {
                    throw new IOException("the database URL (system property " + FirebaseDatabase.URL_PROPERTY + ") is not set");
                }
                Request request = new Request.Builder().url(base + path + ".json").build();
                try (Response response = database.client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    snapshot = new DataSnapshot(JsonParser.parseString(response.body().string()));
                }
            } catch (IOException | RuntimeException e) {
                error = new DatabaseError("Cannot read '" + path + "': " + e.getMessage());
            }
            DataSnapshot result = snapshot;
            DatabaseError failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(result);
                }
            });
        });
    }
}
