// Stand-in for Firebase Realtime Database's ValueEventListener (not served): receives the data at a location.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
