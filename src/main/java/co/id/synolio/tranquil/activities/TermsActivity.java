/*
 * Shows the service-terms page from a fixed address in a WebView with JavaScript enabled, under a
 * toolbar whose up arrow works as back with a slide animation. Load progress drives a progress
 * bar.
 */
package co.id.synolio.tranquil.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.id.synolio.tranquil.R;

public class TermsActivity extends AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Kebijakan Layanan");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        webView = findViewById(R.id.main_webview);
        progressBar = findViewById(R.id.progress_bar);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The first callback under 100 only reveals a hidden bar without setting its
                // value; later callbacks update the value, and 100 hides the bar.
                if (progress < 100) {

                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    else
                        progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });

        webView.setWebViewClient(new ArticleWebViewActivity.ProgressWebViewClient(progressBar));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://donorapp.example/kebijakan-layanan");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up works as back, then slides the outgoing screen off to the right; any other
                // item goes to the superclass.
                super.onBackPressed();
                this.overridePendingTransition(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_right);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
