/*
 * Shows the signed-in donor's profile, a row of ten articles and shortcut cards, and lets the user
 * send a photo for review. onCreateView sets up Remote Config, reads the cached email, loads the
 * profile photo, clears a stale googleFitConnect field, wires the click handlers and starts the
 * article list, or opens the splash screen when nobody is signed in. Each onStart re-reads the
 * users document, and showUserProfile fills the text views, ends the shimmer, sets an analytics
 * property and caches the fields in SharedPreferences. A photo travels through
 * requestStoragePermission, openImageChooser, onActivityResult, uploadImage, onImageUploaded and
 * saveSubmission, ending as a usersSubmission record. A second Remote Config fetch decides which
 * activity the crowdfunding card opens.
 */
package app.donor.sheet;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.R.anim;
import co.id.synolio.tranquil.R.drawable;
import co.id.synolio.tranquil.R.id;
import co.id.synolio.tranquil.R.xml;
import co.id.synolio.tranquil.activities.ListArticleActivity;
import co.id.synolio.tranquil.activities.ListCrowdfundingActivity;
import co.id.synolio.tranquil.activities.MainActivity;
import co.id.synolio.tranquil.activities.PlaceholderCrowdfundingActivity;
import co.id.synolio.tranquil.activities.ProfileEditActivity;
import co.id.synolio.tranquil.activities.RecentUpdateActivity;
import co.id.synolio.tranquil.activities.SplashScreenActivity;
import co.id.synolio.tranquil.adapter.ArticleRecyclerViewAdapter;
import co.id.synolio.tranquil.model.Article;
import co.id.synolio.tranquil.model.City;
import co.id.synolio.tranquil.model.User;
import co.id.synolio.tranquil.utility.AnalyticsApplication;
import co.id.synolio.tranquil.viewholders.ArticleViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.Timestamp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProfileFragment extends Fragment {

  /**
   * Argument key under which newInstance stores the email that onCreate reads back.
   */
  private static final String ARG_EMAIL = "param1";
  FirebaseStorage storage;
  StorageReference storageRef;
  /**
   * URI of the picked image, set in onActivityResult; uploadImage sends this and nothing else.
   */
  Uri imageUri;
  /**
   * Thumbnail taken from a capture result's data extra.
   */
  Bitmap bitmap;
  RecyclerView articleRecyclerView;
  Context context;
  LinearLayout contentLayout;
  ShimmerFrameLayout shimmerLayout;
  /**
   * Null until the second Remote Config fetch in onCreateView completes; see openCrowdfunding.
   */
  Intent crowdfundingIntent;
  MaterialCardView recentUpdateCard;
  MaterialCardView uploadHistoryCard;
  MaterialCardView bloodTestCard;
  MaterialCardView crowdfundingCard;
  private FirestoreRecyclerAdapter<Article, ArticleViewHolder> articleAdapter;
  private CollectionReference articlesQuery;
  /**
   * users document keyed by the signed-in user's ID; stays null when no user is signed in, which
   * makes loadUserDocument skip the read.
   */
  private DocumentReference userDocument;
  private OnFragmentInteractionListener listener;
  private String userEmail;
  private String uid;
  private TextView lastDonationText;
  private TextView nextDonationText;
  private TextView donationCountText;
  private TextView pmiRegNoText;
  private TextView bloodTypeText;
  private TextView nameText;
  private FirebaseRemoteConfig remoteConfig;


  // region Upload
  private final int PICK_IMAGE_REQUEST = 71;
  /**
   * The two request codes tell onActivityResult whether a result came from the image chooser or a
   * camera capture.
   */
  private final int CAPTURE_IMAGE_REQUEST = 72;

  //region Storage Permission
  public static String[] PERMISSIONS = {
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };


  public ProfileFragment() {

  }

  /**
   * Passes the email through the argument bundle, which Android keeps when it recreates the
   * fragment.
   */
  public static ProfileFragment newInstance(String email) {
    ProfileFragment fragment = new ProfileFragment();
    Bundle args = new Bundle();
    args.putString(ARG_EMAIL, email);
    fragment.setArguments(args);
    return fragment;
  }

  // region UI Events
  private void setLoading(boolean active) {
    // Shimmer and content are shown one at a time: while loading the shimmer shows and animates
    // and the content is hidden, otherwise the reverse; showUserProfile calls this with false once
    // the profile is filled.
    if (active) {
      shimmerLayout.setVisibility(View.VISIBLE);
      shimmerLayout.startShimmer();
    } else {
      shimmerLayout.stopShimmer();
      shimmerLayout.setVisibility(View.GONE);
    }

    contentLayout.setVisibility(active ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed for the system to call onCreateOptionsMenu on this fragment.
    this.setHasOptionsMenu(true);

    if (this.getArguments() != null) {
      userEmail = this.getArguments().getString(ARG_EMAIL);
    }

    // Init storage
    storage = FirebaseStorage.getInstance();
    storageRef = storage.getReference();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.fragment_profile, container, false);

    //region Google Analytics
    ((AnalyticsApplication) getActivity().getApplication())
        .getDefaultTracker();
    //endregion

    //region Google Remote Config
    remoteConfig = FirebaseRemoteConfig.getInstance();

    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(3600)
        .build();

    // Both calls are asynchronous and not awaited. The fetch(0) below asks for fresh values
    // whatever their age, while the later fetch(3600) may reuse values fetched within the last
    // hour.
    remoteConfig.setConfigSettingsAsync(configSettings);
    // Values from this XML resource apply to any key until a fetched value is activated.
    remoteConfig.setDefaultsAsync(xml.default_config);

    // Fetch and activate config
    remoteConfig.fetch(0)
        .addOnCompleteListener(this::activateRemoteConfig);
    //endregion

    SharedPreferences prefs = this.getContext().getSharedPreferences(
        getString(R.string.shared_preference_key),
        Context.MODE_PRIVATE);
    // This replaces any email passed to newInstance with the stored email, or "-" when none is
    // stored yet.
    userEmail = prefs.getString(getString(R.string.user_email_key), "-");

    // The cast requires the host to be MainActivity; any other host throws ClassCastException
    // here.
    MainActivity mainActivity = ((MainActivity) ProfileFragment.this.getActivity());

    //region UI Initialization
    contentLayout = v.findViewById(id.container_profile);

    pmiRegNoText = v.findViewById(id.pmiRegNoText);
    donationCountText = v.findViewById(id.donationCountText);
    bloodTypeText = v.findViewById(id.bloodTypeText);
    nameText = v.findViewById(id.nameText);

    nextDonationText = v.findViewById(id.next_donation_text);
    lastDonationText = v.findViewById(id.last_donation_text);
    LinearLayout last_donation_container =
        v.findViewById(id.last_donation_container);
    ImageView profileImage = v.findViewById(id.profile_image);
    LinearLayout editInfoButton =
        v.findViewById(id.profile_info_container);

    recentUpdateCard = v.findViewById(id.button_recent_update);
    uploadHistoryCard = v.findViewById(id.button_upload_history);
    bloodTestCard = v.findViewById(id.button_blood_tests);
    crowdfundingCard = v.findViewById(id.button_crowdfunding);

    articleRecyclerView = v.findViewById(R.id.article_recycler_view);
    shimmerLayout = v.findViewById(id.shimmer_view_profile);
    //endregion

    //region User Profile
    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

    //region User Profile Collection
    if (currentUser != null) {
      //region Load Profile Image and User Details

      Uri photoUrl = null;
      // photoUrl ends as the value for the last provider in the list: a Facebook entry yields the
      // Graph picture URL built from its provider user ID, any other entry the account photo. With
      // providers facebook.com then google.com, the account photo wins.
      for (UserInfo profile : currentUser.getProviderData()) {
        // Id of the provider (ex: google.com)
        String providerId = profile.getProviderId();
        if ("facebook.com".equals(providerId)) {
          photoUrl = Uri.parse("https://graph.facebook.com/"
              + profile.getUid() + "/picture?height=500");
        } else {
          photoUrl = currentUser.getPhotoUrl();
        }
      }

      // When no URL was found or the load fails, Glide shows the account-circle error drawable.
      Glide.with(ProfileFragment.this.getActivity())
          .load(photoUrl)
          .apply(new RequestOptions().error(drawable.ic_account_circle))
          .into(profileImage);


      userDocument = firebaseFirestore
          .collection("users")
          .document(currentUser.getUid());

      //region Check Google Fit connection
      userDocument.get().addOnCompleteListener((task) -> {
        if (task.isSuccessful()) {
          DocumentSnapshot documentSnapshot = task.getResult();
          if (documentSnapshot.exists()) {
            // get returns null both for a missing field and for one holding null, so either case
            // writes the field again.
            if (documentSnapshot.get("googleFitConnect") != null) {
              context.getPackageManager();
            } else {
              // Remove Google Fit from user
              Map<String, Object> data = new HashMap<>();
              // Merging touches only this field and keeps the rest of the user document; the
              // write's outcome is not observed.
              data.put("googleFitConnect", null);

              firebaseFirestore
                  .collection("users")
                  .document(currentUser.getUid())
                  .set(data, SetOptions.merge());
            }
          }
        }
      });
      //endregion

    } else {
      // With no signed-in user the splash activity starts in a cleared task; this method still
      // finishes wiring the view, but userDocument stays null so onStart loads nothing.
      Intent splashScreenIntent = new Intent(getContext(), SplashScreenActivity.class);
      splashScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(splashScreenIntent);
    }
    //endregion
    //endregion
    //endregion

    editInfoButton.setOnClickListener(this::openProfileEdit);
    last_donation_container.setOnClickListener(this::openLastDonationDialog);

    setupClickListeners();
    setupArticleList();

    // region Set up crowdfunding
    remoteConfig.fetch(3600)
        .addOnCompleteListener((task) -> {
          // The crowdfunding target is read whether or not this fetch succeeds; on failure the
          // value already active, or the XML default, decides.
          if (task.isSuccessful()) {
            remoteConfig.activate();
          }

          boolean isCrowdfundingEnabled =
              remoteConfig.getBoolean("intent_crowdfunding_placeholder_activity");

          // true selects the placeholder activity, false the crowdfunding list.
          if (isCrowdfundingEnabled) {
            // context is the host captured in onAttach.
            this.crowdfundingIntent =
                new Intent(context, PlaceholderCrowdfundingActivity.class);
          } else {
            this.crowdfundingIntent =
                new Intent(context, ListCrowdfundingActivity.class);
          }
        });
    //endregion

    return v;
  }

  private void openImageChooser() {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    // The picked image returns through onActivityResult under PICK_IMAGE_REQUEST.
    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
  }

  private void uploadImage() {
    // Without a picked image nothing is uploaded and no dialog appears.
    if (imageUri != null) {
      // Create upload progress dialog
      final ProgressDialog progressDialog = new ProgressDialog(getContext());
      progressDialog.setTitle("Uploading...");
      progressDialog.show();

      // Writing file
      StorageReference imageRef = storageRef.child("images/submission/"
          + UUID.randomUUID().toString());
      // Each upload goes to images/submission/ under a random UUID, so uploads do not share a
      // path; progress updates the dialog, and success or failure both dismiss it.
      imageRef.putFile(imageUri)
          .addOnSuccessListener((taskSnapshot) -> onImageUploaded(imageRef, progressDialog,
              taskSnapshot))
          .addOnFailureListener((e) -> onUploadFailed(progressDialog, e))
          .addOnProgressListener(taskSnapshot -> updateUploadProgress(progressDialog, taskSnapshot));
    }
  }

  private static void saveSubmission(StorageReference imageRef, Uri uri) {
    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    DocumentReference submissionsRef =
        firestore
            .collection("usersSubmission")
            .document();

    Map<String, Object> submission = new HashMap<>();
    if (currentUser != null) {
      submission.put("approved", false);
      submission.put("fullPath", imageRef.toString());
      submission.put("imageUrl", uri.toString());
      submission.put("timestamp", Timestamp.now());
      submission.put("uid", currentUser.getUid());
      submissionsRef.set(submission)
          .addOnSuccessListener(ProfileFragment::onSubmissionWritten)
          .addOnFailureListener(ProfileFragment::onSubmissionFailed);
    }
  }

  private static void onSubmissionWritten(Void aVoid) {
  }

  private static void onSubmissionFailed(Exception e){

  }

  /**
   * The dialog closes and the toast appears as soon as the upload succeeds, without waiting for
   * the download URL or the Firestore write; a record is written only if the download URL lookup
   * succeeds.
   */
  private void onImageUploaded(StorageReference imageRef,
      ProgressDialog progressDialog, UploadTask.TaskSnapshot taskSnapshot) {
    imageRef.getDownloadUrl().addOnSuccessListener((uri) -> saveSubmission(imageRef, uri));

    progressDialog.dismiss();
    Toast.makeText(
        getContext(),
        "Mohon ditunggu, data akan diverifikasi sekitar 3 hari kerja ya",
        Toast.LENGTH_LONG).show();
  }

  /**
   * The toast appends the exception's message to the word Failed.
   */
  private void onUploadFailed(ProgressDialog progressDialog, Exception e) {
    progressDialog.dismiss();
    Toast.makeText(getContext(),
        "Failed " + e.getMessage(),
        Toast.LENGTH_SHORT).show();
  }

  private static void updateUploadProgress(ProgressDialog progressDialog,
      UploadTask.TaskSnapshot taskSnapshot) {
    // Percentage of bytes sent: 512000 of 2048000 bytes gives 25.0, shown as Uploaded 25%. With a
    // total of 0 the double division gives Infinity or NaN, which the int cast turns into
    // Integer.MAX_VALUE or 0.
    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / (taskSnapshot.getTotalByteCount());
    progressDialog.setMessage("Uploaded " + (int) progress + "%");
  }

  private void activateRemoteConfig(Task<?> task) {
    // A failed fetch leaves the previously active values, or the defaults, in effect.
    if (task.isSuccessful()) {
      remoteConfig.activate();
    }
  }

  /**
   * Only the read permission is checked, but both are requested, with request code 3. When the
   * request is made the chooser is not opened; it opens directly only if read access is already
   * granted.
   */
  public void requestStoragePermission(final Activity activity) {
    int permissionRequest = ContextCompat.checkSelfPermission(activity,
        Manifest.permission.READ_EXTERNAL_STORAGE);
    if (permissionRequest != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(
          activity,
          PERMISSIONS,
          3
      );
    } else {
      openImageChooser();
    }
  }
  // endregion

  private void setupArticleList() {
    // Ten articles in Firestore's default document-ID order, in a horizontal row, built like
    // ArticleListFragment's article row with the same 201 argument.
    articleRecyclerView.setHasFixedSize(true);
    LinearLayoutManager articleLayoutManager = new LinearLayoutManager(getActivity());
    articleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    articleRecyclerView.setLayoutManager(articleLayoutManager);

    articlesQuery = FirebaseFirestore.getInstance().collection("articles");

    FirestoreRecyclerOptions<Article> options = new FirestoreRecyclerOptions.Builder<Article>()
        .setQuery(articlesQuery.limit(10), Article.class)
        .build();

    articleAdapter = new ArticleRecyclerViewAdapter(options, getActivity(),
        201);
    articleAdapter.startListening();
    articleRecyclerView.setAdapter(articleAdapter);
  }

  private void setupClickListeners() {
    recentUpdateCard.setOnClickListener(this::openRecentUpdate);
    uploadHistoryCard.setOnClickListener(this::openUploadHistory);
    bloodTestCard.setOnClickListener(this::openBloodTestArticle);
    crowdfundingCard.setOnClickListener(this::openCrowdfunding);
  }

  /**
   * Turns a User into the on-screen profile and the SharedPreferences cache. getBloodData must be
   * non-null, and its rhesus and blood group values must be non-null Long objects, or the casts
   * and longValue calls throw.
   */
  private void showUserProfile(User user) {
    String name = user.getName();
    String email = user.getEmail();
    City city = user.getCity();
    Date datebirth = null;
    if (user.getDatebirth() != null) {
      datebirth = user.getDatebirth().toDate();
    }
    long rhesusCode = ((Long) user.getBloodData().getRhesus()).longValue();
    String pmiRegNo = user.getBloodData().getPmiRegNo();
    long bloodGroupCode = ((Long) user.getBloodData().getBloodGroup()).longValue();
    String gender = user.getGender();
    String ref_code = user.getRef_code();

    String rhesus = Long.toString(rhesusCode);
    int donationCount = user.getBloodData().getDonationCount();

    Date lastDonationDate = null;
    Date nextDonationDate = null;
    if (user.getBloodData().getLastDonationDate() != null) {
      lastDonationDate = user.getBloodData().getLastDonationDate().toDate();
    }
    if (user.getBloodData().getNextDonationDate() != null) {
      nextDonationDate = user.getBloodData().getNextDonationDate().toDate();
    }

    // Display dates use day, abbreviated month and year in the default locale; the cached copies
    // use year-month-day. Three y letters still print the full year.
    DateFormat formatter = new SimpleDateFormat("dd MMM yyy");
    DateFormat timestampFormat = new SimpleDateFormat("yyy-MM-dd");
    String lastDonationValue = "-";
    String nextDonationValue = "-";
    String nextDonationTimestampValue = "-";
    String lastDonationTimestampValue = "-";

    if (lastDonationDate != null) {
      lastDonationValue = formatter.format(lastDonationDate);
      lastDonationTimestampValue = timestampFormat.format(lastDonationDate);
    }
    if (nextDonationDate != null) {
      nextDonationValue = formatter.format(nextDonationDate);
      nextDonationTimestampValue = timestampFormat.format(nextDonationDate);
    }

    this.lastDonationText.setText(lastDonationValue);
    this.nextDonationText.setText(nextDonationValue);

    //region Blood Group
    String bloodgroup = "";
    // Codes 1 to 4 map to A, B, AB and O; any other code leaves the group empty.
    if (bloodGroupCode == 1) {
      bloodgroup = "A";
    } else if (bloodGroupCode == 2) {
      bloodgroup = "B";
    } else if (bloodGroupCode == 3) {
      bloodgroup = "AB";
    } else if (bloodGroupCode == 4) {
      bloodgroup = "O";
    }
    //endregion

    if (!(this.getActivity() == null || !isAdded())) {
      SharedPreferences sharedPref = this.getContext().getSharedPreferences(
          getString(R.string.shared_preference_key),
          Context.MODE_PRIVATE);
      String rhesusLabel = "";
      // Rhesus 0 shows as minus and 1 as plus; any other value adds no sign.
      if ((rhesus).equals("0")) {
        rhesusLabel = "-";
      } else if ((rhesus).equals("1")) {
        rhesusLabel = "+";
      }

      // An empty group shows a dash before the sign: group 3 with rhesus 1 gives AB+, group 7 with
      // rhesus 1 gives -+.
      this.bloodTypeText.setText(
          (bloodgroup).equals(null) || (bloodgroup).equals("")
              ? "-" + rhesusLabel
              : bloodgroup + rhesusLabel);
      this.nameText.setText(name);
      this.donationCountText.setText(donationCount + " kali");

      String phoneNumber = "-";
      // getPhone must be non-null; an empty number is cached as a dash.
      if (!user.getPhone().isEmpty()) {
        phoneNumber = user.getPhone();
      }

      // A registration number counts as missing when null, empty, 0 or the text null; then a red
      // prompt shows in place of the number, otherwise the number in black.
      if (pmiRegNo == null || pmiRegNo.equals("0") || pmiRegNo.equals("")
          || pmiRegNo.equals("null")) {
        this.pmiRegNoText.setText("(Isi nomor registrasi PMI)");
        this.pmiRegNoText.setTextColor(Color.parseColor("#D50000"));
      } else {
        this.pmiRegNoText.setText(pmiRegNo);
        this.pmiRegNoText.setTextColor(Color.parseColor("#000000"));
      }

      // The blood_type user property gets the group letters only, without the rhesus sign, and is
      // empty for an unknown group.
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.context);
      //region Firebase User properties
      analytics.setUserProperty("blood_type", bloodgroup);
      //endregion

      this.setLoading(false);

      // Cache written with apply, which saves asynchronously. City and birth date are stored
      // through String.valueOf, so a missing value becomes the text null.
      SharedPreferences.Editor editor = sharedPref.edit();
      editor.putString(getString(R.string.user_name_key), name);
      editor.putString(getString(R.string.user_email_key), email);
      editor.putString(getString(R.string.user_city_key), String.valueOf(city));
      editor.putString(getString(R.string.user_date_birth_key), String.valueOf(datebirth));
      editor.putString(getString(R.string.blood_group_key), bloodgroup);
      editor.putString(getString(R.string.user_rhesus_key), rhesus);
      // The next and last donation dates are cached as year-month-day, or "-" when missing,
      // unlike the display format used above.
      editor.putString(getString(R.string.user_next_donation_key), nextDonationTimestampValue);
      editor.putString(getString(R.string.lastdonordate), lastDonationTimestampValue);
      editor.putLong(getString(R.string.user_points_key), user.getPoints());
      editor.putString(getString(R.string.user_phone), phoneNumber);
      editor.putString(getString(R.string.user_gender_key), gender);
      editor.putString(getString(R.string.uid_key), uid);
      editor.putString(getString(R.string.pmi_registrantion_number), pmiRegNo);
      editor.putString(getString(R.string.user_ref_key), ref_code);
      editor.apply();
    }
  }

  /**
   * A failed read or a missing document leaves the screen as it is, shimmer included; otherwise
   * the document's fields are mapped onto a User.
   */
  private void onUserDocumentLoaded(Task<DocumentSnapshot> task) {
    if (task.isSuccessful()) {
      DocumentSnapshot documentSnapshot = task.getResult();
      if (documentSnapshot.exists()) {
        User user = documentSnapshot.toObject(User.class);
        showUserProfile(user);
      }
    }
  }

  // region Button Click Listener
  private void openRecentUpdate(View view) {
    startActivity(new Intent(getActivity(), RecentUpdateActivity.class));
    // Each navigation handler follows its start with the same slide-in-right, slide-out-right
    // transition.
    this.getActivity().overridePendingTransition(anim.slide_in_right, anim.slide_out_right);
  }

  private void openUploadHistory(View view) {
    PhotoUploadSheet dialog = new PhotoUploadSheet();
    dialog.show(
        this.getFragmentManager(),
        "ProfileFragment: Upload history");

    this.getActivity().overridePendingTransition(anim.slide_in_right, anim.slide_out_right);
  }

  private void openBloodTestArticle(View view) {
    Intent intent = new Intent(getActivity(), ListArticleActivity.class);
    // Opens the article list for one fixed category, with its title, texts, image and colour
    // passed as extras and isBloodTest set.
    intent.putExtra("id", "bkwBWh01bOpVxRkfF9vz");
    intent.putExtra("title", "Tes Darah");
    intent.putExtra("subtitle", "Jaga kesehatan dari sekarang");
    intent.putExtra(
        "description",
        "Ketahui kesehatan secara menyeluruh dengan tes darah"
    );
    intent.putExtra(
        "imageUrl",
        "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot"
            + ".com/o/images%2Fdyk%2Fcategory%2FArticle-Category_blood-test.png"
            + "?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    );
    intent.putExtra("backgroundColor", "#47AAA5");
    intent.putExtra("isBloodTest", true);
    startActivity(intent);
    this.getActivity().overridePendingTransition(anim.slide_in_right, anim.slide_out_right);
  }

  /** Does nothing until the Remote Config fetch has chosen the crowdfunding screen. */
  private void openCrowdfunding(View view) {
    if (crowdfundingIntent != null) {
      startActivity(crowdfundingIntent);
    }
  }

  private void openProfileEdit(View view) {
    startActivity(new Intent(getActivity(), ProfileEditActivity.class));
    getActivity().overridePendingTransition(anim.slide_in_right, anim.slide_out_right);
  }

  private void openLastDonationDialog(View view) {
    DismissableSheet dialog = new DismissableSheet();
    dialog.show(this.getFragmentManager(), "ProfileFragment: Last Donation Date");

    this.getActivity().overridePendingTransition(anim.slide_in_right, anim.slide_out_right);
  }

  //endregion

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;

    // Attaching to a host that does not implement the listener fails immediately with a
    // RuntimeException.
    if (context instanceof OnFragmentInteractionListener) {
      listener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The profile is re-read on every start, so values changed elsewhere appear when the fragment
    // becomes visible again.
    this.loadUserDocument();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The article list's adapter is started with each view, so it stops with it.
    articleAdapter.stopListening();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A picked image keeps its URI; a capture keeps the bitmap from the data extra, which needs
    // the result's extras to be non-null. Either way uploadImage runs, and it sends only imageUri.
    // Any other or cancelled result returns without uploading.
    if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
        && data != null && data.getData() != null) {
      imageUri = data.getData();
    } else if (requestCode == CAPTURE_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
        && data != null && data.getData() != null) {
      bitmap = (Bitmap) data.getExtras().get("data");
    } else {
      return;
    }

    uploadImage();
  }

  private void loadUserDocument() {
    // Without a signed-in user there is no document; onCreateView has already opened the splash.
    if (userDocument != null)
      userDocument.get().addOnCompleteListener(this::onUserDocumentLoaded);
  }

  public interface OnFragmentInteractionListener {

  }
}
