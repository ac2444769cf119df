// Stand-in for FirebaseUI's FirestoreRecyclerAdapter (not served): while started, mirrors a query's snapshots into a RecyclerView.
package com.firebase.ui.firestore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps its own list of document snapshots in step with the query while started. Each full
 * snapshot is compared with the list, and RecyclerView gets remove, insert, move and change
 * notices, then onDataChanged.
 */
public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirestoreRecyclerOptions<T> options;
    private final List<DocumentSnapshot> snapshots = new ArrayList<>();
    private ListenerRegistration registration;

    public FirestoreRecyclerAdapter(@NonNull FirestoreRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        // The listener's error argument is dropped here, whereas FirebaseUI hands listen errors to
        // onError.
        if (registration == null) registration = options.query.addSnapshotListener((value, error) -> onSnapshot(value));
    }

    public void stopListening() {
        if (registration != null) registration.remove();
        registration = null;
        snapshots.clear();
        notifyDataSetChanged();
    }

    private void onSnapshot(QuerySnapshot value) {
        if (registration == null) return;
        Set<String> ids = new HashSet<>();
        for (DocumentSnapshot document : value) ids.add(document.getId());
        for (int i = 0; i < snapshots.size(); ) {
            if (ids.contains(snapshots.get(i).getId())) {
                i++;
            } else {
                snapshots.remove(i);
                notifyItemRemoved(i);
            }
        }
        int position = 0;
        for (DocumentSnapshot document : value) {
            int old = -1;
            for (int i = position; i < snapshots.size() && old < 0; i++) {
                if (snapshots.get(i).getId().equals(document.getId())) old = i;
            }
            if (old < 0) {
                snapshots.add(position, document);
                notifyItemInserted(position);
            } else {
                DocumentSnapshot previous = snapshots.remove(old);
                snapshots.add(position, document);
                if (old != position) notifyItemMoved(old, position);
                if (!previous.equals(document)) notifyItemChanged(position);
            }
            position++;
        }
        onDataChanged();
    }

    public void onDataChanged() {
    }

    @NonNull
    public T getItem(int position) {
        return snapshots.get(position).toObject(options.modelClass);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);
}
