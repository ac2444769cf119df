/*
 * Binds Firestore article documents into one of three row layouts and, on tap, routes each article
 * to a YouTube player, an in-app web view or the article reader by its type. The constructor's
 * viewType field, not RecyclerView's per-item view type, picks the layout in onCreateViewHolder
 * and decides in onBindViewHolder whether the source icon is loaded, so one adapter instance uses
 * one layout for all its rows. onItemClick logs a view_item analytics event, dispatches to
 * openYoutube, openWebView or openArticle, then applies the slide transition.
 */
package co.id.synolio.tranquil.adapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;

import com.bumptech.glide.request.RequestOptions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.ArticleActivity;
import co.id.synolio.tranquil.activities.ArticleWebViewActivity;
import co.id.synolio.tranquil.activities.YoutubePlayerActivity;
import co.id.synolio.tranquil.model.Article;
import co.id.synolio.tranquil.viewholders.ArticleViewHolder;

import com.bumptech.glide.Glide;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ArticleRecyclerViewAdapter extends FirestoreRecyclerAdapter<Article, ArticleViewHolder> {


    public FragmentActivity activity;
    /**
     * Layout code: 200 and 202 select their own layouts, 201 or any other value selects
     * item_view_article, and only 201 loads the source icon.
     */
    public int viewType;

    public ArticleRecyclerViewAdapter(@NonNull FirestoreRecyclerOptions<Article> options, FragmentActivity activity, int viewType) {
        super(options);
        this.activity = activity;
        this.viewType = viewType;
    }

    @Override
    public void onDataChanged() {
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, final int position, @NonNull final Article model) {
        holder.titleTextView.setText(model.title);
        holder.sourceTextView.setText(model.source);
        // For codes other than 201 the holder's sourceImage is left untouched.
        if(viewType == 201){
            Glide.with(holder.itemView.getContext())
                    .load(model.sourceIcon)
                    .apply(new RequestOptions().placeholder(R.mipmap.ic_placeholder))
                    .into(holder.sourceImage);
        }

        RequestOptions requestOptions = new RequestOptions();
        // Centre-crop runs before the 10-pixel rounding, and ic_image_load shows until the image
        // arrives.
        requestOptions = requestOptions.placeholder(R.drawable.ic_image_load).transforms(new CenterCrop(),new RoundedCorners(10));

        Glide.with(holder.itemView.getContext())
                .load(model.img_source)
                .apply(requestOptions)
                .into(holder.mImageView);
        // The listener captures this bind's model, so a recycled holder opens the article it
        // currently shows.
        holder.mView.setOnClickListener(view -> onItemClick(model, view));
    }



    public final void onItemClick(Article article, View view) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, article.title);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, article.title);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "article");
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // type must not be null, since a switch on a null String throws NullPointerException; any
        // value other than "youtube" or "external_link" opens the reader.
        switch (article.type) {
            case "youtube":
                // For video articles, content is passed as the video URL and id_fact as the video
                // id.
                openYoutube(article.content, article.id_fact, article.title, article.source, article.sourceIcon);
                break;
            case "external_link":
                // For external links, content is passed as the URL to load.
                openWebView(article.content);
                break;
            default:
                openArticle(article);
                break;
        }

        // Runs after whichever screen was started; each open method also sets the same animation
        // right after its own startActivity.
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

    }


    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        // Switches on the field, ignoring the viewType parameter, so every row gets the layout
        // chosen at construction.
        switch (this.viewType){
            case 200:
                view = layoutInflater.inflate(R.layout.item_view_article_2, parent, false);
                break;
            case 202:
                view = layoutInflater.inflate(R.layout.item_view_article_news, parent, false);
                break;
            case 201:
            default:
                view = layoutInflater.inflate(R.layout.item_view_article, parent, false);
                break;
        }
        return new ArticleViewHolder(view);
    }

    public void openWebView(String url) {
        activity.startActivity(new Intent(activity, ArticleWebViewActivity.class)
                .putExtra("article_url", url));
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }


    public void openArticle(Article article) {
        // The application context only names the target component; startActivity is called on the
        // activity, so no new-task flag is needed.
        Intent articleIntent = new Intent(activity.getApplicationContext(), ArticleActivity.class);
        articleIntent.putExtra("idArticle", article.id_fact)
                .putExtra("titleArticle", article.title)
                .putExtra("content", article.content)
                .putExtra("imageUrl", article.img_source)
                .putExtra("url", article.url);

        activity.startActivity(articleIntent);

        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

    }

    public void openYoutube(String url, String youtubeId, String title, String source, String sourceIcon) {
        Intent intent = new Intent(activity, YoutubePlayerActivity.class);
        intent.putExtra("youtube_video_id", youtubeId);
        intent.putExtra("youtube_video_title", title);
        intent.putExtra("youtube_video_url", url);
        intent.putExtra("youtube_video_source", source);
        intent.putExtra("youtube_video_source_icon", sourceIcon);
        // If the player screen cannot be resolved, the catch falls back to the web view with the
        // same URL, so the tap still opens something.
        try {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } catch (ActivityNotFoundException ignored) {
            openWebView(url);
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }

    }
}
