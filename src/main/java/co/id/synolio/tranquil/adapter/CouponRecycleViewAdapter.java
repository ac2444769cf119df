/*
 * Lists Firestore rewards as image cards, dimming those not marked valid, and opens a detail
 * screen for a tapped reward. onBindViewHolder loads the image with Glide, sets its opacity from
 * status_valid, and attaches a click listener carrying a FirebaseAnalytics instance.
 * openRewardDetail logs a select_content event and starts DetailRewardActivity with the reward's
 * fields as extras.
 */
package co.id.synolio.tranquil.adapter;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;

import com.bumptech.glide.request.RequestOptions;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.DetailRewardActivity;
import co.id.synolio.tranquil.model.Reward;
import co.id.synolio.tranquil.viewholders.RewardViewHolder;

import com.bumptech.glide.Glide;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;

public class CouponRecycleViewAdapter extends FirestoreRecyclerAdapter<Reward, RewardViewHolder> {


    public FragmentActivity activity;


    public CouponRecycleViewAdapter(@NonNull FirestoreRecyclerOptions<Reward> options, FragmentActivity activity) {
        super(options);
        this.activity = activity;
    }

    @Override
    public void onDataChanged() {
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, int position, @NonNull final Reward model) {
        Glide.with(holder.itemView.getContext())
                .load(model.image_url)
                .apply(new RequestOptions().error(R.drawable.ic_image_load))
                .into(holder.rewardImage);
        // Only status_valid 1 is drawn fully opaque; any other value, such as 0, is drawn at half
        // opacity.
        if (model.status_valid == 1) holder.rewardImage.setAlpha(1.0f);
        else holder.rewardImage.setAlpha(0.5f);

        holder.rewardName.setText(model.reward);

        // getInstance returns the shared analytics instance, looked up again on every bind.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());

        // The listener captures this bind's model, so a recycled card opens the reward it
        // currently shows.
        holder.rewardCard.setOnClickListener(view -> openRewardDetail(model, firebaseAnalytics, view));
    }

    public final void openRewardDetail(Reward model, FirebaseAnalytics firebaseAnalytics, View view) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, model.reward);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "reward");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Intent detailReward = new Intent(activity, DetailRewardActivity.class);
        detailReward.putExtra("rewardImage", model.image_url);
        detailReward.putExtra("rewardName", model.reward);
        // Concatenating with "" turns the numbers into strings, so points 150 arrives as "150" and
        // the detail screen reads both values as String extras.
        detailReward.putExtra("rewardPoint", "" + model.points);
        detailReward.putExtra("rewardID", "" + model.id_reward);
        detailReward.putExtra("rewardDescription", model.description);
        detailReward.putExtra("merchant", model.store_name);
        detailReward.putExtra("instagram", model.instagram);
        // validUntil must be non-null; the day is two digits and the month is spelled out in the
        // device's default locale.
        detailReward.putExtra("validUntil", new SimpleDateFormat("dd MMMM yyyy").format(model.validUntil));
        detailReward.putExtra("isClaimable", model.isClaimable);
        detailReward.putExtra("ctaLink", model.ctaLink);
        detailReward.putExtra("id", model.id);
        activity.startActivity(detailReward);
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_reward, parent, false);
        return new RewardViewHolder(view);
    }
}
