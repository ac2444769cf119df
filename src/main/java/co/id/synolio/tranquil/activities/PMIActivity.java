/*
 * Lists entries from the Realtime Database path <firebase_node>/pmi-address, each with a name,
 * venue and phone, plus call and map buttons. The activity and EventAdapter share one ArrayList. A
 * live listener clears and refills it on every change, then tells the adapter to redraw. Call taps
 * go through OnPhoneClickListener to startDial, which only prefills the dialer. Map taps open the
 * Google Maps app at the entry's coordinates when it is installed. The listener is registered in
 * fetchEvents and removed in onDestroy.
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.model.Event;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class PMIActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public EventAdapter adapter;
    /**
     * The adapter holds this same list object, so it must only be changed in place. Assigning a
     * new list would leave the adapter showing the old one.
     */
    public ArrayList<Event> events;
    /**
     * Holds the number from the most recent call tap.
     */
    public String selectedPhone;
    /**
     * Kept so onDestroy can detach valueEventListener from the same reference.
     */
    public DatabaseReference databaseReference;
    public ValueEventListener valueEventListener;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0, 0 turns off the exit animation for back presses.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmi);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Info PMI");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back_black);

        events = new ArrayList<Event>();
        recyclerView = findViewById(R.id.pmi_recyclerView);
        // Tells the RecyclerView that content changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EventAdapter(events);
        adapter.setListener(new EventAdapter.OnPhoneClickListener() {
            @Override
            public void onPhoneClick(String pmiPhone) {
                selectedPhone = pmiPhone;
                startDial(pmiPhone);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        loadEvents();
    }

    private void loadEvents() {
        fetchEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // super.onBackPressed skips this class's override, so the up arrow keeps the
                // default transition instead of the one with no animation.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on fetchEvents having run from onCreate to assign both fields.
        databaseReference.removeEventListener(valueEventListener);
    }

    public final void startDial(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + phone)));
    }

    public final void fetchEvents() {
        databaseReference = FirebaseDatabase.getInstance().getReference(getString(R.string.firebase_node))
                .child("pmi-address");
        // keepSynced keeps a local copy of this path current, so the list can also be filled from
        // cached data.
        databaseReference.keepSynced(true);
        // This listener stays registered until onDestroy. Every change clears the list and rebuilds
        // it from all children.
        valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                events.clear();
                for (DataSnapshot snapshotQuery : snapshot.getChildren()) {
                    // Each child is mapped onto Event by field name, in the database's child
                    // order.
                    Event event = snapshotQuery.getValue(Event.class);
                    events.add(event);
                }
                // A full refresh rebinds every visible row after each rebuild.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Renders the shared list without copying it. Row count and contents always reflect the list's
     * current state.
     */
    public static class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
        public final List<Event> events;
        public OnPhoneClickListener listener;

        /**
         * Optional. While it is null, call taps do nothing.
         */
        public void setListener(OnPhoneClickListener listener) {
            this.listener = listener;
        }

        public EventAdapter(List<Event> events) {
            this.events = events;
        }

        @Override
        public int getItemCount() {
            return events.size();
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_pmi_item, parent, false);
            return new EventViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final EventViewHolder holder, final int position) {
            // The click handlers below read the row at the position captured at bind time.
            // notifyDataSetChanged rebinds rows after each rebuild, which refreshes that value.
            holder.nameView.setText(events.get(position).eventName);
            holder.venueView.setText(events.get(position).venue);
            holder.phoneView.setText(events.get(position).phone);

            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPhoneClick(events.get(position).phone);
                    }
                }
            });

            holder.mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With lat 1.5, longt 2.5 and name X, this builds "geo:1.5,2.5?q=1.5,2.5(X)".
                    // That centers the map and drops a labelled pin there.
                    Uri gmmIntentUri = Uri.parse("geo:" + events.get(position).lat + "," + events.get(position).longt + "?q=" + events.get(position).lat + "," + events.get(position).longt + "(" + events.get(position).eventName + ")");
                    Intent mapsIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // The package restriction targets the Google Maps app. If it cannot handle the
                    // intent, resolveActivity returns null and the tap is ignored.
                    mapsIntent.setPackage("com.google.android.apps.maps");
                    if (mapsIntent.resolveActivity(v.getContext().getPackageManager()) != null) {
                        v.getContext().startActivity(mapsIntent);
                    }
                }
            });
        }

        /**
         * Lets the adapter report a tapped phone number without knowing what the activity does
         * with it.
         */
        public interface OnPhoneClickListener {
            void onPhoneClick(String phone);
        }

        /**
         * The views are looked up once per holder and reused for every row bound to it.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameView;
            public final TextView phoneView;
            public final TextView venueView;
            public final Button callButton;
            public final Button mapButton;

            public EventViewHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.pmi_name);
                venueView = view.findViewById(R.id.pmi_desc);
                callButton = view.findViewById(R.id.call_button);
                mapButton = view.findViewById(R.id.map_button);
                phoneView = view.findViewById(R.id.pmi_phone);
            }
        }
    }
}
