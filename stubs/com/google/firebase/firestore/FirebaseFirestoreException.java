// Stand-in for FirebaseFirestoreException (Firebase not served): the error of a failed Firestore call.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    /**
     * Firestore's constructor also takes a Code, and this stub has no getCode().
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
