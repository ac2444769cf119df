/*
 * Shows the frequently asked questions page in an embedded web view under a toolbar with a close
 * icon. Page-load progress drives a progress bar, which shows while loading is below 100 and hides
 * once the page completes. The same bar is also handed to a web view client from the article
 * screen. The toolbar's home button leaves the screen with a slide animation.
 */
package co.id.synolio.tranquil.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.id.synolio.tranquil.R;

public class FAQActivity extends AppCompatActivity {

  public WebView _webView;
  public ProgressBar _progressBar;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_faq);

    // init toolbar
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("Pertanyaan Umum");
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_close_dark);

    // init view variable
    _webView = findViewById(R.id.web_view_faq);
    _progressBar = findViewById(R.id.progress_bar);

    // init progress bar
    _webView.setWebChromeClient(new WebChromeClient() {
      // The first report below 100 only makes the bar visible, and later reports set its value.
      // For updates 10, 40 and 100, the bar appears, shows 40, then hides.
      @Override public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress < 100) {
          if (_progressBar.getVisibility() == ProgressBar.GONE) {
            _progressBar.setVisibility(ProgressBar.VISIBLE);
          } else {
            _progressBar.setProgress(newProgress);
          }
        } else {
          _progressBar.setVisibility(ProgressBar.GONE);
        }
      }
    });
    _webView.setWebViewClient(new ArticleWebViewActivity.ProgressWebViewClient(_progressBar));

    // init web view
    _webView.getSettings().setJavaScriptEnabled(true);
    // JavaScript is enabled just before this load so the page's scripts can run.
    _webView.loadUrl("https://exampleapp.example/pertanyaan-umum");
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Leaves the screen the same way as the back key, then plays the slide-right exit
        // animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
