/*
 * Shows Firestore challenges as an expandable list where at most one row at a time reveals its
 * details and button, and hands the chosen challenge to a listener. selectedPosition is the shared
 * state: onBindViewHolder expands the row whose adapter position equals it, and selectChallenge
 * toggles it and rebinds every row inside a delayed transition on recyclerView so the change
 * animates. The public listener is not set by the constructor; callers assign it, and button taps
 * do nothing while it is null.
 */
package co.id.synolio.tranquil.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.fragment.ChallengeFragment;
import co.id.synolio.tranquil.model.Challenge;
import co.id.synolio.tranquil.viewholders.ChallengeViewHolder;

import com.bumptech.glide.Glide;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

public class ChallengeRecyclerViewAdapter extends FirestoreRecyclerAdapter<Challenge, ChallengeViewHolder> {

    /**
     * -1 means no row is expanded; it stores an adapter position, not a challenge id, so inserted
     * or removed documents shift which challenge appears expanded.
     */
    public int selectedPosition = -1;
    /**
     * Scene root for the expand/collapse transition.
     */
    public RecyclerView recyclerView;
    public ChallengeFragment.ChallengeInteractionListener listener;

    public ChallengeRecyclerViewAdapter(@NonNull FirestoreRecyclerOptions<Challenge> options, RecyclerView recyclerView) {
        super(options);

        this.recyclerView = recyclerView;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ChallengeViewHolder holder, int position, @NonNull Challenge model) {
        holder.detail.setText(model.getDetails());
        holder.contentView.setText(model.getContent());

        // With selectedPosition 2, only row 2 shows its detail and button; every other row hides
        // both.
        boolean isSelected = position == selectedPosition;
        holder.detail.setVisibility(isSelected ? VISIBLE : GONE);
        holder.challengeButton.setVisibility(isSelected ? VISIBLE : GONE);
        // Activated state lets state-list drawables keyed on it style the expanded row.
        holder.itemView.setActivated(isSelected);
        holder.point.setText(String.valueOf(model.getPointReward()));

        // isSelected and position are captured at bind time; each selection rebinds all rows, so
        // the captured values stay current.
        holder.mView.setOnClickListener(view -> selectChallenge(isSelected, position, view));
        holder.challengeButton.setOnClickListener(view -> onChallengeButtonClick(model, view));
        int image;
        // Ids "1" to "5" each get a dedicated icon; any other id shows the medal.
        switch (model.getId()) {
            case "1":
                image = R.drawable.ic_road_95;
                break;
            case "2":
                image = R.drawable.ic_calendar_star_48;
                break;
            case "3":
                image = R.drawable.ic_emoij_96;
                break;
            case "4":
                image = R.drawable.ic_chat_round_96;
                break;
            case "5":
                image = R.drawable.ic_bank_96;
                break;
            default:
                image = R.drawable.ic_medal;
        }
        Glide.with(holder.mView.getContext()).load(image).into(holder.icon);
    }

    // Tapping the selected item collapses it; tapping another one expands that one instead.
    @SuppressLint("NotifyDataSetChanged")
    public final void selectChallenge(boolean isSelected, int position, View view) {
        selectedPosition = isSelected ? -1 : position;
        // Must run before notifyDataSetChanged so the transition records the layout before the
        // change.
        TransitionManager.beginDelayedTransition(recyclerView);
        notifyDataSetChanged();
    }

    public final void onChallengeButtonClick(Challenge model, View view) {
        if (listener != null) {
            listener.onChallengeSelected(model);
        }
    }

    @NonNull
    @Override
    public ChallengeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChallengeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_challenge, parent, false));
    }

}
