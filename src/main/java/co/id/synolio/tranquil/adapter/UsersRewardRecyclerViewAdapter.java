/*
 * Shows the user's rewards from a Firestore query through FirebaseUI's adapter, in a full or
 * compact row layout. onBindViewHolder sets name and status, colours the status chip, builds a
 * short validity range from the two timestamps, loads the image only in full mode, and sets a
 * click handler. The click logs an analytics view_item event and opens DetailUserRewardActivity
 * with the reward's fields, then plays a slide animation. onDataChanged redraws the whole list
 * after each data update.
 */
package co.id.synolio.tranquil.adapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;

import com.bumptech.glide.request.RequestOptions;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.DetailUserRewardActivity;
import co.id.synolio.tranquil.model.UsersReward;
import co.id.synolio.tranquil.viewholders.UsersRewardViewHolder;

import com.bumptech.glide.Glide;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * activity supplies resources, the analytics context and the activity that starts the detail
 * screen; isCompact picks the layout and skips the image.
 */
public class UsersRewardRecyclerViewAdapter extends FirestoreRecyclerAdapter<UsersReward, UsersRewardViewHolder> {
    public FragmentActivity activity;
    public boolean isCompact;

    public UsersRewardRecyclerViewAdapter(FirestoreRecyclerOptions<UsersReward> options, FragmentActivity activity, boolean isCompact) {
        super(options);
        this.activity = activity;
        this.isCompact = isCompact;
    }

    @NonNull
    @Override
    public UsersRewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_users_reward_item, parent, false);
        // In compact mode this second inflation replaces the full layout, so the row holds the
        // compact views.
        if (isCompact)
            view = inflater.inflate(R.layout.fragment_users_reward_item_compact, parent, false);

        return new UsersRewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UsersRewardViewHolder holder,
                                    int position, @NonNull UsersReward model) {
        holder.name.setText(model.name);
        holder.status.setText(model.status);

        // A status other than "Belum dipakai" shows black on light gray; a null status or "Belum
        // dipakai" gets the layout's colors back, also in a row recycled from a used reward.
        if (model.status != null && !model.status.equals("Belum dipakai")) {
            holder.status.setTextColor(activity.getResources().getColor(R.color.black));
            holder.status.setChipBackgroundColor(ColorStateList.valueOf(activity.getResources().getColor(R.color.gray_light)));
        } else {
            holder.status.setTextColor(holder.statusTextColors);
            holder.status.setChipBackgroundColor(holder.statusChipColors);
        }

        // Both timestamps are read without a null check, so each reward needs validStartAt and
        // validEndAt.
        Date startDate = model.validStartAt.toDate();
        Date endDate = model.validEndAt.toDate();

        DateFormat onlyMonthDate = new SimpleDateFormat("MMM");
        DateFormat onlyYearDate = new SimpleDateFormat("yyyy");
        DateFormat onlyDayDate = new SimpleDateFormat("dd");
        DateFormat shortDate = new SimpleDateFormat("dd MMM");
        DateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        DateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String validDateRange = "";

        // The start shows only what differs from the end: 05 Mar 2021 to 20 Mar 2021 gives "05-20
        // Mar 2021", 05 Mar to 10 Apr 2021 gives "05 Mar-10 Apr 2021", and 28 Dec 2020 to 05 Jan
        // 2021 gives "28 Dec 2020-05 Jan 2021".
        if (onlyYearDate.format(startDate).equals(onlyYearDate.format(endDate))){
            if (onlyMonthDate.format(startDate).equals(onlyMonthDate.format(endDate))) {
                validDateRange = onlyDayDate.format(startDate);
            } else {
                validDateRange = shortDate.format(startDate);
            }
        } else {
            validDateRange = sdf.format(startDate);
        }

        // The end date is always printed in full with its year.
        validDateRange = validDateRange + "-" + df.format(endDate);

        holder.validPeriod.setText(validDateRange);

        // A lambda can only capture an effectively final local, and validDateRange is reassigned
        // above.
        String finalValidDateRange = validDateRange;
        // Compact rows load no image.
        if (!isCompact) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder_metal_background).transform(new CenterCrop(), new RoundedCorners(10));
            Glide.with(holder.itemView.getContext()).load(model.imageUrl).apply(options).into(holder.image);
        }

        // The handler captures this row's model, so a click reports and opens the reward bound to
        // the row at that moment.
        holder.mView.setOnClickListener(v -> {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, model.id);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, model.name);
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "usersReward");
            FirebaseAnalytics.getInstance(activity.getApplicationContext())
                    .logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

            Intent intent = new Intent(activity, DetailUserRewardActivity.class);
            intent.putExtra("rewardName", model.name);
            intent.putExtra("rewardID", model.id);
            intent.putExtra("rewardTnc", model.tnc);
            intent.putExtra("rewardGuide", model.guide);
            intent.putExtra("validPeriod", finalValidDateRange);
            intent.putExtra("status", model.status);

            // link and method are added only when non-null, so the detail screen finds no extra
            // for a missing one.
            if (model.link != null) {
                intent.putExtra("link", model.link);
            }

            if (model.method != null) {
                intent.putExtra("method", model.method);
            }

            activity.startActivity(intent);
            // The transition is overridden right after startActivity, so it applies to opening the
            // detail screen.
            activity.overridePendingTransition(R.anim.pull_in_right,
                    R.anim.push_out_right);
        });
    }

    /**
     * FirebaseUI calls this after each snapshot is applied; notifyDataSetChanged rebinds every
     * visible row.
     */
    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }
}
