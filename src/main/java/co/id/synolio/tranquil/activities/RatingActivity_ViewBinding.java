/*
 * Binds RatingActivity's fourteen annotated view fields to the inflated layout and routes clicks
 * on the four category toggles and the submit button to onViewClicked. Each clickable view is also
 * kept in a field of its own, so unbind can remove its listener before it nulls every bound field
 * on the target.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class RatingActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which clears it and uses the null to reject a second call.
     */
    public RatingActivity target;

    /**
     * Kept for unbind; each of these points at the same view object as the matching field on the
     * target.
     */
    public View submitView;
    public View locationView;
    public View serviceView;
    public View otherView;
    public View queueView;

    /**
     * Looks up every view from source. A missing id or a wrong type fails here with a message
     * naming the field, so the layout must define all fourteen ids.
     */
    public RatingActivity_ViewBinding(final RatingActivity target, View source) {
        this.target = target;

        View view;

        target.rbarEvent = Utils.findRequiredViewAsType(source, R.id.rbar_event, "field 'rbarEvent'", RatingBar.class);
        target.ivEventImage = Utils.findRequiredViewAsType(source, R.id.iv_event_image, "field 'ivEventImage'", ImageView.class);
        target.tvEventName = Utils.findRequiredViewAsType(source, R.id.tv_event_name, "field 'tvEventName'", TextView.class);
        target.tvEventDate = Utils.findRequiredViewAsType(source, R.id.tv_event_date, "field 'tvEventDate'", TextView.class);
        target.tvEventVenue = Utils.findRequiredViewAsType(source, R.id.tv_event_venue, "field 'tvEventVenue'", TextView.class);

        // A clickable view is found once and castView then checks its type for the field, so one
        // view object serves both the field and the click registration.
        view = Utils.findRequiredView(source, R.id.tb_category_service, "field 'tbCategoryService' and method 'onViewClicked'");
        target.tbCategoryService = Utils.castView(view, R.id.tb_category_service, "field 'tbCategoryService'", ToggleButton.class);
        serviceView = view;

        // All five listeners forward the clicked view to onViewClicked, which dispatches on its
        // id. Debouncing drops clicks that arrive while an earlier one is still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The location toggle follows the same pattern, and onViewClicked maps it to the
        // "location" key.
        view = Utils.findRequiredView(source, R.id.tb_category_location, "field 'tbCategoryLocation' and method 'onViewClicked'");
        target.tbCategoryLocation = Utils.castView(view, R.id.tb_category_location, "field 'tbCategoryLocation'", ToggleButton.class);
        locationView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The queue toggle, which onViewClicked maps to the "queue" key.
        view = Utils.findRequiredView(source, R.id.tb_category_queue, "field 'tbCategoryQueue' and method 'onViewClicked'");
        target.tbCategoryQueue = Utils.castView(view, R.id.tb_category_queue, "field 'tbCategoryQueue'", ToggleButton.class);
        queueView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The other toggle, which onViewClicked maps to the "other" key.
        view = Utils.findRequiredView(source, R.id.tb_category_other, "field 'tbCategoryOther' and method 'onViewClicked'");
        target.tbCategoryOther = Utils.castView(view, R.id.tb_category_other, "field 'tbCategoryOther'", ToggleButton.class);
        otherView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The submit button goes through the same handler and reaches submitReview from there.
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        submitView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Views that take no clicks only need the typed lookup.
        target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
        target.ivStripLabelLeft = Utils.findRequiredViewAsType(source, R.id.iv_strip_label_left, "field 'ivStripLabelLeft'", ImageView.class);
        target.ivStripLabelRight = Utils.findRequiredViewAsType(source, R.id.iv_strip_label_right, "field 'ivStripLabelRight'", ImageView.class);
        target.tvRatingComment = Utils.findRequiredViewAsType(source, R.id.tv_rating_comment, "field 'tvRatingComment'", TextView.class);
    }

    @Override
    public void unbind() {
        RatingActivity target = this.target;
        // Throws on a repeat call, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity's views be released; after this, the activity sees
        // null in each bound field.
        target.rbarEvent = null;
        target.ivEventImage = null;
        target.tvEventName = null;
        target.tvEventDate = null;
        target.tvEventVenue = null;
        target.tbCategoryService = null;
        target.tbCategoryLocation = null;
        target.tbCategoryQueue = null;
        target.tbCategoryOther = null;
        target.btnSubmit = null;
        target.etComment = null;
        target.ivStripLabelLeft = null;
        target.ivStripLabelRight = null;
        target.tvRatingComment = null;

        // Detaching the click listeners drops their references to the target as well.
        serviceView.setOnClickListener(null);
        serviceView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        queueView.setOnClickListener(null);
        queueView = null;
        otherView.setOnClickListener(null);
        otherView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
