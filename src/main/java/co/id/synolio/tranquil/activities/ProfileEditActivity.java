/*
 * Lets a signed-in user edit their profile and birth date, starting from values cached in shared
 * preferences and the Firebase user, and writes the result to the user's Firestore document.
 * onCreate fills the form and fetches city and province ids from Firestore. It also loads a city
 * list from asset JSON into an autocomplete, where picking or exactly typing a listed city sets
 * currentCity, cityId, provinceId and currentProvince. Saving needs both a listed city and a valid
 * yyyy-MM-dd birthDateFormatted. It then updates Firestore, then the auth display name, then the
 * cached preferences, and closes the screen half a second later.
 */
package co.id.synolio.tranquil.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.model.City;
import co.id.synolio.tranquil.model.Province;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SessionManager;
import utils.DateHelper;

public class ProfileEditActivity extends AppCompatActivity {

    public SharedPreferences preferences;
    public EditText nameInput;
    public EditText phoneInput;
    public Spinner genderSpinner;
    public Spinner bloodGroupSpinner;
    public Spinner rhesusSpinner;
    public AutoCompleteTextView cityInput;
    /**
     * null means the city field names no listed city, and onSaveClick refuses to save in that
     * state.
     */
    public String currentCity;
    /**
     * cityId and provinceId come from the Firestore document or from the last selected City, and
     * are written back as city.id, city.province_id and province.id.
     */
    public long cityId;
    public long provinceId;
    public String currentProvince;
    public EditText regNumberInput;
    public FloatingActionButton saveButton;

    public ProgressDialog progressDialog;
    public ImageView loadingImage;
    public AnimationDrawable loadingAnimation;
    public String email;
    public SessionManager sessionManager;

    /**
     * birthDate is the raw cached string, or yyyy-MM-dd after a pick. birthDateFormatted, once
     * set, is always yyyy-MM-dd, and it is the value that saving validates and stores.
     */
    public String birthDate;
    public TextView birthDateText;
    public String birthDateFormatted;

    /**
     * calendar holds the date shown in the label and the picker's start date. dateFormat is the
     * default lenient SimpleDateFormat, used both to format and to parse.
     */
    public Calendar calendar = Calendar.getInstance();
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Profile");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        //Animated loading image on API 24+
        loadingImage = findViewById(R.id.loadingImageEdit);
        // VERSION_CODES.M is API 23, so only API 24 and up get the animation. setLoading tests the
        // same condition, so loadingAnimation is set wherever it is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
        {
            loadingImage.setImageResource(R.drawable.anim_loading_home);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        }

        preferences = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);

        String bloodGroup = "";
        String rhesusFactor = "";
        String name = preferences.getString(getString(R.string.pref_name), "");
        String gender = preferences.getString(getString(R.string.pref_gender), "");
        String newCity = preferences.getString(getString(R.string.pref_city), "");
        preferences.getString(getString(R.string.pref_datebirth_30), "");
        // onProfileSaved caches Date.toString() text under this key, which is why the branch below
        // first tries Date(String).
        birthDate = preferences.getString(getString(R.string.pref_datebirth),"");
        bloodGroup = preferences.getString(getString(R.string.pref_bloodgroup), "");
        rhesusFactor = preferences.getString(getString(R.string.pref_rhesus_factor), "");
        String phoneNumber = preferences.getString(getString(R.string.pref_phone),"");
        String regNumber = preferences.getString(getString(R.string.pref_reg_number),"");

        sessionManager = new SessionManager(ProfileEditActivity.this);
        HashMap<String, String> activeUser = sessionManager.getUserDetails();

        // The session email is written to Firestore unchanged on every save.
        email = activeUser.get("email");

        nameInput = findViewById(R.id.userDetailName);
        genderSpinner = findViewById(R.id.editOccupation);
        cityInput = findViewById(R.id.editCity);
        bloodGroupSpinner = findViewById(R.id.editBloodGroup);
        rhesusSpinner = findViewById(R.id.editRhesus);
        phoneInput = findViewById(R.id.userDetailPhone);
        regNumberInput = findViewById(R.id.editRegNumber);
        saveButton = findViewById(R.id.btnEditSubmitDone);
        ImageView userPhoto = findViewById(R.id.imageEditPP);

        //Profpic
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Each provider entry overwrites faceimg, so the last entry of getProviderData decides. A
        // facebook.com entry gives the Graph picture URL built from its uid; any other entry gives
        // the account photo URL, which may be null.
        if (user != null) {
            Uri faceimg = null;
            for (UserInfo profile : user.getProviderData()) {
                if ("facebook.com".equals(profile.getProviderId())) {
                    faceimg = Uri.parse("https://graph.facebook.com/" + profile.getUid() + "/picture?height=500");
                } else {
                    faceimg = user.getPhotoUrl() != null ? user.getPhotoUrl() : null;
                }
            }
            Glide.with(ProfileEditActivity.this)
                    .load(faceimg)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_no_user_photo))
                    .into(userPhoto);
        }

        // When the caller sets this extra to true, the form opens with focus on the registration
        // number field.
        if(getIntent().getBooleanExtra("EDIT_REG_NUMBER", false)) {
            regNumberInput.requestFocus();
        }

        birthDateText = findViewById(R.id.birthDateText);

        //Set Birth Date
        if(birthDate.equals("0000-00-00") || birthDate.equals("1900-01-01") || birthDate == null || birthDate.equals("null") || birthDate.equals("")){
            birthDateText.setText("");
        }else{
            try {
                // Date(String) throws IllegalArgumentException on text it cannot read. On success,
                // the date is reformatted to yyyy-MM-dd and parsed back, so calendar holds
                // midnight of that day, and the label is updated.
                Date oldDate = new Date(birthDate);
                birthDateFormatted = dateFormat.format(oldDate);
                calendar.setTime(dateFormat.parse(birthDateFormatted));
                updateLabel();

            } catch (ParseException | IllegalArgumentException e) {
                // Fallback: a plain yyyy-MM-dd string only sets calendar, the picker's start date.
                // The label keeps its layout text and birthDateFormatted stays null, so a date
                // must still be picked before saving.
                try {
                    calendar.setTime(dateFormat.parse(birthDate));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

        }
        //Birthdate onclick
        birthDateText.setOnClickListener(v -> showDatePicker(v));

        nameInput.setText(name);
        phoneInput.setText(phoneNumber);
        regNumberInput.setText(regNumber);
        // The text is set before loadCityData attaches the text watcher, so it selects no city.
        // currentCity comes from Firestore or from the user editing the field.
        cityInput.setText(newCity.equals(null) || newCity.equals("") ?  "-" : newCity);
        // Positions 0 to 3 are the groups and 4 is unknown. This order must match bloodGroupIndex
        // and the mapping in saveProfileToFirestore.
        String[] listBloodGroup = {"A", "B", "AB", "O", "Tidak Tahu"};
        ArrayAdapter<String> adapterBloodGroup = new ArrayAdapter<>(ProfileEditActivity.this, android.R.layout.simple_spinner_dropdown_item, listBloodGroup);
        bloodGroupSpinner.setAdapter(adapterBloodGroup);
        int selectedBloodGroup = bloodGroupIndex(bloodGroup);
        bloodGroupSpinner.setSelection(selectedBloodGroup);

        // Cached rhesus "1" selects position 0 and "0" selects 1; anything else, including an
        // empty value, selects 2 (unknown). Saving writes the same codes.
        String[] listRhesusFactor = {"Positif (+)", "Negatif (-)", "Tidak Tahu"};
        ArrayAdapter<String> adapterRhesusFactor = new ArrayAdapter<>(ProfileEditActivity.this, android.R.layout.simple_spinner_dropdown_item, listRhesusFactor);
        rhesusSpinner.setAdapter(adapterRhesusFactor);
        int selectedRhesus = 2;
        if(rhesusFactor.equals("1")) {
            selectedRhesus = 0;
        } else if(rhesusFactor.equals("0")) {
            selectedRhesus = 1;
        }
        rhesusSpinner.setSelection(selectedRhesus);

        // Cached gender "L" selects 0 and "P" selects 1; anything else selects the "-" entry at 2.
        String[] listGender = {"Laki-laki", "Perempuan", "-"};
        ArrayAdapter<String> adapterGender = new ArrayAdapter<>(ProfileEditActivity.this, android.R.layout.simple_spinner_dropdown_item, listGender);
        genderSpinner.setAdapter(adapterGender);
        int selectedGender = 2;
        if(gender.equals("L")) {
            selectedGender = 0;
        } else if(gender.equals("P")) {
            selectedGender = 1;
        }
        genderSpinner.setSelection(selectedGender);

        //get City and Province data
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentReference docRef = db.collection("users").document(currentUser.getUid());
        // Only a successful read of an existing document changes the fields. Dotted names read
        // nested map fields, and Firestore integers arrive as Long.
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if(task.isSuccessful()){
                    DocumentSnapshot document = task.getResult();
                    if(document.exists()){
                        // A missing or zero city.id keeps the current cityId, because getCityId
                        // returns the field itself; e.g. city.id 0 leaves cityId at 0. The same
                        // holds for the other three fields.
                        cityId = document.get("city.id") != null && ((Long) document.get("city.id")).longValue() != 0 ? ((Long) document.get("city.id")).longValue() : getCityId();
                        currentCity = document.get("city.text") != null ? (String) document.get("city.text") : getCurrentCity();
                        if(document.get("province.id") != null){
                            provinceId = ((Long)document.get("province.id")).longValue() != 0 ? ((Long)document.get("province.id")).longValue() : getProvinceId();
                        }
                        currentProvince = document.get("province.text") != null ? (String) document.get("province.text") : getCurrentProvince();
                    }
                }
            }
        });

        // Builds the city and province lists and attaches the autocomplete listeners
        // synchronously, before the save button is wired.
        loadCityData();
        saveButton.setOnClickListener(v -> onSaveClick(v));
    }

    private long getCityId() {
        return cityId;
    }

    /**
     * The setters store the value and also return it.
     */
    private long setCityId(long cityId) {
        return this.cityId = cityId;
    }

    private String getCurrentCity() {
        return currentCity;
    }

    private String setCurrentCity(String currentCity) {
        return this.currentCity = currentCity;
    }

    private long getProvinceId() {
        return provinceId;
    }

    private long setProvinceId(long provinceId) {
        return this.provinceId = provinceId;
    }

    private String getCurrentProvince() {
        return currentProvince;
    }

    private String setCurrentProvince(String currentProvince) {
        return this.currentProvince = currentProvince;
    }

    private String getBirthDate() {
        return birthDate;
    }

    private String setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return birthDate;
    }

    private String setBirthDateFormatted(String birthDateFormatted) {
        this.birthDateFormatted = birthDateFormatted;
        return birthDateFormatted;
    }

    private void refreshBirthDateLabel() {
        updateLabel();
    }

    private AutoCompleteTextView getCityInput() {
        return cityInput;
    }

    /**
     * Copies the city's name, id and province id, then scans every province for that id. The last
     * match sets currentProvince; with no match, currentProvince keeps its previous value.
     */
    private void selectCity(City selectedCityObj, ArrayList<Province> provinces) {
        setCurrentCity(selectedCityObj.getText());
        setCityId(selectedCityObj.getId());
        setProvinceId(selectedCityObj.getProvince_id());

        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getId() == getProvinceId()) {
                setCurrentProvince(provinces.get(i).getText());
            }
        }
    }

    /**
     * Both dropdown picks and exactly typed names go through selectCity. Any other text leaves
     * currentCity null. The final block keeps an existing currentCity only if it names a listed
     * city, and then shows it in the field.
     */
    private void setupCityAutocomplete(final ArrayList<City> cities, final ArrayList<Province> provinces) {
        // The adapter will take data from a source and use it to populate the ListView it's attached to.
        final ArrayAdapter<City> adapter = new ArrayAdapter<>(this,android.R.layout.simple_dropdown_item_1line, cities);

        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the parent's adapter, because the position refers to the
                // adapter's filtered results, not to the cities list.
                selectCity((City) parent.getAdapter().getItem(position), provinces);
            }
        });

        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // A typed name of a city in the list takes that city's ids, as picking it does;
                // any other text leaves no city.
                setCurrentCity(null);
                // The match is exact and case-sensitive on the whole field, so "kota a" does not
                // select a listed "Kota A". If two listed cities share a name, the later one wins.
                for (City city : cities) {
                    if (city.getText().equals(getCityInput().getText().toString())) {
                        selectCity(city, provinces);
                    }
                }
            }
        });

        cityInput.setAdapter(adapter);

        if (currentCity != null) {
            boolean listed = false;
            // The loop checks the whole list; listed becomes true if any city's text equals
            // currentCity.
            for (City city : cities) listed |= city.getText().equals(currentCity);
            if (listed) {
                cityInput.setText(currentCity);
            } else {
                currentCity = null;
            }
        }
    }

    /**
     * Parsing is non-lenient, so impossible dates such as "2001-02-30" or "2001-13-01" return
     * false, and null returns false. parse(String) reads from the start and accepts trailing text
     * after a valid date.
     */
    public static boolean isValidDate(String inDate) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setLenient(false);
        try {
            if(inDate != null) {
                dateFormat.parse(inDate);
                return true;
            } else {
                return false;
            }
        } catch (ParseException pe) {
            return false;
        }
    }

    //date picker
    private void showDatePicker(View v) {

        // A calendar year above 3700 is treated as no usable date. The calendar is reset to now,
        // and the picker opens 17 years before the current year on today's month and day.
        // Otherwise the picker opens on calendar's date.
        DatePickerDialog datePickerDialog = null;
        if(calendar.get(Calendar.YEAR) > 3700){
            calendar = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(ProfileEditActivity.this, dateSetListener,
                    calendar.get(Calendar.YEAR) - 17, calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }else{
            datePickerDialog = new DatePickerDialog(ProfileEditActivity.this, dateSetListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }

        datePickerDialog.getDatePicker().getTouchables().get(0).performClick();
        datePickerDialog.show();
    }

    //date set listener
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The month is zero-based, so year 1995, month 2, day 7 becomes "1995-03-07" in both
            // birth-date fields. The time of day kept in calendar does not affect the formatted
            // string.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            setBirthDate(dateFormat.format(calendar.getTime()));
            setBirthDateFormatted(getBirthDate());
            refreshBirthDateLabel();
        }
    };

    /**
     * The city is checked before the birth date, and nothing is written unless both checks pass.
     */
    private void onSaveClick(View v) {
        if(currentCity == null) {
            // The city field names no city of the list, so the save would clear the city.
            Toast.makeText(ProfileEditActivity.this, "Oops, kamu belum mengetik nama kota/kabupaten dengan benar", Toast.LENGTH_LONG).show();
        } else if(isValidDate(birthDateFormatted)) {
            saveProfileToFirestore();
        }else{
            Toast.makeText(ProfileEditActivity.this, "Oops, data belum berhasil disimpan. Anda harus mengisi tanggal lahir dahulu", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The loading indicator is hidden again in onProfileSaved, onSaveFailed or the no-user branch
     * below.
     */
    private void saveProfileToFirestore() {
        // Loading is shown first, so every path below must hide it: the no-user branch here,
        // onProfileSaved, or onSaveFailed.
        setLoading(true);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        final FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            DocumentReference docRef = db.collection("users").document(user.getUid());

            Timestamp timestampEditDate = null;
            String dobString = "";
            try {
                // Parses the string already accepted by isValidDate, so the timestamp is local
                // midnight of that day. dobString is Date.toString() text, not yyyy-MM-dd, and it
                // is what onProfileSaved caches.
                timestampEditDate = new Timestamp(dateFormat.parse(birthDateFormatted));
                dobString = dateFormat.parse(birthDateFormatted).toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // update() with dotted keys changes only those nested fields; e.g. city.id leaves
            // other keys of the city map alone. It fails if the document does not exist, which
            // leads to onSaveFailed.
            Map<String, Object> updates = new HashMap<>();
            updates.put("name", nameInput.getText().toString());
            // Unknown (position 4) is stored as 0 and each group as its position plus 1; e.g. AB
            // at position 2 is stored as 3.
            int selectedBloodGroup = bloodGroupSpinner.getSelectedItemPosition() == 4 ? 0 : bloodGroupSpinner.getSelectedItemPosition()+1;
            updates.put("bloodData.bloodGroup", selectedBloodGroup);
            int selectedRhesus = 2;

            // Positif is stored as 1, Negatif as 0, and unknown as 2.
            if(rhesusSpinner.getSelectedItemPosition() == 0) {
                selectedRhesus = 1;
            } else if(rhesusSpinner.getSelectedItemPosition() == 1) {
                selectedRhesus = 0;
            }
            updates.put("bloodData.rhesus", selectedRhesus);
            updates.put("phoneNumber", phoneInput.getText().toString());
            // Spaces are removed, so "12 34" is stored as "1234"; the cached copy gets the same
            // treatment.
            updates.put("bloodData.pmiRegNo", regNumberInput.getText().toString().replace(" ",""));

            //email
            updates.put("email", email);
            //city
            updates.put("city.text", currentCity );
            updates.put("city.id", cityId);
            // provinceId is stored both inside the city map and as province.id.
            updates.put("city.province_id", provinceId);

            // The "-" entry is stored as an empty string.
            String selectedGender = "";
            if (genderSpinner.getSelectedItemPosition() == 0) {
                selectedGender = "L";
            } else if (genderSpinner.getSelectedItemPosition() == 1) {
                selectedGender = "P";
            }
            updates.put("gender", selectedGender);
            updates.put("datebirth", timestampEditDate);

            //province
            updates.put("province.text",currentProvince);
            updates.put("province.id", provinceId);

            updates.put("updatedAt", Timestamp.now());

            final String finalDobString = dobString;
            // Chain: the Firestore update, then the display-name change in updateAuthProfile, then
            // onProfileSaved. A failed update goes to onSaveFailed and touches neither the auth
            // profile nor the preferences.
            docRef.update(updates)
                    .addOnSuccessListener((Void x) -> updateAuthProfile(user, finalDobString, x))
                    .addOnFailureListener((Exception e) -> onSaveFailed(e));
        }else {
            // With no signed-in user, the app restarts from the splash screen in a new task, and
            // the clear-task flag removes this activity's stack.
            setLoading(false);
            Intent gotoSplashScreen = new Intent(ProfileEditActivity.this, SplashScreenActivity.class);
            gotoSplashScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(gotoSplashScreen);
            finish();
        }
    }

    /**
     * Maps a cached blood-group label to its spinner position. Anything unmatched, including the
     * empty default, gives 4, and the match is case-sensitive, so "ab" also gives 4.
     */
    public final int bloodGroupIndex(String userBloodGroup) {
        //                              0    1    2    3            4
        // "A", "B", "AB", "O", "Tidak tahu"
        switch (userBloodGroup) {
            case "A":
                return 0;
            case "B":
                return 1;
            case "AB":
                return 2;
            case "O":
                return 3;
            default:
                return 4;
        }
    }

    /**
     * Runs after the display-name update. Only on success does it copy the form into the cached
     * preferences, using the codes onCreate reads back, and then start the delayed finish.
     */
    public final void onProfileSaved(String dobString, Task<Void> task) {
        setLoading(false);

        if(task.isSuccessful()) {
            SharedPreferences.Editor edit = preferences.edit();

            edit.putString(getString(R.string.pref_name), nameInput.getText().toString());
            // Unknown is cached as an empty string, which bloodGroupIndex maps back to 4.
            edit.putString(getString(R.string.pref_bloodgroup), bloodGroupSpinner.getSelectedItemPosition() == 4 ? "" : bloodGroupSpinner.getSelectedItem().toString());

            // Unknown stays null, and putString with null removes the key. The next onCreate then
            // reads the default "" and selects position 2.
            String selectedRhesus = null;
            if(rhesusSpinner.getSelectedItemPosition() == 0) {
                selectedRhesus = "1";
            } else if(rhesusSpinner.getSelectedItemPosition() == 1) {
                selectedRhesus = "0";
            }
            edit.putString(getString(R.string.pref_rhesus_factor), selectedRhesus);
            edit.putString(getString(R.string.pref_phone), phoneInput.getText().toString());
            // Both birth-date keys get Date.toString() text, which onCreate later passes to
            // Date(String).
            edit.putString(getString(R.string.pref_datebirth), dobString);
            edit.putString(getString(R.string.pref_datebirth_30), dobString);
            //reg number
            edit.putString(getString(R.string.pref_reg_number), regNumberInput.getText().toString().replace(" ", ""));
            //city
            edit.putString(getString(R.string.pref_city), cityInput.getText().toString());

            String selectedGender = "";
            if (genderSpinner.getSelectedItemPosition() == 0) {
                selectedGender = "L";
            } else if (genderSpinner.getSelectedItemPosition() == 1) {
                selectedGender = "P";
            }
            edit.putString(getString(R.string.pref_gender), selectedGender);
            edit.putBoolean(getString(R.string.pref_requires_update),true);
            edit.apply();

            //Save Current_city
            SharedPreferences.Editor cityEdit = getSharedPreferences("CITY_PREF", MODE_PRIVATE).edit();
            cityEdit.putString("CURRENT_CITY",cityInput.getText().toString());
            cityEdit.putLong("ID_CITY", cityId);
            // The int copy equals cityId only while the id fits in an int.
            cityEdit.putInt("SELECTED_CITY", (int)cityId);
            edit.putInt("IS_SELECTED_CITY", (int) cityId);
            cityEdit.apply();


            Toast.makeText(this, "Edit profile berhasil", Toast.LENGTH_SHORT).show();
            // A Thread can be started only once, so the NEW check keeps a second successful save
            // from throwing IllegalThreadStateException.
            if(finishThread.getState() == Thread.State.NEW)
                finishThread.start();
        } else {
            onSaveFailed(task.getException());
        }
    }

    /**
     * Called on Firestore success; the Void argument is not read. Because the listener is
     * registered with this activity, it is dropped if the activity stops first, and onProfileSaved
     * then does not run.
     */
    public final void updateAuthProfile(FirebaseUser user, String dobString, Void x) {
        user.updateProfile(new UserProfileChangeRequest.Builder()
                .setDisplayName(nameInput.getText().toString()).build()
        ).addOnCompleteListener(this, (Task<Void> task) -> onProfileSaved(dobString, task));
    }

    /**
     * Hides the loading indicator and keeps the form as it is, so the user can press save again.
     */
    public final void onSaveFailed(Exception exception) {
        setLoading(false);
        Toast.makeText(this, "Oops, terjadi masalah saat edit profile. Silakan ulangi lagi", Toast.LENGTH_LONG).show();
    }

    /**
     * Created along with the activity; it sleeps 500 ms on its own thread and then calls finish().
     */
    public Thread finishThread = new Thread() {
        public void run() {
            try {
                Thread.sleep(500);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Expected asset shapes: {"cities":[{"id","province_id","text"}]} and
     * {"provinces":[{"id","text"}]}. A JSONException anywhere skips setupCityAutocomplete, so
     * typing can then never select a city.
     */
    public void loadCityData() {

        final ArrayList<City> citiesList = new ArrayList<City>();
        final ArrayList<Province> provincesList = new ArrayList<Province>();

        citiesList.clear();
        provincesList.clear();

        String json = null;
        String provJson = null;

        try {
            InputStream is = getAssets().open("cities.json");
            // available() is taken as the full file size, and a single read() fills the buffer.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            InputStream is = getAssets().open("provinces.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            provJson = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject obj = new JSONObject(json);
            JSONArray jsonArray = obj.getJSONArray("cities");

            JSONObject objProv = new JSONObject(provJson);
            JSONArray jsonProvArray = objProv.getJSONArray("provinces");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cityObj = jsonArray.getJSONObject(i);
                int id = cityObj.getInt("id");
                int province_id = cityObj.getInt("province_id");
                String text = cityObj.getString("text");

                citiesList.add(new City(id, province_id, text));
            }

            for (int j = 0; j < jsonProvArray.length(); j++) {
                JSONObject provinceObj = jsonProvArray.getJSONObject(j);
                int idProv = provinceObj.getInt("id");
                String textProv = provinceObj.getString("text");

                provincesList.add(new Province(idProv, textProv));
            }

            setupCityAutocomplete(citiesList, provincesList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and lower, false dismisses the dialog that the preceding true created, so calls
     * must come in that order.
     */
    public final void setLoading(boolean isLoading) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if(isLoading){
                loadingImage.setVisibility(View.VISIBLE);
                loadingAnimation.start();
            }else{
                loadingImage.setVisibility(View.GONE);
                loadingAnimation.stop();
            }
        }else{
            if(isLoading) {
                progressDialog = ProgressDialog.show(this, "Tunggu sebentar ya", "Sedang memproses", true);
            }else {
                progressDialog.dismiss();
            }
        }
    }

    //BirthDate Label
    public final void updateLabel() {
        DateHelper dateUtil = new DateHelper();

        String dayOfWeek = dateUtil.getDayName(calendar);
        String month = dateUtil.getMonthName(calendar);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Example: 5 March 1990 becomes dayName + ", 5 " + monthName + " 1990", with the names
        // taken from DateHelper.
        String displayDateString = dayOfWeek + ", " + dayOfMonth + " " + month + " " + year;

        // A year above 3700 shows a blank label, matching the check in showDatePicker; the text
        // colour is set in both cases.
        if(calendar.get(Calendar.YEAR) > 3700){
            birthDateText.setText("");
        }else{
            birthDateText.setText(displayDateString);
        }
        birthDateText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_tranquil));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow behaves like back and plays the slide-right transition.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_right_out);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
