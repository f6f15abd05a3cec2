/* Stand-in for the Firebase Realtime Database SDK, which the registry does not serve: the database
 * tree is read from a JSON file, its path from the system property "firebase.database.file"
 * (default stubs/firebase-database.json). */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Reads the file now and answers on the main looper with the referenced node. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Runnable answer;
        try {
            String file = System.getProperty("firebase.database.file", "stubs/firebase-database.json");
            JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            final DataSnapshot snapshot = new DataSnapshot(null, root).child(path);
            answer = new Runnable() {
                public void run() {
                    listener.onDataChange(snapshot);
                }
            };
        } catch (Exception e) {
            final DatabaseError error = new DatabaseError(e.toString());
            answer = new Runnable() {
                public void run() {
                    listener.onCancelled(error);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
