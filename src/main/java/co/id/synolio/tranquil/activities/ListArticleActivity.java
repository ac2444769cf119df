/*
 * Shows a detail screen built from Intent extras: a header image, a title, a subtitle and a
 * description on a caller-supplied background color, above a live list of articles from the
 * Firestore "articles" collection. onCreate fills the views and chooses the query. An app-bar
 * offset listener swaps the large title and subtitle for the collapsed toolbar title as the header
 * scrolls. The adapter built in onCreate starts listening in onStart and stops in onStop, so it
 * pushes updates only while the screen is visible.
 */
package co.id.synolio.tranquil.activities;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.request.RequestOptions;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.adapter.ArticleRecyclerViewAdapter;
import co.id.synolio.tranquil.model.Article;
import co.id.synolio.tranquil.viewholders.ArticleViewHolder;

import com.bumptech.glide.Glide;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

public class ListArticleActivity extends AppCompatActivity {
    public ImageView headerImage;
    public TextView subtitleView;
    public TextView titleView;
    public CollectionReference articlesRef;
    public TextView descriptionView;

    public RecyclerView articleList;
    public FirestoreRecyclerAdapter<Article, ArticleViewHolder> adapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Loads the ThreeTen backport time-zone data for this context before any view or adapter
        // is created.
        com.jakewharton.threetenabp.AndroidThreeTen.init(this);
        setContentView(R.layout.activity_list_article);
        ButterKnife.bind(this);
        // Chooses which query fills the list below; when the extra is absent it defaults to false,
        // so the list filters by the "id" extra.
        boolean isBloodTest = getIntent().getBooleanExtra("isBloodTest", false);
        final String articleId = getIntent().getStringExtra("id");
        final String title = getIntent().getStringExtra("title");
        String subtitle = getIntent().getStringExtra("subtitle");
        String description = getIntent().getStringExtra("description");
        String imageUrl = getIntent().getStringExtra("imageUrl");
        // Passed straight to Color.parseColor for the status bar and the toolbar, so it must be a
        // color string that method accepts, such as "#RRGGBB".
        final String backgroundColor = getIntent().getStringExtra("backgroundColor");
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(backgroundColor));
        // A light status bar draws dark icons over the supplied color, and layout-fullscreen lets
        // content draw under the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        AppBarLayout appbar = findViewById(R.id.appbar);

        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setBackgroundColor(Color.parseColor(backgroundColor));
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.white));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));

        final Toolbar toolbar = findViewById(R.id.main_toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable drawableR = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back));
        DrawableCompat.setTint(drawableR, Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(drawableR);

        headerImage = findViewById(R.id.header_image);
        // Center-crop runs before rounding, so the 10-pixel corners are cut from the
        // already-cropped image; the placeholder shows until imageUrl loads.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.placeholder).transform(new CenterCrop(), new RoundedCorners(10));
        Glide.with(this).load(imageUrl).apply(requestOptions).into(headerImage);

        descriptionView = findViewById(R.id.description);
        descriptionView.setText(description);

        titleView = findViewById(R.id.title);
        titleView.setText(title);

        subtitleView = findViewById(R.id.subtitle);
        subtitleView.setText(subtitle);

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Starts true, so the first callback that is not fully collapsed takes the else branch
            // and shows the large title and subtitle.
            public boolean collapsed = true;
            // -1 means not yet read; the range is read on the first callback and reused after
            // that.
            public int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset runs from 0 when fully expanded down to minus the scroll range when
                // fully collapsed; with a range of 300, an offset of -300 gives 0 here and the
                // toolbar takes over the title.
                if (totalScrollRange + offset == 0) {
                    collapsingToolbar.setTitle(title);
                    titleView.setVisibility(View.GONE);
                    subtitleView.setVisibility(View.GONE);
                    collapsed = true;
                } else if (collapsed) {
                    collapsingToolbar.setTitle(" ");
                    titleView.setVisibility(View.VISIBLE);
                    subtitleView.setVisibility(View.VISIBLE);
                    collapsed = false;
                }
            }
        });

        articleList = findViewById(R.id.list_article);
        articleList.setLayoutManager(new LinearLayoutManager(this));

        articlesRef = FirebaseFirestore.getInstance().collection("articles");
        FirestoreRecyclerOptions<Article> options;
        // Blood-test mode lists every article whose isBloodTest is true; otherwise it lists
        // articles whose categoryId equals the "id" extra.
        if (!isBloodTest) {
            options =
                new FirestoreRecyclerOptions.Builder<Article>()
                    .setQuery(
                        articlesRef.whereEqualTo("categoryId", articleId),
                        Article.class
                    ).build();
        } else {
            options =
                new FirestoreRecyclerOptions.Builder<Article>()
                    .setQuery(
                        articlesRef.whereEqualTo("isBloodTest", true),
                        Article.class
                    ).build();
        }
        // The adapter gets no data until startListening runs in onStart.
        adapter = new ArticleRecyclerViewAdapter(options, this, 202);
        articleList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow acts like the back button and plays the slide-out animation instead of the
        // default transition.
        if (menuItem.getItemId() == android.R.id.home) {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skips stopping when onCreate never reached the adapter assignment.
        if (this.adapter != null) {
            this.adapter.stopListening();
        }
    }
}
