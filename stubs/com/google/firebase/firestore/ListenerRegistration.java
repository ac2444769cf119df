// Stand-in for Firestore's ListenerRegistration (Firebase not served): removes a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
