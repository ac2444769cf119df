// Stand-in for Firebase Cloud Storage's StorageReference (not served): a path in the in-memory store.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {
    final FirebaseStorage storage;
    final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path + "/" + pathString;
        return new StorageReference(storage, joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /** Uploads the content behind the uri, read through the app's ContentResolver. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, () -> {
            try (InputStream in = storage.context.getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                return out.toByteArray();
            }
        });
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(this, () -> bytes);
    }

    /** A gs: uri naming this path; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        storage.mainHandler.post(() -> {
            // The library answers an https download URL, not this gs: uri.
            if (storage.get(path) != null) source.setResult(Uri.parse(toString()));
            else source.setException(notFound());
        });
        return source.getTask();
    }

    /** Answers at once from memory. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes = storage.get(path);
        if (bytes == null) return Tasks.forException(notFound());
        if (bytes.length > maxDownloadSizeBytes) return Tasks.forException(new IOException("The object is larger than " + maxDownloadSizeBytes + " bytes."));
        return Tasks.forResult(bytes);
    }

    private FileNotFoundException notFound() {
        // A missing object fails with FileNotFoundException here, where the library fails with a
        // StorageException whose code is ERROR_OBJECT_NOT_FOUND.
        return new FileNotFoundException("Object does not exist at location " + path + ".");
    }

    @Override
    public String toString() {
        // The bucket is always app here; the library names the project's bucket.
        return "gs://app/" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).storage == storage && ((StorageReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
