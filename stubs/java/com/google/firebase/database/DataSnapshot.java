/* Stand-in for the Firebase Realtime Database SDK, which the registry does not serve: the database
 * tree is read from a JSON file, its path from the system property "firebase.database.file"
 * (default stubs/firebase-database.json). */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** One node of the tree: its key and its JSON value (null where the node is absent). */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String path) {
        DataSnapshot node = this;
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            Object child = node.value instanceof JSONObject ? ((JSONObject) node.value).opt(name) : null;
            node = new DataSnapshot(name, child);
        }
        return node;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String name = keys.next();
                children.add(new DataSnapshot(name, ((JSONObject) value).opt(name)));
            }
        }
        return children;
    }
}
