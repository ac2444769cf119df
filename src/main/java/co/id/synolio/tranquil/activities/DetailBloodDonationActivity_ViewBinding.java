package co.id.synolio.tranquil.activities;

import android.view.View;

import butterknife.Unbinder;

import r1.c_2;

public class DetailBloodDonationActivity_ViewBinding implements Unbinder {
    public co.id.synolio.tranquil.activities.DetailBloodDonationActivity target;

    public DetailBloodDonationActivity_ViewBinding(co.id.synolio.tranquil.activities.DetailBloodDonationActivity target, View source) {
        this.target = target;

        target.bloodPressureTextView = c_2.c(source, 2131296404, "field 'bloodPressureTextView'", android.widget.TextView.class);
        target.bloodPressureImageView = c_2.c(source, 2131296403, "field 'bloodPressureImageView'", android.widget.ImageView.class);
        target.hemoglobinTextView = c_2.c(source, 2131296736, "field 'hemoglobinTextView'", android.widget.TextView.class);
        target.hemoglobinImageView = c_2.c(source, 2131296735, "field 'hemoglobinImageView'", android.widget.ImageView.class);
        target.imltdCardView = c_2.c(source, 2131296766, "field 'imltdCardView'", com.google.android.material.card.MaterialCardView.class);
        target.imltdTitleTextView = c_2.c(source, 2131296770, "field 'imltdTitleTextView'", android.widget.TextView.class);
        target.imltdTextView = c_2.c(source, 2131296769, "field 'imltdTextView'", android.widget.TextView.class);
        target.imltdImageView = c_2.c(source, 2131296768, "field 'imltdImageView'", android.widget.ImageView.class);
        target.imltdDescriptionTextView = c_2.c(source, 2131296767, "field 'imltdDescriptionTextView'", android.widget.TextView.class);
        target.dateTextView = c_2.c(source, 2131296575, "field 'dateTextView'", android.widget.TextView.class);
        target.venueTextView = c_2.c(source, 2131297269, "field 'venueTextView'", android.widget.TextView.class);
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
