/*
 * Previews an image file passed in the FILE extra, rotated 90 degrees, and on the load button
 * uploads it to Firebase Storage as a submission. The upload path reloads the file into the shared
 * bitmap field through MediaStore, rotates it again and compresses it to JPEG. It then sends the
 * bytes under images/submission with a random UUID name, showing progress in a dialog. On success
 * the screen moves to RecentUpdateActivity right away, while the download URL lookup and the
 * Firestore record in usersSubmission finish in the background.
 */
package co.id.synolio.tranquil.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import co.id.synolio.tranquil.R;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImageDisplayActivity extends AppCompatActivity {

    public ImageView imagePreview;
    public ImageButton backButton;
    public ImageButton loadButton;

    // Firebase
    public FirebaseStorage firebaseStorage;
    public StorageReference storageReference;

    /**
     * Set by loadBitmapFromFile and read by uploadImage; it holds the unrotated image.
     */
    public Bitmap bitmap;

    private void onBackClicked(View view){
        onBackPressed();
    }

    /**
     * Reads the file through the content resolver from a file URI. On IOException the error is
     * printed and nothing is uploaded.
     */
    private void loadBitmapFromFile(String filename, View view){

        File imgFile = new File(filename);
        try {

            bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), Uri.fromFile(imgFile));
            if(bitmap != null)
                uploadImage();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while bitmap is null. The user cannot dismiss the dialog; only the success or
     * failure handler closes it.
     */
    public final void uploadImage(){

        if(bitmap != null){
            ProgressDialog progressDialog = new ProgressDialog(ImageDisplayActivity.this);
            progressDialog.setTitle("Uploading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //rotate 90 degree
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Passing true filters the rotated pixels. A 90 degree rotation swaps width and
            // height, so 4000×3000 becomes 3000×4000.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Quality 100 is the highest JPEG setting, so the uploaded bytes stay close to the
            // decoded image but are large.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();

            // A fresh random UUID per upload gives each submission its own object name, so
            // repeated uploads do not share a path.
            StorageReference ref = storageReference.child("images/submission/" + UUID.randomUUID().toString());
            UploadTask uploadTask = ref.putBytes(data);

            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    onUploadSuccess(ref, progressDialog, taskSnapshot);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    onUploadFailure(progressDialog, e);
                }
            }).addOnProgressListener(snapshot -> updateUploadProgress(progressDialog, snapshot));

        }

    }

    public static void onSaveSuccess(Void aVoid) {
        Log.d("", "DocumentSnapshot successfully written!");
    }

    public static void onSaveFailure(Exception e) {
        Log.w("", "Error updating document", e);
    }

    /**
     * Skipped when no Firebase user is signed in. document() with no id makes a new auto-id
     * reference, so each call adds a separate record marked approved false and stamped with the
     * device's current time.
     */
    public static void saveSubmissionRecord (StorageReference ref, Uri uri) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if(firebaseUser != null){
            com.google.firebase.firestore.DocumentReference docRef = FirebaseFirestore.getInstance()
                    .collection("usersSubmission").document();


            Map<String, Object> docData = new HashMap<>();
            docData.put("approved", false);
            docData.put("fullPath", ref.toString());
            docData.put("imageUrl", uri.toString());
            docData.put("timestamp", Timestamp.now());
            docData.put("uid", firebaseUser.getUid());

            docRef.set(docData).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    onSaveSuccess(aVoid);
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            onSaveFailure(e);
                        }
                    });
        }
    }

    /**
     * This is getBytesTransferred() as a percentage of getTotalByteCount(), truncated by the int
     * cast: 512 of 2048 shows "Uploaded 25%". With getTotalByteCount() at 0 the double result is NaN or Infinity, which the cast turns into 0 or
     * Integer.MAX_VALUE.
     */
    public static void updateUploadProgress (ProgressDialog progressDialog, UploadTask.TaskSnapshot taskSnapshot) {
        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
        progressDialog.setMessage("Uploaded " + (int) progress + "%");
    }

    /**
     * The download URL lookup and the record write run asynchronously. The dialog is dismissed and
     * RecentUpdateActivity is started without waiting for them, and a failed URL lookup writes no
     * record.
     */
    public final void onUploadSuccess (StorageReference ref, ProgressDialog progressDialog, UploadTask.TaskSnapshot taskSnapshot) {
        ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                saveSubmissionRecord(ref, uri);
            }
        });

        progressDialog.dismiss();
        Toast.makeText(ImageDisplayActivity.this, "Mohon ditunggu, data akan diverifikasi maksimal 1x24 jam", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(ImageDisplayActivity.this, RecentUpdateActivity.class);
        intent.putExtra("result", true);
        startActivity(intent);
        overridePendingTransition(R.anim.top_in, R.anim.top_out);
    }

    /**
     * Shows the exception message in a short toast; the screen stays open with the load button
     * still active.
     */
    public final void onUploadFailure (ProgressDialog progressDialog, Exception e) {
        progressDialog.dismiss();
        Toast.makeText(ImageDisplayActivity.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects the FILE extra to name a file BitmapFactory can decode, because decodeFile returns
     * null otherwise and b.getWidth would then throw.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);

        // Init Firebase
        firebaseStorage = FirebaseStorage.getInstance();
        storageReference = firebaseStorage.getReference();

        imagePreview = findViewById(R.id.imagePreview);

        backButton = findViewById(R.id.menu_buttonBack);
        loadButton = findViewById(R.id.menu_buttonChoose);

        final String file=getIntent().getStringExtra("FILE");

        // This preview bitmap is separate from the bitmap field; the upload decodes the file
        // again.
        final Bitmap b = BitmapFactory.decodeFile(file);

        //rotate 90 degree
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

        imagePreview.setImageBitmap(rotatedBitmap);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked(view);
            }
        });

        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file path captured in onCreate is the one that gets uploaded.
                loadBitmapFromFile(file, view);
            }
        });

    }

}
