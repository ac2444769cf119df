/*
 * Shows the page at the launching intent's url extra, with JavaScript enabled. A progress bar is
 * driven by two clients: the chrome client follows load progress, and the nested client shows the
 * bar when it is created and hides it when a page finishes. The toolbar's up arrow works as back
 * with a slide animation, and its share item sends the address as plain text. ButterKnife injects
 * the views, so they can be used only after bind.
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

/**
 * Loads the URL from the "url" extra and can share it as plain text.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Package-private rather than private, so the binding class in this package can assign these
     * fields.
     */
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);

        toolbar.setTitle("DonorApp");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // custom WebChromeClient updating progress bar
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The first callback under 100 only makes a hidden bar visible; later ones set its
                // value, and 100 hides it.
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

        // custom WebViewClient keeping same WebView
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_share);
        menuItem.setIcon(R.drawable.ic_share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home returns true after going back; share, like any other item, falls through to the
        // superclass result.
        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                this.overridePendingTransition(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_right);
                return true;
            case R.id.action_share:
                shareArticle();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void shareArticle() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // If the url extra is missing, Java string concatenation yields the text "null via
        // @donorapp".
        shareIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("url") + " via @donorapp");
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * Static, so it holds only the progress bar it was given. TermsActivity uses the like-named
     * client of ArticleWebViewActivity, not this one.
     */
    public static class ProgressWebViewClient extends WebViewClient {
        public ProgressBar progressBar;

        public ProgressWebViewClient(ProgressBar progress) {
            progressBar = progress;
            // The bar is shown as soon as the client is built, before any page starts loading.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar after every finished page, whatever the chrome client last set.
            progressBar.setVisibility(View.GONE);
        }
    }
}
