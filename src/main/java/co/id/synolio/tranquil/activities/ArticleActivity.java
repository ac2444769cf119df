/*
 * Shows one article passed in through intent extras: a collapsing header image loaded with Glide,
 * the title, and the body rendered as HTML in a WebView, with a share action and an up button.
 * onCreate reads the extras and registers a listener that shows the toolbar title only when the
 * app bar is fully collapsed. onCreateOptionsMenu then registers the activity itself as a second
 * offset listener that recolours the share icon, back arrow and bar background, which must wait
 * for the menu because it uses the share item.
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import co.id.synolio.tranquil.R;

public class ArticleActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    public CollapsingToolbarLayout collapsingToolbar;
    public MenuItem shareMenuItem;
    public ActionBar actionBar;
    public String articleUrl;
    public String articleTitle;
    public boolean contentLoaded = false;

    public AppBarLayout appBar;


    /**
     * Sends the title, a space, then the URL as a single plain-text message through the system
     * share chooser flow.
     */
    public void shareArticle() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.articleTitle+" "+this.articleUrl);
        sendIntent.setType("text/plain");
        this.startActivity(sendIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        intent.getExtras().getString("idArticle");
        String imageUrl = intent.getExtras().getString("imageUrl");
        this.articleUrl = intent.getExtras().getString("url");
        this.articleTitle = intent.getExtras().getString("titleArticle");
        // Curly quotes become HTML entities and each newline becomes a br tag, since the text is
        // placed inside HTML where raw newlines would collapse into spaces.
        String content = intent.getExtras().getString("content").replaceAll("“","&ldquo;").replaceAll("”","&rdquo;").replaceAll("\n", "<br/>");

        this.collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        this.appBar = findViewById(R.id.app_bar);
        // collapsed starts true, so the first expanded offset blanks the title once; later
        // expanded offsets do nothing until the bar has fully collapsed again.
        this.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener(){
            public boolean collapsed = true;
            public int totalScrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback and reused; -1 means it has not
                // been read yet.
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }

                // verticalOffset runs from 0 when expanded down to minus the scroll range; with a
                // range of 400, an offset of -400 sums to 0, the fully collapsed state.
                if (totalScrollRange + verticalOffset == 0) {
                    collapsed = true;
                    collapsingToolbar.setTitle(articleTitle);
                    collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
                } else if (collapsed){
                    collapsed = false;
                    collapsingToolbar.setTitle(" ");
                }
            }
        });

        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText(articleTitle);

        WebView contentWebView = findViewById(R.id.content_webview);
        String mimeType = "text/html";
        String encoding = "UTF-8";
        // The content is wrapped in a minimal page with justified, medium-size text; with no base
        // URL the page comes from the string alone.
        String html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;}body {font-family: MyFont;font-size: medium;text-align: justify;}</style></head><body>"+content+"</body></html>";

        contentWebView.loadDataWithBaseURL(null, html, mimeType, encoding, null);


        ImageView headerImage = findViewById(R.id.header_img);
        Glide.with(ArticleActivity.this)
                .asBitmap()
                .load(imageUrl)
                .apply(new RequestOptions().override(1000, 1000))
                .into(headerImage);
        this.contentLoaded = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        this.shareMenuItem = menu.findItem(R.id.action_share);
        this.shareMenuItem.setIcon(R.drawable.ic_share_white);
        // Registered here, not in onCreate, because onOffsetChanged below dereferences
        // shareMenuItem, which is set just above.
        this.appBar.addOnOffsetChangedListener(this);
        return true;
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Dark icons take over once the visible height drops below twice the minimum height; with
        // height 600 and minimum 150 the threshold is 300, so an offset of -350 leaves 250 and
        // picks this branch.
        if (this.collapsingToolbar.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(this.collapsingToolbar)) {
            // mutate gives the icon its own drawable state, so the tint does not spread to other
            // users of the same resource.
            this.shareMenuItem.getIcon().mutate().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
            this.actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
            this.actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);

        } else {
            this.shareMenuItem.getIcon().mutate().setColorFilter(ContextCompat.getColor(ArticleActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
            this.actionBar.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.gradient));
            this.actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The fade is set right after going back so it applies to this closing activity.
                super.onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
            case R.id.action_share:
                this.shareArticle();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
