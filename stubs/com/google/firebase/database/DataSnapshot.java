// Stand-in for Firebase Realtime Database's DataSnapshot: a JSON node, its children and their mapping to Java objects (via Gson).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** The children of an object or array node, in order; null entries are not children. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(e.getValue()));
            }
        } else if (value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) {
                children.add(new DataSnapshot(e));
            }
        }
        children.removeIf(child -> child.value.isJsonNull());
        return children;
    }

    /** The node mapped to valueType (fields by name, as Gson maps them); null for an absent node. */
    public <T> T getValue(Class<T> valueType) {
        return GSON.fromJson(value, valueType);
    }
}
