/*
 * Loads the URL from the "article_url" extra into a JavaScript-enabled WebView under a toolbar,
 * with a progress bar and a share action. The bar is driven from two sides: the chrome client
 * shows, updates or hides it as load progress changes, and ProgressWebViewClient shows it on
 * creation and hides it when a page finishes. Sharing resends the same URL with a fixed suffix.
 */
package co.id.synolio.tranquil.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

public class ArticleWebViewActivity extends AppCompatActivity {

    @BindView(R.id.webview) WebView webView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.toolbar) Toolbar toolbar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_article_web_view);
        // Binding must follow setContentView because the fields are looked up in the inflated
        // layout; the toolbar field is used on the next line.
        ButterKnife.bind(this);
        this.toolbar.setTitle("Do You Know?");
        this.setSupportActionBar(this.toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // While loading, a hidden bar is first made visible without taking that value, and
                // only later calls set the progress; at 100 it is hidden.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    else
                        progressBar.setProgress(newProgress);
                }
                else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // Its constructor makes the bar visible right away, before loadUrl starts.
        this.webView.setWebViewClient(new ProgressWebViewClient(this.progressBar));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl(getIntent().getStringExtra("article_url"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.share_menu, menu);
        MenuItem item = menu.findItem(R.id.action_share);
        item.setIcon(R.drawable.ic_share_white);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
		    case android.R.id.home: {
		        super.onBackPressed();
		        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		        return true;
		    }
		    case co.id.synolio.tranquil.R.id.action_share:
		        this.shareArticle();
		        // After sharing, control breaks out of the switch and the item still reaches the
		        // superclass.
		        break;
		}
		return super.onOptionsItemSelected(item);
	}

    @SuppressLint("IntentReset")
    public void shareArticle() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the URL followed by a fixed suffix.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("article_url")+" via @rebloodnow");
        shareIntent.setType("text/plain");
        this.startActivity(shareIntent);
    }

    /**
     * Static, so it holds no reference to the activity, only the bar it was given.
     */
    public static class ProgressWebViewClient extends WebViewClient {
        public ProgressBar progressBar;

        public ProgressWebViewClient(ProgressBar bar) {
            this.progressBar = bar;
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            this.progressBar.setVisibility(View.GONE);
        }
    }


}
