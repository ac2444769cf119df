/*
 * Collects feedback from a form, checks it on the main thread, and posts it in the background as a
 * URL-encoded form body. The submit handler disables the button, checks the required fields and
 * the optional email, maps the checked radio button to a type label, and starts a
 * FeedbackSubmitTask with six strings in a fixed order. The task sends the body through OkHttp,
 * with the call wrapped by Firebase Performance. On success it shows a dialog whose OK button
 * finishes the activity; on failure it re-enables the button.
 */
package co.id.synolio.tranquil.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.id.synolio.tranquil.R;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FeedbackActivity extends AppCompatActivity {

  /**
   * Built once in onCreate and reused. onBackPressed dismisses it, so it must exist before any
   * back press.
   */
  public AlertDialog _successDialog;
  public Context _context;
  public Button _submitButton;
  public EditText _nameEditText;
  public EditText _emailEditText;
  public RadioGroup _feedbackTypeGroup;
  public RadioButton _suggestionRadio;
  public RadioButton _bugRadio;
  public RadioButton _otherRadio;
  public EditText _otherOptionEditText;
  public EditText _messageEditText;

  /**
   * Tells the server to read the body as the name=value pairs joined by ampersands that
   * doInBackground builds.
   */
  public static final MediaType FORM_CONTENT_TYPE
      = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

  @Override public void onBackPressed() {
    super.onBackPressed();
    _successDialog.dismiss();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);

    // init toolbar
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("Feedback");
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_close_dark);

    _successDialog = new AlertDialog.Builder(FeedbackActivity.this)
        .setTitle("Feedback berhasil direkam").setMessage(
            "Terima kasih telah meluangkan waktu untuk mengisi formulir feedback Exampleapp. "
                + "Kami akan segera mengirimkan tanggapan melalui email yang telah Anda isikan")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            FeedbackActivity.this.finish();
          }
        }).create();

    // init view variable
    _context = this;
    _submitButton = findViewById(R.id.feedback_submit_button);
    _nameEditText = findViewById(R.id.feedback_name_edittext);
    _emailEditText = findViewById(R.id.feedback_email_edittext);
    _feedbackTypeGroup = findViewById(R.id.feedback_type_input_group);
    _suggestionRadio = findViewById(R.id.feedback_type_suggestion_radio);
    _bugRadio = findViewById(R.id.feedback_type_bug_radio);
    _otherRadio = findViewById(R.id.feedback_type_other_radio);
    _otherOptionEditText = findViewById(R.id.feedback_other_edittext);
    _messageEditText = findViewById(R.id.feedback_message_edittext);

    // enable the other-option editText only while "other" is selected
    _feedbackTypeGroup.setOnCheckedChangeListener(
        new RadioGroup.OnCheckedChangeListener() {
          // Only the other radio enables the free-text field. Choosing suggestion or bug disables
          // it but keeps any text already typed, and that text is still sent.
          @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
            _otherOptionEditText.setEnabled(checkedId == R.id.feedback_type_other_radio);
          }
        });

    // set up submit button
    // send user response to Google Form
    _submitButton.setEnabled(true);
    _submitButton.setOnClickListener(new View.OnClickListener() {
      // The button is disabled first so a second tap cannot start another task. Each early return
      // below re-enables it, and after a send only a failed onPostExecute does.
      @Override public void onClick(View view) {
        // disable submit
        _submitButton.setEnabled(false);

        // check for mandatory fields
        // message field can't be empty
        // if other option is selected, its field can't be empty
        if (((_otherRadio.isChecked() && TextUtils.isEmpty(
            _otherOptionEditText.getText().toString())) || TextUtils.isEmpty(
            _messageEditText.getText().toString()))) {
          // Stops when the message is empty, or when other is checked and its text is empty. For
          // example, other checked with blank text and a filled message still stops here.
          Toast.makeText(_context, "Field tipe feedback dan pesan harus diisi.", Toast.LENGTH_LONG)
              .show();
          _submitButton.setEnabled(true);
          return;
        }

        // check if email have been filled in properly if filled
        if (!TextUtils.isEmpty(_emailEditText.getText().toString())) {
          // Email is optional. An empty field skips this check, while a non-empty one must match
          // the platform's email pattern.
          if (!android.util.Patterns.EMAIL_ADDRESS.matcher(_emailEditText.getText().toString())
              .matches()) {
            Toast.makeText(_context, "Alamat email tidak valid!", Toast.LENGTH_LONG).show();
            _submitButton.setEnabled(true);
            return;
          }
        }

        // fetch feedback type
        String feedbackType = null;
        if (_suggestionRadio.isChecked()) {
          feedbackType = "Saran";
        } else if (_bugRadio.isChecked()) {
          feedbackType = "Masalah atau Bug";
        } else {
          // Reached whenever neither suggestion nor bug is checked, including when no type is
          // selected at all.
          feedbackType = "__other_option__";
        }

        FeedbackSubmitTask submitTask = new FeedbackSubmitTask();
        Toast.makeText(_context, "Submitting...", Toast.LENGTH_LONG).show();
        // The argument order must match the indexes read in doInBackground: URL, name, email,
        // type, other text, message.
        submitTask.execute(getString(R.string.feedback_form_url),
            _nameEditText.getText().toString(), _emailEditText.getText().toString(), feedbackType,
            _otherOptionEditText.getText().toString(), _messageEditText.getText().toString());
      }
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public class FeedbackSubmitTask extends AsyncTask<String, Void, Boolean> {
    public String feedbackType;

    @Override public Boolean doInBackground(String... params) {
      Boolean success = true;
      String url = params[0];
      String name_response = params[1];
      String email_response = params[2];
      feedbackType = params[3];
      String other_option_response = params[4];
      String message_response = params[5];

      String bodyData;
      try {
        // Each value is encoded as UTF-8 so that spaces, ampersands or equals signs in user text
        // cannot break the pairs.
        bodyData = "entry.373102664=" + URLEncoder.encode(name_response, "UTF-8")
            + "&entry.2064081013=" + URLEncoder.encode(email_response, "UTF-8")
            + "&entry.140269017=" + URLEncoder.encode(feedbackType, "UTF-8")
            + "&entry.140269017.other_option_response=" + URLEncoder.encode(other_option_response,
            "UTF-8") + "&entry.1803645889=" + URLEncoder.encode(message_response, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        // After an encoding failure the result is already false, and an empty body is still posted
        // below.
        success = false;
        bodyData = "";
      }

      try {
        OkHttpClient client = new OkHttpClient();
        Request request;
        RequestBody body = RequestBody.create(FORM_CONTENT_TYPE, bodyData);

        request = new Request.Builder().url(url).post(body).build();

        // The response is closed at once to free the connection. Its status code is never read, so
        // any HTTP reply counts as success and only an IOException marks failure.
        FirebasePerfOkHttpClient.execute(client.newCall(request)).close();
      } catch (IOException ex) {
        success = false;
      }

      return success;
    }

    /**
     * Runs on the main thread after doInBackground, so it may touch the dialog and views. On
     * success the button stays disabled, because the dialog's OK button finishes the activity.
     */
    @Override public void onPostExecute(Boolean success) {
      if (success) {
        _successDialog.show();
      } else {
        Toast.makeText(getApplicationContext(),
            "Oops, feedback Anda gagal direkam. Silakan ulangi beberapa saat lagi",
            Toast.LENGTH_LONG).show();
        _submitButton.setEnabled(true);
      }
    }
  }
}
