/*
 * Shows a bottom sheet listing an event's time slots as chips and passes the chosen slot on to
 * DetailConfirmationActivity. setupDialog reads the event fields and a schedule map from the
 * fragment arguments, builds one chip per hour in the quota map, and marks hours whose
 * registration count has reached the quota as full. Checking a chip stores its label in
 * selectedHour and enables the submit button, whose click forwards the event fields and that hour
 * in an Intent. The arguments must be set before the dialog is created, since they are read there
 * without a null check.
 */
package app.donor.sheet;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.DetailConfirmationActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class EventScheduleSheet extends BottomSheetDialogFragment {
    /**
     * Label of the last checked chip; it is null until a chip is checked, and submit is only
     * enabled after that happens.
     */
    public String selectedHour;
    public MaterialButton submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_schedule, null);
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
        }

        ChipGroup chipGroup = contentView.findViewById(R.id.chip_group);
        submitButton = contentView.findViewById(R.id.btn_submit_time);
        // Submit starts greyed out and disabled so nothing can be sent before an hour is picked.
        submitButton.setEnabled(false);
        submitButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey_normal));

        Bundle bundle = this.getArguments();
        String eventID = bundle.getString("eventID");
        String eventName = bundle.getString("eventName");
        String eventVenue = bundle.getString("editTextEventVenue");
        String eventStartDate = bundle.getString("eventStartDate");
        String eventStartHour = bundle.getString("eventStartHour");
        // The schedule map must hold a "quota" and a "registration" map, each keyed by hour label
        // with a Long count.
        HashMap schedule = (HashMap) bundle.getSerializable("schedule");
        HashMap<String, Long> quota = (HashMap<String, Long>) schedule.get("quota");
        HashMap<String, Long> regCount = (HashMap<String, Long>) schedule.get("registration");

        ArrayList<String> availableHours = new ArrayList<>();
        availableHours.addAll(quota.keySet());
        // Sorting compares the labels as text, so 10:00 sorts before 9:00; labels need a fixed
        // width such as 09:00 to come out in time order.
        Collections.sort(availableHours, String::compareToIgnoreCase);

        for (String hours : availableHours) {
            Chip chip = new Chip(contentView.getContext());
            chip.setText(hours);
            chipGroup.addView(chip);
            chip.setClickable(true);
            chip.setCheckable(true);

            // Every quota hour needs an entry in the registration map too, since a missing one
            // yields null and unboxing it in the comparison below throws.
            Long qtyReg = regCount.get(hours);
            Long qtyQuota = quota.get(hours);

            // A full hour stays visible but cannot be selected
            if (qtyReg >= qtyQuota) {
                chip.setClickable(false);
                chip.setCheckable(false);
                chip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.red_normal)));
                // Setting a click listener makes the chip clickable again, so a tap reaches this
                // toast while setCheckable(false) still keeps it from being checked; for example a
                // quota of 20 with 20 registrations gives a red chip that only shows the toast.
                chip.setOnClickListener(v -> {
                    Toast.makeText(getContext(), "Kuota pada pukul " + hours + " sudah penuh", Toast.LENGTH_SHORT).show();
                });
            }
        }

        // Stores the checked chip's label as the hour and turns submit on; unchecking the chip
        // turns submit off again.
        chipGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // When nothing is checked, checkedId is View.NO_ID, and findViewById returns null for
            // it.
            Chip chip = contentView.findViewById(checkedId);
            if (chip == null) {
                submitButton.setEnabled(false);
                submitButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey_normal));
                return;
            }
            selectedHour = chip.getText().toString();
            submitButton.setEnabled(true);
            submitButton.setBackgroundTintList(getResources().getColorStateList(R.color.blue_primary));
        });

        submitButton.setOnClickListener(v -> {
            // The button is disabled and relabelled before the activity starts so a second tap
            // cannot open the confirmation screen twice; the sheet itself stays open.
            submitButton.setEnabled(false);
            submitButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey_normal));
            submitButton.setText("Memproses");

            Intent toDetail = new Intent(getContext(), DetailConfirmationActivity.class);
            toDetail.putExtra("eventID", eventID);
            toDetail.putExtra("eventName", eventName);
            toDetail.putExtra("eventStartDate", eventStartDate);
            toDetail.putExtra("eventStartHour", eventStartHour);
            toDetail.putExtra("editTextEventVenue", eventVenue);
            toDetail.putExtra("selectedHour", selectedHour);
            startActivity(toDetail);
        });
    }
}
