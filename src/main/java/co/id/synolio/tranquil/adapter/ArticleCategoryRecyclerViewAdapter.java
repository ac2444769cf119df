/*
 * Binds article category documents from a Firestore query into cards and opens the article list
 * for a tapped category. FirestoreRecyclerAdapter hands each ArticleCategory model to
 * onBindViewHolder, which fills the text, card colour and a Glide-loaded image and attaches a
 * click listener. A tap goes through openCategory, which logs a view_item analytics event, starts
 * ListArticleActivity with the category's fields as extras, then applies a slide transition. The
 * activity given to the constructor serves both the analytics call and the transition, so it must
 * be non-null before any row is tapped.
 */
package co.id.synolio.tranquil.adapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;

import com.bumptech.glide.request.RequestOptions;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.ListArticleActivity;
import co.id.synolio.tranquil.model.ArticleCategory;
import co.id.synolio.tranquil.viewholders.ArticleCategoryViewHolder;

import com.bumptech.glide.Glide;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ArticleCategoryRecyclerViewAdapter extends FirestoreRecyclerAdapter<ArticleCategory, ArticleCategoryViewHolder> {

    public FragmentActivity activity;

    public ArticleCategoryRecyclerViewAdapter(@NonNull FirestoreRecyclerOptions<ArticleCategory> options, FragmentActivity activity) {
        super(options);
        this.activity = activity;
    }

    @Override
    public void onDataChanged() {
        // Rebinds every row after each batch of snapshot changes, on top of the per-item
        // notifications the base adapter sends.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleCategoryViewHolder holder, final int position, @NonNull final ArticleCategory model) {
        holder.title.setText(model.title);
        holder.subtitle.setText(model.subtitle);
        // backgroundColor must be a string Color.parseColor accepts, such as "#RRGGBB" or a named
        // colour, or binding this row throws IllegalArgumentException.
        holder.cardView.setCardBackgroundColor(Color.parseColor(model.backgroundColor));



        RequestOptions requestOptions = new RequestOptions();
        // The placeholder shows while loading; centre-crop runs before the 10-pixel corner
        // rounding, so the corners are cut from the already cropped image.
        requestOptions = requestOptions.placeholder(R.drawable.ic_image_load).transforms(new CenterCrop(),new RoundedCorners(10));

        Glide.with(holder.itemView.getContext())
                .load(model.imageUrl)
                .apply(requestOptions)
                .into(holder.image);
        // The listener captures this bind's model, so a recycled holder always opens the category
        // it currently shows.
        holder.mView.setOnClickListener(view -> {
            openCategory(model, view);
        });
    }



    public final void openCategory(ArticleCategory category, View view) {
        Bundle bundle = new Bundle();
        // The title serves as both item id and item name in the analytics event.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, category.title);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category.title);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "article");
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // These extra keys are what ListArticleActivity receives; isBloodTest is always false when
        // launched from this adapter.
        Intent articleIntent = new Intent(view.getContext(), ListArticleActivity.class);
        articleIntent.putExtra("id", category.id);
        articleIntent.putExtra("title", category.title);
        articleIntent.putExtra("subtitle", category.subtitle);
        articleIntent.putExtra("description", category.description);
        articleIntent.putExtra("imageUrl", category.imageUrl);
        articleIntent.putExtra("backgroundColor", category.backgroundColor);
        articleIntent.putExtra("isBloodTest", false);
        view.getContext().startActivity(articleIntent);

        // Must follow startActivity, because overridePendingTransition applies to the activity
        // switch just requested.
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

    }


    @NonNull
    @Override
    public ArticleCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_article_category, parent, false);
        return new ArticleCategoryViewHolder(view);
    }
}
