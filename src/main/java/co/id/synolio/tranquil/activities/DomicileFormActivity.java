/*
 * Lets the user pick a home city from bundled lists, then saves it locally and to the user's
 * Firestore document before opening the main screen. onCreate reads an optional starting city and
 * blood-data overrides from the intent, then loads cities and provinces from asset JSON into an
 * autocomplete field. Picking or exactly typing a listed name fills cityName, cityId, provinceId
 * and provinceName; saveData stops while cityName is null. saveCurrentCity writes CITY_PREF, then
 * reads the user document, merges its blood data with the overrides and updates it. Only after a
 * successful update does navigateToMain store ID_CITY and finish.
 */
package co.id.synolio.tranquil.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.model.City;
import co.id.synolio.tranquil.model.Province;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.NetworkUtils;

public class DomicileFormActivity extends AppCompatActivity {


    @BindView(R.id.city)
    AutoCompleteTextView autoCompleteTextViewCity;

    /**
     * Set together by selectCity; cityName is also the flag saveData checks, being null until a
     * listed city is chosen.
     */
    public String cityName;
    public int provinceId;
    public int cityId;
    public String provinceName;


    /**
     * Raw overrides from the intent; bloodGroup and rhesus hold the values actually written after
     * saveCurrentCity applies them.
     */
    public long bloodGroupFilter;
    public long rhesusFilter;
    public long rhesus;
    public long bloodGroup;
    /**
     * Read from the user document and written back as read, except that a missing count becomes 0.
     */
    public long donationCount;
    public Timestamp lastDonationDate;
    public Timestamp nextDonationDate;
    /**
     * Set in saveCurrentCity and reused by its update call inside the read listener.
     */
    public DocumentReference userDocumentRef;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domicile_form);
        ButterKnife.bind(this);
        Window window = getWindow();

        // The light-status-bar flag below turns the status bar icons dark so they stay visible on
        // this white background.
        window.setStatusBarColor(getResources().getColor(R.color.colorWhite));

        // this will set status bar to the light
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Null when no city was passed; a passed name is kept only if it matches a listed city,
        // which setupCityAutocomplete checks.
        cityName = getIntent().getStringExtra("city");
        // The extras are read as longs, as they are sent. When missing, the defaults 0 and 2
        // select the stored blood group and rhesus.
        bloodGroupFilter = getIntent().getLongExtra("golonganDarah", 0);
        rhesusFilter = getIntent().getLongExtra("rhesus", 2);
        // SHOW_IMPLICIT only asks for the keyboard; the system may decline to show it.
        autoCompleteTextViewCity.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(autoCompleteTextViewCity, InputMethodManager.SHOW_IMPLICIT);
        // Both asset files are read and parsed on the main thread before the screen is first
        // drawn.
        loadCityData();
    }


    /**
     * The progress dialog is dismissed before either outcome, so it is not shown during the
     * Firestore work started by saveCurrentCity. Only local connectivity is checked here, not the
     * server.
     */
    @OnClick(R.id.save_button)
    public void saveData(){

        ProgressDialog progressDialog = ProgressDialog.show(DomicileFormActivity.this, "Please wait", "Loading", true);
        progressDialog.show();
        if (cityName==null){
            progressDialog.dismiss();
            Toast.makeText(this,"Oops, kamu belum mengetik nama kota/kabupaten dengan benar", Toast.LENGTH_SHORT).show();
        } else {
            boolean connected = NetworkUtils.isNetworkAvailable(getApplicationContext());
            progressDialog.dismiss();
            if (connected){
                saveCurrentCity();
            }else{
                Toast.makeText(this,"Mohon periksa koneksi internet Anda",Toast.LENGTH_LONG).show();
            }
        }


    }



    /**
     * Copies the city's name and ids, then scans every province for the matching id. The last
     * match wins; with none, provinceName keeps its earlier value, which is null the first time.
     */
    private void selectCity(City selectedCity, ArrayList<Province> provinces) {
        cityName=selectedCity.getText();
        cityId=selectedCity.getId();
        provinceId= selectedCity.getProvince_id();
        for (int i=0;i<provinces.size();i++){
            if (provinces.get(i).getId()==provinceId){
                provinceName=provinces.get(i).getText();
            }
        }
    }

    //method untuk preparation data autocompletetextview kota dari json
    public final void setupCityAutocomplete(ArrayList<City> cities, ArrayList<Province> provinces) {
        //set up auto complete text view city
        final ArrayAdapter<City> cityArrayAdapter
                = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,cities);

        autoCompleteTextViewCity.setAdapter(cityArrayAdapter);
        // The City comes from the adapter at the clicked position, so it matches the filtered
        // dropdown row.
        autoCompleteTextViewCity.setOnItemClickListener((parent, view, position, id) ->
                selectCity((City) parent.getAdapter().getItem(position), provinces));

        autoCompleteTextViewCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit resets cityName to null unless the list reports containing the typed
                // text, so unmatched free text cannot be saved. A typed name takes that city's ids,
                // as picking it does.
                cityName = null;
                for (City city : cities) {
                    // Exact, case-sensitive comparison with the capitalised list names: for a
                    // listed "Abc Def", typing "Abc Def" matches but "abc def" does not.
                    if (city.getText().equals(autoCompleteTextViewCity.getText().toString())) {
                        selectCity(city, provinces);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the watcher is attached, so the setText below fires it and the ids and
        // province follow the passed city; a name not in the list is dropped.
        if (cityName!=null){
            boolean listed = false;
            // |= keeps looping past the first match; only whether any city matched matters.
            for (City city : cities) listed |= city.getText().equals(cityName);
            if (listed){
                autoCompleteTextViewCity.setText(cityName);
            }else{
                cityName=null;
            }
        }
    }

    /**
     * Stores a coarse city choice in CITY_PREF from the field text. "Surabaya" and "Jakarta" keep
     * their names with SELECTED_CITY 0; any other text becomes "Kota Lainnya" with 1. The
     * Firestore update follows.
     */
    public final void saveCurrentCity() {
        SharedPreferences cityPreference;
        SharedPreferences.Editor cityPrefEditor;
        if ( autoCompleteTextViewCity.getText().toString().equals("Surabaya")){
            cityPreference = getSharedPreferences(
                    "CITY_PREF", Context.MODE_PRIVATE);
            cityPrefEditor=cityPreference.edit();
            cityPrefEditor.putString("CURRENT_CITY","Surabaya");
            cityPrefEditor.putInt("SELECTED_CITY", 0);

        }else if (autoCompleteTextViewCity.getText().toString().equals("Jakarta")){
            cityPreference = getSharedPreferences(
                    "CITY_PREF", Context.MODE_PRIVATE);
            cityPrefEditor=cityPreference.edit();
            cityPrefEditor.putString("CURRENT_CITY","Jakarta");
            cityPrefEditor.putInt("SELECTED_CITY", 0);

        }
        else{
            cityPreference = getSharedPreferences(
                    "CITY_PREF", Context.MODE_PRIVATE);
            cityPrefEditor=cityPreference.edit();
            cityPrefEditor.putString("CURRENT_CITY","Kota Lainnya");
            cityPrefEditor.putInt("SELECTED_CITY", 1);

        }
        // apply writes asynchronously, and it runs before the Firestore work, so the preference
        // changes even if that update later fails.
        cityPrefEditor.apply();


        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user!=null){
            userDocumentRef= FirebaseFirestore.getInstance().collection("users")
                    .document(user.getUid());
            userDocumentRef.get().addOnCompleteListener(
                    task -> {
                        // If the read fails or the document is absent, nothing more happens: no
                        // update, no toast, and this screen stays open.
                        if (task.isSuccessful()){
                            DocumentSnapshot doc = task.getResult();
                            if (doc.exists()){
                                // Firestore returns whole numbers as Long, hence the casts.
                                // Example: a bloodGroupFilter of 3 is written as 3, while 0 takes
                                // the stored bloodData.bloodGroup. A rhesusFilter of 2 falls back
                                // the same way.
                                bloodGroup= (bloodGroupFilter==0)?
                                        (long)(doc.get("bloodData.bloodGroup"))
                                        : bloodGroupFilter;
                                rhesus = (rhesusFilter==2)?
                                        (long)(doc.get("bloodData.rhesus"))
                                        :rhesusFilter;
                                donationCount = doc.get("bloodData.donationCount") != null ? (long)(doc.get("bloodData.donationCount")) : 0;
                                lastDonationDate = (Timestamp)(doc.get("bloodData.lastDonationDate"));
                                nextDonationDate = (Timestamp)(doc.get("bloodData.nextDonationDate"));
                                // Dotted keys passed to update() address nested fields, so only
                                // these entries inside bloodData, city and province change and
                                // their sibling fields are kept.
                                Map<String, Object> userData = new HashMap<>();
                                userData.put("name",user.getDisplayName());
                                userData.put("bloodData.donationCount", donationCount);
                                userData.put("bloodData.lastDonationDate", lastDonationDate);
                                userData.put("bloodData.nextDonationDate" ,nextDonationDate);
                                userData.put("bloodData.bloodGroup", bloodGroup);
                                userData.put("bloodData.rhesus", rhesus);
                                userData.put("email",user.getEmail());
                                // Names are stored upper-cased, unlike the capitalised list text;
                                // city.province_id and province.id receive the same value.
                                userData.put("city.text",cityName.toUpperCase());
                                userData.put("city.id",cityId);
                                userData.put("city.province_id",provinceId);
                                userData.put("province.text",provinceName.toUpperCase());
                                userData.put("province.id", provinceId);
                                // Navigation happens only after the update succeeds; on failure
                                // the toast asks the user to press save again.
                                userDocumentRef.update(userData)
                                        .addOnSuccessListener(aVoid -> {
                                            navigateToMain();
                                        })
                                        .addOnFailureListener(e->{
                                            Toast.makeText(this,"Oops, terjadi masalah saat menyimpan data. Silakan ulangi lagi", Toast.LENGTH_LONG).show();
                                        });
                            }
                        }
                    });

        }else{
            // Without a signed-in user, the task is cleared and the splash screen started instead,
            // after CITY_PREF has already been written.
            Intent navigateToSplashScreen = new Intent(this, SplashScreenActivity.class);
            navigateToSplashScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(navigateToSplashScreen);
            finish();
        }
    }

    /**
     * Starts MainActivity, marks the tutorial preference flag false and finishes. The ID_CITY
     * write only begins a document read here, so its listener runs later, after this activity has
     * finished.
     */
    private void navigateToMain() {
        Intent navigateToMainPage = new Intent(this, MainActivity.class);
        navigateToMainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigateToMainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(navigateToMainPage);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        DocumentReference mUserLevelRef = FirebaseFirestore.getInstance().collection("users").document(user.getUid());
        mUserLevelRef.get().addOnCompleteListener(task->{
            if (task.isSuccessful()){
                DocumentSnapshot doc = task.getResult();
                if (doc.exists()){
                    // A stored city.id other than 0 wins; otherwise the id chosen on this screen
                    // is used. Example: stored 0 and chosen 57 store 57.
                    long cityId = 0l;
                    if ((long)(doc.get("city.id"))!=0l){
                        cityId = (long)(doc.get("city.id"));
                    }else{
                        cityId= this.cityId;

                    }
                    SharedPreferences.Editor cityPrefEditor = getSharedPreferences("CITY_PREF",
                            Context.MODE_PRIVATE).edit();
                    cityPrefEditor.putLong("ID_CITY",cityId);
                    cityPrefEditor.apply();
                }
            }
        });
        SharedPreferences.Editor prefsEditor = getApplicationContext().getSharedPreferences(
                getString(R.string.preferences_tutorial_prefs),Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(getString(R.string.not_tutorial), false);
        prefsEditor.apply();

        finish();
    }

    /**
     * Reads cities.json and provinces.json from assets and turns each entry into a City or
     * Province, passing its name through capitalizeWords. Both lists then go to
     * setupCityAutocomplete. Each file is read with one read call into a buffer sized by
     * available(); a read error is logged and leaves that file's string null.
     */
    public void loadCityData(){
        ArrayList<City> cities = new ArrayList<>();
        ArrayList<Province> provinces = new ArrayList<>();
        cities.clear();
        provinces.clear();
        String json=null;
        String provinciesJson=null;
        try {
            InputStream is = getAssets().open("cities.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();

        }
        try {
            InputStream is = getAssets().open("provinces.json");
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            provinciesJson = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();

        }

        try {
            // Cities need id, province_id and text, and provinces need id and text. A missing key
            // or malformed entry raises JSONException, which is logged, and the autocomplete is
            // then not set up.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("cities");
            for (int i=0; i<jsonArray.length();i++){
                JSONObject cityDetail = jsonArray.getJSONObject(i);
                cities.add(new City(cityDetail.getInt("id"), cityDetail.getInt("province_id"),
                        capitalizeWords(cityDetail.getString("text"))));

            }
            JSONObject provincesJsonObject = new JSONObject(provinciesJson);
            JSONArray provincesJsonArray = provincesJsonObject.getJSONArray("provinces");
            for (int i=0;i<provincesJsonArray.length();i++){
                JSONObject provinceDetail = provincesJsonArray.getJSONObject(i);
                provinces.add(new Province(provinceDetail.getInt("id"),
                        capitalizeWords(provinceDetail.getString("text"))));
            }
            setupCityAutocomplete(cities,provinces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on single spaces and rebuilds each word with its first character upper-cased and the
     * rest lower-cased, e.g. "KOTA ABC" becomes "Kota Abc". An empty string, or one starting with
     * a space, returns "" because its first word is empty.
     */
    public final String capitalizeWords(String string){
        String[] words = string.split(" ");
        StringBuilder result = new StringBuilder();
        if (words[0].length() > 0){
            result.append(Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1, words[0].length()).toString().toLowerCase());
            for (int i = 1; i < words.length; i++) {
                result.append(" ");
                result.append(Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
            }
        }
        return result.toString();
    }


}
