/*
 * Shows a live list of Firestore "challenges" documents whose status field is true. onAttach
 * requires the host context to implement ChallengeInteractionListener. onCreate reads an optional
 * column count. onCreateView inflates the layout, fetches the collection reference and then calls
 * setupRecyclerView, which builds the query adapter and starts listening. onDestroyView stops that
 * listening, so each created view pairs one start with one stop.
 */
package co.id.synolio.tranquil.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.adapter.ChallengeRecyclerViewAdapter;
import co.id.synolio.tranquil.model.Challenge;
import co.id.synolio.tranquil.viewholders.ChallengeViewHolder;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

public class ChallengeFragment extends Fragment {

    public FirestoreRecyclerAdapter<Challenge, ChallengeViewHolder> adapter;
    public RecyclerView recyclerView;
    public int columnCount = 1;
    public CollectionReference challengesRef;
    public ChallengeInteractionListener listener;

    /**
     * Needs recyclerView and challengesRef to be assigned first, which onCreateView does just
     * before calling this; called earlier, either would be null and throw. The list always uses a
     * single-column LinearLayoutManager whatever columnCount holds.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        FirestoreRecyclerOptions<Challenge> options = new FirestoreRecyclerOptions.Builder<Challenge>()
                .setQuery(challengesRef.whereEqualTo("status", true), Challenge.class)
                .build();

        adapter = new ChallengeRecyclerViewAdapter(options, recyclerView);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
            }
        });

        // Listening starts here, with each new view, and onDestroyView stops it.
        adapter.startListening();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface throws a RuntimeException and
        // aborts the attach.
        if (context instanceof ChallengeInteractionListener) {
            listener = (ChallengeInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    public ChallengeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, columnCount keeps its default of 1; if arguments exist without the
        // "column-count" key, Bundle.getInt yields 0.
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenge, container, false);

        // The cast requires the fragment_challenge layout's root view to be a RecyclerView,
        // otherwise a ClassCastException is thrown.
        recyclerView = (RecyclerView) view;
        challengesRef = FirebaseFirestore.getInstance().collection("challenges");
        setupRecyclerView();

        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before setupRecyclerView ran, since the adapter
        // is only created there.
        if (adapter != null) {
            adapter.stopListening();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding the detached host context.
        listener = null;
    }

    public interface ChallengeInteractionListener {
        void onChallengeSelected(Challenge challenge);
    }

}
