/*
 * Shows past events in a RecyclerView, one card per Event, and sends a tap on a card to the screen
 * or dialog that fits the event's numeric type. The types are 1 donor, 15 submitted history, 20
 * blood test and 25 online donation; any other value is a registration or reminder. bindPastEvent
 * derives the status text, icon, tint colour and click action from that type. Dates arrive as
 * yyyy-MM-dd strings and are reformatted through DateHelper into a day-name and month-name form.
 * History cards open the stored photo URL in a zoomable WebView dialog via showDocument, which
 * shares one progress-dialog field with its page-load callback.
 */
package co.id.synolio.tranquil.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.DetailBloodDonationActivity;
import co.id.synolio.tranquil.activities.DetailBloodTestActivity;
import co.id.synolio.tranquil.activities.DetailRegistrationActivity;
import co.id.synolio.tranquil.model.Event;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import utils.DateHelper;

/**
 * Raw adapter type, so onBindViewHolder casts every holder to PastEventHolder; the cast holds
 * because onCreateViewHolder ignores viewType and always builds that holder.
 */
public class HistoryRecycleViewAdapter extends RecyclerView.Adapter{
    public List<Event> events;
    public FragmentActivity activity;
    /**
     * Holds the loading dialog from the most recent showDocument call; the page-finished callback
     * reads this field rather than a local, so a later call replaces the dialog that callback will
     * dismiss.
     */
    public ProgressDialog loadingDialog;
    public boolean enabled;


    /**
     * The list is kept by reference, so the caller must follow any change to it with a notify call
     * before the RecyclerView shows it.
     */
    public HistoryRecycleViewAdapter(List<Event> events, FragmentActivity activity, String eventID, boolean enabled) {
        this.events = events;
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_past, parent, false);
        return new PastEventHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PastEventHolder pastHolder = (PastEventHolder) holder;

        bindPastEvent(pastHolder, position);
    }

    //Event terdahulu
    public final void bindPastEvent(PastEventHolder holder, int position) {
        // startDate must match this pattern; a parse failure is only logged and currentDate keeps
        // the current time, so the card then shows today's date.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        DateHelper dateFormatter = new DateHelper();
        String startDate = events.get(position).startDate;
        String hour = events.get(position).getSelectedHour();
        Calendar currentDate = Calendar.getInstance();
        try {
            currentDate.setTime(formatter.parse(startDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only these four type codes are special; every other value, including unknown ones, is
        // handled as a registration or reminder entry below.
        boolean isDonor = events.get(position).type == 1;
        boolean isHistory = events.get(position).type == 15;
        boolean isTest = events.get(position).type == 20;
        boolean isDonasi = events.get(position).type == 25;

        // Bold is applied only for donor rows; string concatenation below calls toString and drops
        // spans, while the donor branch appends the builder itself and keeps it bold.
        SpannableStringBuilder eventName   = new SpannableStringBuilder(events.get(position).title);
        if (isDonor) {
            eventName.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, eventName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The day of month is not zero padded, so the fifth shows as 5; day and month names come
        // from DateHelper.
        String date      = dateFormatter.getDayName(currentDate) + ", " + currentDate.get(Calendar.DAY_OF_MONTH) + " " + dateFormatter.getMonthName(currentDate) + " " + currentDate.get(Calendar.YEAR);

        holder.dateText.setText(date);

        if (isDonor) {
            holder.statusText.setText(new SpannableStringBuilder("Donor di ").append(eventName));
        } else if (isHistory) {
            holder.statusText.setText("Telah submit history donor");
        } else if (!isDonor && !isDonasi && !isTest) {
            if (!hour.equals("")) {
                holder.statusText.setText("Terdaftar di " + eventName);
            } else if (hour.equals("")){
                holder.statusText.setText("Pengingat aktif untuk " + eventName );
            }
        } else if (isTest){
            holder.statusText.setText("Tes darah di "+eventName);
        } else if(isDonasi) {
            holder.statusText.setText("Donasi Rp " + eventName);
        }

        int iconRes;

        // Donor, test and donation rows get the donor icon; history, registration and reminder
        // rows get the calendar icon.
        if (isDonor || isTest || isDonasi) {
            iconRes = R.drawable.ic_donor;

        } else  {
            iconRes = R.drawable.ic_calendar;
        }

        Glide.with(holder.itemView.getContext()).load(iconRes).into(holder.eventIcon);

        // Light gray is the fallback tint, so registration and reminder rows, which match none of
        // the branches below, keep it.
        int color = R.color.colorLightGray;

        if (isDonor)
        {
            color = R.color.colorRed;
        } else if (isTest) {
            color = R.color.colorBlue;
        } else if (isDonasi){
            color = R.color.colorGreen;
        } else if (isHistory){
            color = R.color.colorGreyDark;
        }

        holder.tintedIcon.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), color));
        // The date passed to detail screens is the formatted display text, not the yyyy-MM-dd
        // source.
        // position is captured at bind time, so the list must be re-bound after items move or the
        // tap opens another event.
        holder.cardRewardLinear.setOnClickListener(v -> {
            // A type 15 history row also lands in the registration branch here, but the
            // documentLayout listener set at the end of this method replaces this one, because
            // both fields hold the same view.
            Intent intent = null;
            if (isDonor) {
                intent = new Intent(v.getContext(), DetailBloodDonationActivity.class);
                intent.putExtra("bloodPressure", events.get(position).sistol + "/" + events.get(position).diastol);
                intent.putExtra("hemoglobin", events.get(position).hb);
                intent.putExtra("imltd", events.get(position).imltd);
                intent.putExtra("date", date);
                intent.putExtra("venue", events.get(position).title);

            } else if (!isDonor && !isDonasi && !isTest){
                // Reminder entries have no detail screen, so tapping them does nothing.
                if (events.get(position).selectedHour.equals("")) {
                    return;
                }

                intent = new Intent(v.getContext(), DetailRegistrationActivity.class);
                intent.putExtra("eventID", events.get(position).id_event);
                intent.putExtra("eventName", events.get(position).title);
                intent.putExtra("eventDate", date);
                intent.putExtra("eventHour", events.get(position).selectedHour);
                intent.putExtra("eventLocation", events.get(position).venue);
            }
             else if (isDonasi) {
                // Donation rows show a dialog instead of a screen; its Share button sends a
                // plain-text message to any app that accepts ACTION_SEND.
                AlertDialog.Builder alert = new AlertDialog.Builder(holder.itemView.getContext());

                alert.setTitle("Riwayat Donasi Online")
                        .setMessage("Anda telah berhasil mendonasikan Rp " + eventName + ".")
                        .setPositiveButton("Share", (dialog, which) -> {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Saya telah mendonasikan Rp " + events.get(position).title + ". Ayo ikut berdonasi untuk kemanusiaan \n" +
                                    "via @sampleapp");
                            sendIntent.setType("text/plain");
                            holder.itemView.getContext().startActivity(sendIntent);

                        })
                        .setIcon(null)
                        .show();
                // Returns before startActivity, since intent stays null in this branch.
                return;
            } else if (isTest) {
                intent = new Intent(v.getContext(), DetailBloodTestActivity.class);
                intent.putExtra("hematologyStatus", events.get(position).hematologyStatus);
                intent.putExtra("bloodSugar", events.get(position).bloodSugar);
                intent.putExtra("hba1c", events.get(position).hba1c);
                intent.putExtra("lipidStatus", events.get(position).lipidStatus);
                intent.putExtra("cholesterol", events.get(position).cholesterol);
                intent.putExtra("uricAcid", events.get(position).uricAcid);
                intent.putExtra("egfr", events.get(position).egfr);
                intent.putExtra("creatinine", events.get(position).creatinine);
                intent.putExtra("liverStatus", events.get(position).liverStatus);
                intent.putExtra("urineStatus", events.get(position).urineStatus);
                intent.putExtra("electrolyteStatus", events.get(position).electrolyteStatus);
                intent.putExtra("pdf", events.get(position).pdf);
                intent.putExtra("pdf2", events.get(position).pdf2);
                intent.putExtra("date", date);
                intent.putExtra("venue", events.get(position).venue);
            }

            // Every path that reaches here has built an intent; the donation and empty-hour
            // reminder cases returned earlier.
            v.getContext().startActivity(intent);
        });


        // A view keeps only one click listener, so for history rows this replaces the detail
        // listener set above. Non-history rows get the detail listener back on every bind, so a
        // recycled holder does not keep a document listener.
        if (isHistory) {
            holder.documentLayout.setOnClickListener(view -> showDocument(holder, position, view));
        }
    }

    /**
     * Loads the event's photoUrl into a WebView inside an alert dialog, then shows a progress
     * dialog on top that the WebViewClient dismisses once the page finishes. position is the value
     * captured when the row was bound.
     */
    public final void showDocument(PastEventHolder holder, int position, View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(holder.itemView.getContext());
        final WebView wv = new WebView(holder.itemView.getContext());
        wv.getSettings().setUseWideViewPort(true);
        // A 1 percent scale is below any real fit, so with the wide viewport the page opens fully
        // zoomed out; the zoom settings let the user pinch in.
        wv.setInitialScale(1);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.loadUrl(events.get(position).photoUrl);
        alertDialog.setView(wv);
        Dialog openDocument = alertDialog.create();
        openDocument.setOnShowListener(dialog -> {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        });
        openDocument.show();
        // Shown after the document dialog so it sits above it; ProgressDialog.show creates and
        // displays it in one call.
        loadingDialog = ProgressDialog.show(holder.itemView.getContext(), "Showing Document", "Loading...");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires again for each link followed in this WebView, so isShowing
                // keeps later calls from dismissing an already closed dialog.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Uses two lookup styles: ButterKnife fills cardRewardLinear through its binding class, and
     * the other views are found by id in the constructor.
     */
    public static class PastEventHolder extends RecyclerView.ViewHolder {
        public ImageView tintedIcon, eventIcon;
        public TextView statusText, dateText;
        @BindView(R.id.cardRewardLinear)
        LinearLayout cardRewardLinear;
        public LinearLayout documentLayout;

        public PastEventHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            statusText    = itemView.findViewById(R.id.statusText);
            dateText      = itemView.findViewById(R.id.dateText);
            eventIcon     = itemView.findViewById(R.id.eventIcon);
            tintedIcon    = itemView.findViewById(R.id.tintedIcon);
            // same view as cardRewardLinear
            documentLayout = itemView.findViewById(R.id.cardRewardLinear);

        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the count follows its current size.
        return events.size();
    }
}
