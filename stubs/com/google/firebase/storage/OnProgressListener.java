// Stand-in for Firebase Cloud Storage's OnProgressListener (not served): told of a task's progress.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
