/*
 * Connects DetailBloodDonationActivity's annotated view fields to the views under a given root,
 * and clears them again later. The constructor looks up all eleven views by id and type and
 * assigns them to the activity. unbind nulls the same fields and may run only once.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class DetailBloodDonationActivity_ViewBinding implements Unbinder {
    /**
     * This holds the activity from construction until unbind. A null value marks the bindings as
     * cleared.
     */
    public co.id.synolio.tranquil.activities.DetailBloodDonationActivity target;

    /**
     * Every view must be present under source. Hidden views count too, because the activity only
     * changes visibility after binding.
     */
    public DetailBloodDonationActivity_ViewBinding(co.id.synolio.tranquil.activities.DetailBloodDonationActivity target, View source) {
        this.target = target;

        // Each lookup checks both the id and the class. It fails with an error naming the given
        // field string if the view is missing or is of another type, so the layout must supply all
        // eleven views.
        target.bloodPressureTextView = Utils.findRequiredViewAsType(source, R.id.bloodPressureTextView, "field 'bloodPressureTextView'", android.widget.TextView.class);
        target.bloodPressureImageView = Utils.findRequiredViewAsType(source, R.id.bloodPressureImageView, "field 'bloodPressureImageView'", android.widget.ImageView.class);
        target.hemoglobinTextView = Utils.findRequiredViewAsType(source, R.id.hemoglobinTextView, "field 'hemoglobinTextView'", android.widget.TextView.class);
        target.hemoglobinImageView = Utils.findRequiredViewAsType(source, R.id.hemoglobinImageView, "field 'hemoglobinImageView'", android.widget.ImageView.class);
        target.imltdCardView = Utils.findRequiredViewAsType(source, R.id.imltdCardView, "field 'imltdCardView'", com.google.android.material.card.MaterialCardView.class);
        target.imltdTitleTextView = Utils.findRequiredViewAsType(source, R.id.imltdTitleTextView, "field 'imltdTitleTextView'", android.widget.TextView.class);
        target.imltdTextView = Utils.findRequiredViewAsType(source, R.id.imltdTextView, "field 'imltdTextView'", android.widget.TextView.class);
        target.imltdImageView = Utils.findRequiredViewAsType(source, R.id.imltdImageView, "field 'imltdImageView'", android.widget.ImageView.class);
        target.imltdDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.imltdDescriptionTextView, "field 'imltdDescriptionTextView'", android.widget.TextView.class);
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", android.widget.TextView.class);
        target.venueTextView = Utils.findRequiredViewAsType(source, R.id.venueTextView, "field 'venueTextView'", android.widget.TextView.class);
    }

    @java.lang.Override
    public void unbind() {
        // The target is copied to a local first so that the field can be cleared before the views
        // are released.
        co.id.synolio.tranquil.activities.DetailBloodDonationActivity target = this.target;
        // A second call throws, which makes a double unbind visible instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's references to these views. Any use of them
        // afterwards hits null.
        target.bloodPressureTextView = null;
        target.bloodPressureImageView = null;
        target.hemoglobinTextView = null;
        target.hemoglobinImageView = null;
        target.imltdCardView = null;
        target.imltdTitleTextView = null;
        target.imltdTextView = null;
        target.imltdImageView = null;
        target.imltdDescriptionTextView = null;
        target.dateTextView = null;
        target.venueTextView = null;
    }
}
