/* Stand-in for the Firebase Realtime Database SDK, which the registry does not serve: the database
 * tree is read from a JSON file, its path from the system property "firebase.database.file"
 * (default stubs/firebase-database.json). */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
