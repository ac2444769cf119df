/*
 * Shows the last day's steps, distance and calories read from the Google Fit history API, picks a
 * recommendation card from Firebase Remote Config by step count, and schedules a repeating alarm
 * that broadcasts the latest figures. On create, the user's Firestore document decides whether to
 * connect at once. Otherwise the connect button first checks that the Google Fit app is installed,
 * then either reads data or asks for Fit permissions. A successful read fills the static fitValues
 * map, which the text views, the recommendation choice and the alarm extras all read. It then
 * reruns setupRemoteConfig so the card reflects the new step count. Each data request also sets
 * googleFitConnect to 1 in the Firestore user document, which makes later openings connect
 * automatically.
 */
package co.id.synolio.tranquil.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.utility.GoogleFitPublisher;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleFitActivity extends AppCompatActivity {
    public LinearLayout notConnectedLayout;
    public LinearLayout connectedLayout;
    public TextView connectionStatusText;
    public Button connectButton;

    /**
     * Loading placeholder shown from onStart until a Fit read succeeds or fails.
     */
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Static, so values survive across instances of this activity within the process. Keys are
     * steps, distance and calories, and values are the text forms of Fit field values. Later reads
     * overwrite entries but never remove them.
     */
    public static HashMap<String, String> fitValues=new HashMap<String, String>();
    public TextView stepsText;
    public TextView distanceText;
    public TextView caloriesText;

    public TextView recommendationText;
    public TextView recommendationTitle;
    public ImageView recommendationImage;
    public Button detailButton;

    /**
     * Starts as an empty object and is replaced only when the matching Remote Config string parses
     * as JSON; onDetailClicked reads it to choose what to open.
     */
    public JSONObject recommendationContent=new JSONObject();

    public FirebaseRemoteConfig remoteConfig;

    // keeps only the step, calorie and distance values of the data set
    public static void readDataSet(DataSet dataSet) {
        // Scans every field of every data point. When a field name appears more than once, the
        // last point read wins, so across several buckets the final bucket's value is kept. Values
        // are stored through String.valueOf on the Fit value.
        DateFormat formatter = DateFormat.getTimeInstance();

        List<DataPoint> dataPoints = dataSet.getDataPoints();

        for(DataPoint dataPoint : dataPoints) {
            for(Field field : dataPoint.getDataType().getFields()) {
                if(field.getName().equals("steps") || field.getName().equals("calories") || field.getName().equals("distance")){
                    fitValues.put(field.getName(), String.valueOf(dataPoint.getValue(field)));
                }
            }
        }
    }

    /**
     * Bound in onCreate to the connect button; all the checks happen in checkFitAppInstalled.
     */
    private void onConnectClicked(View view){
        checkFitAppInstalled();
    }

    /**
     * The body is empty, so a failed Fit read only hides the shimmer and leaves the previous
     * values shown.
     */
    public static void ignoreError(Exception e) {

    }


    /**
     * The range runs from one calendar day before now up to now, e.g. a call at 10:00 reads from
     * 10:00 yesterday. Step, calorie and distance deltas are aggregated into one-day buckets.
     */
    public static DataReadRequest buildReadRequest() {
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.DATE, -1);
        long startTime = cal.getTimeInMillis();

        DateFormat dateFormat = DateFormat.getDateInstance();

        return new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime,endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * When the Google Fit app package is missing, only a toast is shown and the layouts stay as
     * they are. When it is present, the connected layout is shown even while a permission request
     * may still be pending.
     */
    public final void checkFitAppInstalled(){
        boolean appPackageInstalled = isPackageInstalled("com.google.android.apps.fitness", getApplicationContext().getPackageManager());
        if (appPackageInstalled){
            refreshFitConnection();
            connectedLayout.setVisibility(View.VISIBLE);
            notConnectedLayout.setVisibility(View.GONE);
        } else {
            Toast.makeText(getApplicationContext(), "Maaf, Anda perlu menginstall aplikasi Google Fit dahulu", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onCreate and again after every successful Fit read, so the fetch and the detail
     * button listener are set up each time; each setOnClickListener replaces the earlier listener.
     * With the 3600 second expiration, a fetch within an hour of the last one serves cached values
     * instead of going to the network.
     */
    public final void setupRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The completion handler runs on both success and failure. On failure,
        // onRemoteConfigFetched still picks a card, using the already active or default values.
        remoteConfig.fetch(3600L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        onRemoteConfigFetched(task);
                    }
                });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDetailClicked(view);
            }
        });
    }

    /**
     * When permission is missing, requestFitData runs right after the permission request without
     * waiting for its result, and again in onActivityResult once it is granted. The layouts are
     * switched only in the granted branch.
     */
    public final void refreshFitConnection(){
        if (isFitPermissionGranted()){
            requestFitData();
            connectedLayout.setVisibility(View.VISIBLE);
            notConnectedLayout.setVisibility(View.GONE);

        } else {
            requestFitPermissions();
            requestFitData();
        }
    }

    /**
     * Asks only for the step count delta type. isFitPermissionGranted tests against this set,
     * while requestFitPermissions requests a wider one.
     */
    public final FitnessOptions buildFitnessOptions() {
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                        .build();
        return fitnessOptions;
    }

    /**
     * Uses the last Google account signed in on this device, so the answer depends on that account
     * having granted the step count type.
     */
    public final boolean isFitPermissionGranted(){
        FitnessOptions fitnessOptions = buildFitnessOptions();
        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(getApplicationContext()), fitnessOptions);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false;
     * flags of 0 ask for no extra package details.
     */
    public final boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Activates the fetched values only when the fetch succeeded. The card is chosen by the parsed
     * steps value: 1000 or more gives the ok title, image and content, so 1000 goes to ok and 999
     * goes to more. When steps is absent, neither branch runs and the card and
     * recommendationContent are left unchanged.
     */
    public final void onRemoteConfigFetched(@NonNull Task<Void> task) {

        if (task.isSuccessful()) {
            remoteConfig.activate();
        }

        CenterCrop option = new CenterCrop();
        // The Glide transform crops the image to fill the view, then rounds the corners with a
        // radius of 10 pixels.
        RoundedCorners trans = new RoundedCorners(10);

        RequestOptions requestOptions = new RequestOptions().transform(option, trans);


        if(fitValues.get("steps") != null && Integer.valueOf(fitValues.get("steps")) >= 1000){
            recommendationText.setText(getResources().getString(R.string.google_fit_recommendation_message_ok));
            recommendationTitle.setText(remoteConfig.getString("google_fit_recommendation_ok_title"));
            com.bumptech.glide.Glide.with(recommendationImage.getContext())
                    .load(remoteConfig.getString("google_fit_recommendation_ok_image"))
                    .apply(requestOptions)
                    .into(recommendationImage);

            try {
                // If parsing fails, recommendationContent keeps its previous value, which may
                // still be the empty object.
                recommendationContent = new JSONObject(remoteConfig.getString("google_fit_recommendation_ok_content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if(fitValues.get("steps") != null && Integer.valueOf(fitValues.get("steps")) < 1000){
            recommendationText.setText(getResources().getString(R.string.google_fit_recommendation_message_more));
            recommendationTitle.setText(remoteConfig.getString("google_fit_recommendation_more_title"));
            com.bumptech.glide.Glide.with(recommendationImage.getContext())
                    .load(remoteConfig.getString("google_fit_recommendation_more_image"))
                    .apply(requestOptions)
                    .into(recommendationImage);

            try {
                recommendationContent = new JSONObject(remoteConfig.getString("google_fit_recommendation_more_content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Fetches Remote Config again, so logging and opening happen only after that fetch completes.
     * The VIEW_ITEM event uses the shown title as both the item id and the item name.
     */
    public final void onDetailClicked(View view){
        remoteConfig.fetch(3600L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activate();
                        }

                        Bundle itemDetails = new Bundle();
                        itemDetails.putString(FirebaseAnalytics.Param.ITEM_ID, recommendationTitle.getText().toString());
                        itemDetails.putString(FirebaseAnalytics.Param.ITEM_NAME, recommendationTitle.getText().toString());
                        itemDetails.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "recommendation");
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, itemDetails);

                        String type ="";
                        String content ="";
                        String id_fact ="";
                        String title ="";

                        // Fields are read in order, and a missing one throws, which stops the
                        // reads and leaves it and the later ones empty. With the starting empty
                        // object, type stays empty, so the article path is taken with empty
                        // content.
                        try {
                            type = recommendationContent.getString("type");
                            content = recommendationContent.getString("content");
                            id_fact = recommendationContent.getString("id_fact");
                            title = recommendationContent.getString("title");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Only the exact type youtube opens the player; any other value, including
                        // an empty one, is treated as an article URL.
                        if("youtube".equals(type)){
                            openYoutube(content, id_fact, title);
                        } else {
                            openArticle(content);
                        }
                        overridePendingTransition(R.anim.top_in, R.anim.top_out);
                    }
                });
    }

    /**
     * Acts only when the read succeeded and the document exists. A non-null googleFitConnect with
     * the Fit app installed reconnects without a button press. A missing or null field is written
     * back as null with a merge, so the other fields of the user document are kept.
     */
    public final void onUserDocumentLoaded(FirebaseUser fbUser, Task<DocumentSnapshot> task){
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists()) {
                if(document.get("googleFitConnect") != null){
                    boolean appPackageInstalled = isPackageInstalled("com.google.android.apps.fitness", getApplicationContext().getPackageManager());
                    if (appPackageInstalled){
                        connectedLayout.setVisibility(View.VISIBLE);
                        notConnectedLayout.setVisibility(View.GONE);
                        refreshFitConnection();
                    }
                } else {
                    Map<String, Object> docData = new HashMap<>();
                    docData.put("googleFitConnect", null);
                    FirebaseFirestore.getInstance()
                            .collection("users").document(fbUser.getUid()).set(docData, SetOptions.merge());
                }
            }
        }

    }

    /**
     * Success callback target of requestFitData.
     */
    public final void onFitDataRead(DataReadResponse dataReadResponse){
        displayFitData(dataReadResponse);
    }


    /**
     * Expects FirebaseAuth to have a signed-in user, since that user's uid is used to load the
     * Firestore user document.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_fit);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Aktivitas dari Google Fit");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);

        notConnectedLayout = findViewById(R.id.googleFitNotConnectedLayout);
        connectedLayout = findViewById(R.id.googleFitConnectedLayout);

        connectionStatusText = findViewById(R.id.connectionStatus);

        connectButton = findViewById(R.id.googleFitConnectButton);
        shimmerLayout = findViewById(R.id.googleFitShimmer);

        stepsText = findViewById(R.id.stepsValue);
        distanceText = findViewById(R.id.distanceValue);
        caloriesText = findViewById(R.id.caloriesValue);

        // Values come from the static map, so a read made earlier in this process shows at once;
        // otherwise each view shows 0 until displayFitData runs.
        stepsText.setText((fitValues.get("steps") == null) ? "0" : fitValues.get("steps"));
        distanceText.setText((fitValues.get("distance") == null) ? "0" : fitValues.get("distance"));
        caloriesText.setText((fitValues.get("calories") == null) ? "0" : fitValues.get("calories"));

        recommendationText = findViewById(R.id.recommendationTextMessage);
        recommendationTitle = findViewById(R.id.recommendationTitle);
        recommendationImage = findViewById(R.id.recommendationImage);
        detailButton = findViewById(R.id.recommendationDetailButton);

        // Needs detailButton and the recommendation views bound first, because the fetch callback
        // and the click listener use them.
        setupRemoteConfig();

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConnectClicked(view);
            }
        });

        FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();

        // The user document loads asynchronously, and onUserDocumentLoaded may call
        // refreshFitConnection without any button press.
        FirebaseFirestore.getInstance()
                .collection("users").document(fbUser.getUid()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        onUserDocumentLoaded(fbUser, task);
                    }
                });

    }

    /**
     * The toolbar up arrow acts as back, using the reverse of the slide animations used when
     * opening screens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch(menuItem.getItemId()){
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.top_in_reverse, R.anim.top_out_reverse);

                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The shimmer restarts on every start, and only a finished Fit read hides it, so while no read
     * runs it keeps showing.
     */
    @Override
    public void onStart() {
        super.onStart();

        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code of requestFitPermissions.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            requestFitData();
        }
    }

    /**
     * Opens ArticleWebViewActivity with the URL in the article_url extra.
     */
    public void openArticle(String articleUrl){

        startActivity(new Intent(this, ArticleWebViewActivity.class).putExtra("article_url", articleUrl));
        overridePendingTransition(R.anim.top_in, R.anim.top_out);

    }

    /**
     * Starts YoutubePlayerActivity with the id, title and URL extras. If no activity handles the
     * intent, the URL is opened as an article instead.
     */
    public void openYoutube(String youtubeUrl, String youtubeId, String youtubeTitle){
        Intent openYoutubeApp = new Intent(this, YoutubePlayerActivity.class);
        openYoutubeApp.putExtra("youtube_video_id", youtubeId);
        openYoutubeApp.putExtra("youtube_video_title", youtubeTitle);
        openYoutubeApp.putExtra("youtube_video_url", youtubeUrl);
        try {
            startActivity(openYoutubeApp);
            overridePendingTransition(R.anim.top_in, R.anim.top_out);
        } catch (ActivityNotFoundException ex) {
            openArticle(youtubeUrl); //if youtube app fail to open, open it with the article activity
            overridePendingTransition(R.anim.top_in, R.anim.top_out);
        }
    }


    /**
     * Returns null when no Google account has signed in on this device, so callers cannot assume a
     * task. The googleFitConnect flag is set to 1 with a merge before that check, so it is written
     * even when no read happens.
     */
    public final Task<DataReadResponse> requestFitData() {
        DataReadRequest readRequest = buildReadRequest();

        FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();

        Map<String, Object> docData = new HashMap<>();
        docData.put("googleFitConnect", 1);
        FirebaseFirestore.getInstance()
                .collection("users").document(fbUser.getUid()).set(docData, SetOptions.merge());


        Task<DataReadResponse> fitDataTask = null;

        if(GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null){

            fitDataTask = Fitness.getHistoryClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                    .readData(readRequest)
                    .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                        @Override
                        public void onSuccess(DataReadResponse dataReadResult) {
                            onFitDataRead(dataReadResult);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            ignoreError(e);
                        }
                    })
            ;
        }


        return fitDataTask;
    }

    /**
     * Uses request code 1, which onActivityResult matches before reading the data again. The set
     * covers step, calorie and distance types in both raw and aggregate forms, which is wider than
     * buildFitnessOptions.
     */
    public final void requestFitPermissions(){
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, 1)
                        .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, 1)
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED, 1)
                        .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, 1)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA, 1)
                        .addDataType(DataType.AGGREGATE_DISTANCE_DELTA, 1)
                        .build();

        GoogleSignIn.requestPermissions(
                this,
                1,
                GoogleSignIn.getLastSignedInAccount(getApplicationContext()),
                fitnessOptions);
    }

    /**
     * Buckets take priority, and the top-level data sets are read only when there are no buckets.
     * Afterwards the views are refreshed, the recommendation is reloaded and the summary alarm is
     * rescheduled.
     */
    public void displayFitData(DataReadResponse result) {
        if (result.getBuckets().size() > 0) {
            for (Bucket bucket: result.getBuckets() ) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    readDataSet(dataSet);
                }
            }
        }
        else if (result.getDataSets().size() > 0) {
            for (DataSet dataSet : result.getDataSets()) {
                readDataSet(dataSet);
            }
        }

        // A missing key shows 0. Because the map is never cleared, an empty response leaves the
        // values from earlier reads on screen.
        stepsText.setText((fitValues.get("steps") == null) ? "0" : fitValues.get("steps"));
        distanceText.setText((fitValues.get("distance") == null) ? "0" : fitValues.get("distance"));
        caloriesText.setText((fitValues.get("calories") == null) ? "0" : fitValues.get("calories"));
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);

        setupRemoteConfig();

        // schedule the alarm
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute are set, so the first trigger is the next 01:15 plus the current
        // seconds. Called at 14:30:20, 01:15:20 today has already passed, so it is tomorrow's.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 15);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }

        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);

        // GoogleFitPublisher receives the current figures as string extras, with 0 for any missing
        // one.
        Intent intentAlarm = new Intent(getApplicationContext(), GoogleFitPublisher.class);
        intentAlarm.putExtra("content_steps", (fitValues.get("steps") == null) ? "0" : fitValues.get("steps"));
        intentAlarm.putExtra("content_distance", (fitValues.get("distance") == null) ? "0" : fitValues.get("distance"));
        intentAlarm.putExtra("content_calories", (fitValues.get("calories") == null) ? "0" : fitValues.get("calories"));

        // Request code 0 with FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent and
        // creates a new one, so the broadcast carries the latest extras.
        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(getApplicationContext(), 0, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);

        // Repeats every 21600000 ms, which is 6 hours (6 × 3,600,000), starting at the computed
        // time, using wall-clock time and waking the device.
        am.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                21600000L,
                pendingIntentAlarm
        );
    }

}
