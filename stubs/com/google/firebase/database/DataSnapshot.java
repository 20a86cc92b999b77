// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable JSON node, its children and their mapping to Java objects (via Gson).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value == null ? JsonNull.INSTANCE : value;
    }

    /**
     * The node's children in Firebase's key order: keys that are integers first, by number, then
     * the others as text. Arrays are nodes keyed "0", "1", ...; null entries are not children.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    children.add(new DataSnapshot(e.getKey(), e.getValue()));
                }
            }
        } else if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) {
                    children.add(new DataSnapshot(String.valueOf(i), array.get(i)));
                }
            }
        }
        children.sort(Comparator.comparing((DataSnapshot s) -> !isIndex(s.key))
                .thenComparing(s -> isIndex(s.key) ? Long.parseLong(s.key) : 0L)
                .thenComparing(s -> s.key));
        return children;
    }

    /**
     * The node mapped to valueType (fields by name, as Gson maps them); null for an absent node.
     * A node that cannot take that shape throws, as the real client does.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value.isJsonNull()) {
            return null;
        }
        return GSON.fromJson(value, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }

    private static boolean isIndex(String key) {
        return key.matches("-?\\d{1,18}");
    }
}
