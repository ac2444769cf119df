// Stand-in for Firebase Cloud Storage's UploadTask (not served): stores the bytes on the main thread, reports progress, then succeeds.
package com.google.firebase.storage;

import java.util.concurrent.Callable;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(StorageReference ref, Callable<byte[]> content) {
        ref.storage.mainHandler.post(() -> {
            byte[] bytes;
            try {
                bytes = content.call();
            } catch (Exception e) {
                fail(e);
                return;
            }
            ref.storage.put(ref.path, bytes);
            TaskSnapshot snapshot = new TaskSnapshot(bytes.length);
            // Progress listeners hear once, with the whole size, where the library reports again
            // as chunks are sent.
            progress(snapshot);
            succeed(snapshot);
        });
    }

    public static class TaskSnapshot {
        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        /** Everything is sent in one piece. */
        public long getBytesTransferred() {
            return totalByteCount;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
