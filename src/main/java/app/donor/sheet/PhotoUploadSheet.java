/*
 * Lets the user pick a photo from the gallery or take one with the camera, uploads it to Firebase
 * Storage under images/submission/ with a random UUID name, and, when a user is signed in, records
 * it as an unapproved document in the usersSubmission Firestore collection. Each option first
 * checks its runtime permission and launches only when that permission is already granted. A
 * gallery pick arrives through galleryLauncher as a content Uri in imageUri and is uploaded with
 * putFile; a camera shot is written to the file from createImageFile, read back into bitmap in
 * onActivityResult and uploaded as JPEG bytes. On upload success the download URL is requested,
 * its Firestore write follows, and the user is sent to RecentUpdateActivity without waiting for
 * either.
 */
package app.donor.sheet;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.RecentUpdateActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhotoUploadSheet extends BottomSheetDialogFragment {
    public LinearLayout cameraOption,
            galleryOption;

    /**
     * 72 is used both as the camera permission request code and as the camera activity request
     * code.
     */
    public final int galleryRequestCode = 71;
    /**
     * Must stay equal to the code passed to startActivityForResult in launchCamera, since
     * onActivityResult picks the camera branch by it.
     */
    public final int cameraRequestCode = 72;
    public FirebaseStorage storage;
    public StorageReference storageRef;
    /**
     * Set by a gallery pick and cleared after a camera shot; uploadImage uploads it in preference
     * to bitmap whenever it is non-null.
     */
    public Uri imageUri;
    /**
     * Decoded camera photo; it stays set after an upload, so it is used again only while imageUri
     * is null.
     */
    public Bitmap bitmap;
    /**
     * Absolute path of the file handed to the camera app, read back in onActivityResult; it is
     * null until createImageFile runs.
     */
    public String currentPhotoPath;
    /**
     * Requested together on releases before Android 13, where READ_EXTERNAL_STORAGE governs
     * gallery access.
     */
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        storage = FirebaseStorage.getInstance();
        // Root of the default bucket; each upload appends its own child path to it.
        storageRef = storage.getReference();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_photo, null);
        dialog.setContentView(contentView);
        // The sheet container is the content view's parent only after setContentView, so this cast
        // depends on that order.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // Dismissing removes the fragment as well as closing the dialog once the
                        // sheet is dragged out of view.
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
        }

        cameraOption = contentView.findViewById(R.id.ll_camera_option);
        galleryOption = contentView.findViewById(R.id.ll_gallery_option);

        cameraOption.setOnClickListener(this::onCameraClick);
        galleryOption.setOnClickListener(this::onGalleryClick);
    }

    private void onGalleryClick(View v) {
        checkGalleryPermission(getActivity());
    }

    private void checkGalleryPermission(Activity activity) {
        int checkGalleryPermission;
        // From Android 13 (TIRAMISU) image access is granted through READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkGalleryPermission = ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_MEDIA_IMAGES
            );
            if (checkGalleryPermission != PackageManager.PERMISSION_GRANTED) {
                // Only the request is made here; the gallery opens from this method when a later
                // tap finds the permission granted.
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        300
                );
            } else {
                launchGallery();
            }
        } else {
            checkGalleryPermission = ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            );
            if (checkGalleryPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        storagePermissions,
                        3
                );
            } else {
                launchGallery();
            }
        }
    }

    public final void launchGallery() {
        // The photo picker is limited to images, and its result reaches the callback registered in
        // galleryLauncher.
        galleryLauncher.launch(new PickVisualMediaRequest.Builder()
            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
            .build());
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created; the callback ignores a null result, which the picker returns when
     * the user backs out without choosing.
     */
    public final ActivityResultLauncher<PickVisualMediaRequest> galleryLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri result) {
                    if (result != null) {
                        imageUri = result;
                        uploadImage();
                    }
                }
            });

    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app-specific pictures directory needs no storage permission, but the FileProvider
        // used in launchCamera must be configured to share it.
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a unique number between prefix and suffix, so two shots taken in
        // the same second still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // onActivityResult reads this path to load the photo, so it must be set before the camera
        // app is launched.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public final void onCameraClick(View v) {
        checkCameraPermission(getActivity());
    }

    public ContentValues values = new ContentValues();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results carrying galleryRequestCode are uploaded from their data Uri, the same way as a
        // photo-picker result.
        if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            uploadImage();
        } else if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                File myFile = new File(currentPhotoPath);
                Uri contentUri = Uri.fromFile(myFile);
                // Loads the full-size image into memory; any read failure lands in the catch below
                // and is shown as a toast.
                bitmap = MediaStore.Images.Media.getBitmap(
                        getContext().getContentResolver(),
                        contentUri
                );
                if (bitmap != null) {
                    // An image picked earlier in this sheet would otherwise be uploaded again.
                    imageUri = null;
                    uploadImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void uploadImage() {
        // If both imageUri and bitmap are null, neither branch runs and nothing is uploaded.
        StorageTask<UploadTask.TaskSnapshot> uploadTask = null;
        if (imageUri != null) {
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("Uploading...");
            progressDialog.show();

            // A random UUID name gives each upload its own path, so no earlier submission is
            // overwritten.
            StorageReference ref = storageRef.child("images/submission/" + UUID.randomUUID().toString());
            uploadTask = ref.putFile(imageUri)
            .addOnSuccessListener(snapshot -> {
                onUriUploadSuccess(ref, progressDialog, snapshot);
            })
            .addOnFailureListener(e -> {
                onUriUploadFailure(progressDialog, e);
            });

            // Progress snapshots update the dialog message until the success or failure listener
            // dismisses it.
            uploadTask.addOnProgressListener(snapshot -> {
                updateUriUploadProgress(progressDialog, snapshot);
            });
        } else if (bitmap != null) {
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("Uploading...");
            progressDialog.show();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps full JPEG quality, so the byte array for a full-size camera photo
            // can be large and is held in memory whole.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();

            StorageReference ref = storageRef.child("images/submission/" + UUID.randomUUID().toString());
            uploadTask = ref.putBytes(data)
                    .addOnSuccessListener(snapshot -> {
                        onBitmapUploadSuccess(ref, progressDialog, snapshot);
                    })
                    .addOnFailureListener(e -> {
                        onBitmapUploadFailure(progressDialog, e);
                    });

            uploadTask.addOnProgressListener(snapshot -> {
                updateUploadProgress(progressDialog, snapshot);
            });
        }
    }

    public final void onBitmapUploadSuccess(StorageReference ref, ProgressDialog progressDialog, UploadTask.TaskSnapshot taskSnapshot) {
        // getDownloadUrl runs asynchronously, so the Firestore write starts later, after the lines
        // below have already dismissed the dialog and started RecentUpdateActivity.
        ref.getDownloadUrl().addOnSuccessListener(uri -> {
            saveSubmission(ref, uri);
        });

        progressDialog.dismiss();
        Toast.makeText(getContext(), "Uploaded", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getActivity(), RecentUpdateActivity.class));
        // overridePendingTransition must follow startActivity to apply these animations to that
        // transition.
        getActivity().overridePendingTransition(R.anim.slide_bottom, R.anim.slide_top_out);
    }

    public final void onBitmapUploadFailure(ProgressDialog progressDialog, Exception e) {
        progressDialog.dismiss();
        Toast.makeText(getContext(), "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public final void onUriUploadSuccess(StorageReference ref, ProgressDialog progressDialog, UploadTask.TaskSnapshot taskSnapshot) {
        ref.getDownloadUrl().addOnSuccessListener(uri -> {
            saveUploadSubmission(ref, uri);
        });

        progressDialog.dismiss();
        Toast.makeText(getContext(), "Mohon ditunggu, data akan diverifikasi maksimal 1x24 jam", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getActivity(), RecentUpdateActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_bottom, R.anim.slide_top_out);
    }

    public final void onUriUploadFailure(ProgressDialog progressDialog, Exception e) {
        progressDialog.dismiss();
        Toast.makeText(getContext(), "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public static void updateUploadProgress(ProgressDialog progressDialog, UploadTask.TaskSnapshot snapshot) {
        // Percentage from the snapshot byte counts, truncated by the int cast: 512 of 2048 bytes
        // gives 25.0 and shows "Uploaded 25%", and 2047 of 2048 shows 99%. A zero total makes 0/0
        // NaN, which casts to 0.
        double progress = (100.0 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount());
        progressDialog.setMessage("Uploaded " + (int) progress + "%");
    }

    public static void updateUriUploadProgress(ProgressDialog progressDialog, UploadTask.TaskSnapshot snapshot) {
        // Same computation as updateUploadProgress, attached to the Uri upload.
        double progress = (100.0 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount());
        progressDialog.setMessage("Uploaded " + (int) progress + "%");
    }

    /**
     * Does nothing when no user is signed in, so the uploaded file then gets no Firestore record.
     */
    public static void saveSubmission(StorageReference ref, Uri downloadUrl) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser != null) {
            DocumentReference dbSubmission = FirebaseFirestore
                    .getInstance()
                    .collection("usersSubmission")
                    .document();

            Map<String, Object> data = new HashMap<>();
            // New submissions start unapproved; fullPath holds the string form of the storage
            // reference, and imageUrl holds the download URL.
            data.put("approved", false);
            data.put("fullPath", ref.toString());
            data.put("imageUrl", downloadUrl.toString());
            // Timestamp.now() takes the device clock, not server time.
            data.put("timestamp", Timestamp.now());
            data.put("uid", currentUser.getUid());

            dbSubmission
                    .set(data)
                    .addOnSuccessListener(PhotoUploadSheet::onSubmissionWritten)
                    .addOnFailureListener(PhotoUploadSheet::onSubmissionWriteFailed);
        }
    }

    public static void onSubmissionWritten(Void unused) {
        Log.d("", "DocumentSnapshot successfully written!");
    }

    public static void onSubmissionWriteFailed(Exception e) {
        Log.w("", "Error updating document", e);
    }

    /**
     * Writes the same fields as saveSubmission; the two differ only in the log callbacks they
     * attach.
     */
    public static void saveUploadSubmission(StorageReference ref, Uri downloadUrl) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser != null) {
            DocumentReference dbSubmission = FirebaseFirestore
                    .getInstance()
                    .collection("usersSubmission")
                    .document();

            Map<String, Object> data = new HashMap<>();
            data.put("approved", false);
            data.put("fullPath", ref.toString());
            data.put("imageUrl", downloadUrl.toString());
            data.put("timestamp", Timestamp.now());
            data.put("uid", currentUser.getUid());

            dbSubmission
                    .set(data)
                    .addOnSuccessListener(PhotoUploadSheet::onUploadWritten)
                    .addOnFailureListener(PhotoUploadSheet::onUploadWriteFailed);
        }
    }

    public static void onUploadWritten(Void unused) {
        Log.d("", "DocumentSnapshot successfully written!");
    }

    public static void onUploadWriteFailed(Exception e) {
        Log.w("", "Error updating document", e);
    }

    public final void checkCameraPermission(Activity activity) {
        int checkCameraPermission;
        checkCameraPermission = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
        );
        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
        // When permission is missing, an explanation dialog comes first and the system prompt
        // appears only after OK is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Izin Akses Kamera");
        builder.setMessage("Reblood membutuhkan izin akses kamera untuk mengambil foto kartu donor atau bukti struk donor");
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Only the request is made; the camera opens from this method once a later tap finds
            // the permission granted.
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.CAMERA},
                    cameraRequestCode
            );
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            // Cancel closes the dialog without requesting the permission or opening the camera.
            dialog.cancel();
        });
        builder.setIcon(R.drawable.ic_permission);
        builder.show();
        } else {
            launchCamera();
        }
    }

    public final void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles image capture, in which case no camera
        // is started.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

            }
            // An IOException from createImageFile leaves photoFile null, so the camera is not
            // started and no message is shown.
            if (photoFile != null) {
                // The authority must match a FileProvider declared by the app, and the file must
                // lie in one of its configured paths, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(
                        getContext(),
                        "co.id.synolio.tranquil.fileprovider",
                        photoFile
                );
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result comes back to onActivityResult with cameraRequestCode, and the camera
                // app writes the photo through photoURI into the file at currentPhotoPath.
                startActivityForResult(cameraIntent, cameraRequestCode);
            }
        } else {
            cameraIntent.resolveActivity(getActivity().getPackageManager());
        }
    }
}
