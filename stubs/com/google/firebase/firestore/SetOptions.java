// Stand-in for Firestore's SetOptions (Firebase not served): set() either replaces or deep-merges.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
