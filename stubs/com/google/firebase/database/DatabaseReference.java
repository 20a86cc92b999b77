// Stand-in for Firebase Realtime Database's DatabaseReference: reads <hotvideos.firebase.url><path>.json over HTTP and reports on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = normalize(path);
    }

    /** Reads the node once in the background; the listener hears onDataChange or onCancelled on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        final String base = System.getProperty(FirebaseDatabase.URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            deliver(listener, null, new DatabaseError("Cannot read '" + path + "': the database URL (system property "
                    + FirebaseDatabase.URL_PROPERTY + ") is not set"));
            return;
        }
        database.worker.execute(() -> {
            DataSnapshot snapshot = null;
            DatabaseError error = null;
            try {
                snapshot = new DataSnapshot(key(), read(base));
            } catch (IOException | RuntimeException e) {
                error = new DatabaseError("Cannot read '" + path + "' from " + base + ": " + e.getMessage());
            }
            deliver(listener, snapshot, error);
        });
    }

    private JsonElement read(String base) throws IOException {
        HttpUrl root = HttpUrl.parse(base.endsWith("/") ? base : base + "/");
        if (root == null) {
            throw new IOException("not an http(s) URL: " + base);
        }
        HttpUrl.Builder url = root.newBuilder();
        if (!path.isEmpty()) {
            String[] keys = path.split("/");
            keys[keys.length - 1] += ".json";
            for (String key : keys) {
                url.addPathSegment(key);
            }
        } else {
            url.addPathSegment(".json");
        }
        Request request = new Request.Builder().url(url.build()).get().build();
        try (Response response = database.client.newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + serverMessage(text, response.message()));
            }
            try {
                return JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw new IOException("the answer is not JSON: " + e.getMessage());
            }
        }
    }

    /** The REST API answers errors as {"error": "..."}. */
    private static String serverMessage(String body, String fallback) {
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                if (object.has("error")) {
                    return object.get("error").toString();
                }
            }
        } catch (JsonParseException ignored) {
            // not JSON: fall back to the status line
        }
        return fallback;
    }

    private static void deliver(final ValueEventListener listener, final DataSnapshot snapshot, final DatabaseError error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onCancelled(error);
            } else {
                listener.onDataChange(snapshot);
            }
        });
    }

    private String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private static String normalize(String path) {
        if (path == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                out.append(out.length() == 0 ? "" : "/").append(key);
            }
        }
        return out.toString();
    }
}
