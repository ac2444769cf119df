// Stand-in for Firestore's EventListener (Firebase not served): receives snapshot listener events.
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

public interface EventListener<T> {
    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
