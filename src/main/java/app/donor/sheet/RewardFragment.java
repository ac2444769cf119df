package app.donor.sheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.adapter.CouponRecycleViewAdapter;
import co.id.synolio.tranquil.model.Reward;
import co.id.synolio.tranquil.viewholders.RewardViewHolder;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Rewards page of the main screen: the reward catalogue (Firestore "rewards") as cards.
 */
public class RewardFragment extends Fragment {
    private FirestoreRecyclerAdapter<Reward, RewardViewHolder> rewardAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RecyclerView rewardRecyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_reward, container, false);
        rewardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        FirestoreRecyclerOptions<Reward> options = new FirestoreRecyclerOptions.Builder<Reward>()
                .setQuery(FirebaseFirestore.getInstance().collection("rewards"), Reward.class)
                .build();
        rewardAdapter = new CouponRecycleViewAdapter(options, getActivity());
        rewardRecyclerView.setAdapter(rewardAdapter);
        return rewardRecyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        rewardAdapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        rewardAdapter.stopListening();
    }
}
