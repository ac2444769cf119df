package co.id.synolio.tranquil.activities;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class DetailBloodDonationActivity_ViewBinding implements Unbinder {
    public co.id.synolio.tranquil.activities.DetailBloodDonationActivity target;

    public DetailBloodDonationActivity_ViewBinding(co.id.synolio.tranquil.activities.DetailBloodDonationActivity target, View source) {
        this.target = target;

        target.bloodPressureTextView = Utils.findRequiredViewAsType(source, 2131296404, "field 'bloodPressureTextView'", android.widget.TextView.class);
        target.bloodPressureImageView = Utils.findRequiredViewAsType(source, 2131296403, "field 'bloodPressureImageView'", android.widget.ImageView.class);
        target.hemoglobinTextView = Utils.findRequiredViewAsType(source, 2131296736, "field 'hemoglobinTextView'", android.widget.TextView.class);
        target.hemoglobinImageView = Utils.findRequiredViewAsType(source, 2131296735, "field 'hemoglobinImageView'", android.widget.ImageView.class);
        target.imltdCardView = Utils.findRequiredViewAsType(source, 2131296766, "field 'imltdCardView'", com.google.android.material.card.MaterialCardView.class);
        target.imltdTitleTextView = Utils.findRequiredViewAsType(source, 2131296770, "field 'imltdTitleTextView'", android.widget.TextView.class);
        target.imltdTextView = Utils.findRequiredViewAsType(source, 2131296769, "field 'imltdTextView'", android.widget.TextView.class);
        target.imltdImageView = Utils.findRequiredViewAsType(source, 2131296768, "field 'imltdImageView'", android.widget.ImageView.class);
        target.imltdDescriptionTextView = Utils.findRequiredViewAsType(source, 2131296767, "field 'imltdDescriptionTextView'", android.widget.TextView.class);
        target.dateTextView = Utils.findRequiredViewAsType(source, 2131296575, "field 'dateTextView'", android.widget.TextView.class);
        target.venueTextView = Utils.findRequiredViewAsType(source, 2131297269, "field 'venueTextView'", android.widget.TextView.class);
    }

    @java.lang.Override
    public void unbind() {
        co.id.synolio.tranquil.activities.DetailBloodDonationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
