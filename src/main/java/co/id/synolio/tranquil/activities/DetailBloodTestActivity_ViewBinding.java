/*
 * Connects DetailBloodTestActivity's twenty-nine annotated fields (cards, value texts, icons, the
 * two PDF buttons, date and venue) to views under a given root, and clears them again. The
 * constructor runs one typed lookup per field and stores the activity. unbind checks that it has
 * not already run, drops the activity and nulls every field. It must be called at most once per
 * instance.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class DetailBloodTestActivity_ViewBinding implements Unbinder {

    /**
     * This holds the activity from construction until unbind. A null value marks the bindings as
     * cleared.
     */
    public co.id.synolio.tranquil.activities.DetailBloodTestActivity target;

    /**
     * The lookups run whether or not a card is currently visible. Every card, text, icon and
     * button must therefore exist under source even when onCreate later leaves it hidden.
     */
    public DetailBloodTestActivity_ViewBinding(co.id.synolio.tranquil.activities.DetailBloodTestActivity target, View source) {
        this.target = target;

        // Each lookup checks both the id and the class. A missing view, or one of another type,
        // fails with an error naming the given field string.
        target.hematologyCardView = Utils.findRequiredViewAsType(source, R.id.hematologyCardView, "field 'hematologyCardView'", com.google.android.material.card.MaterialCardView.class);
        target.hematologyTextView = Utils.findRequiredViewAsType(source, R.id.hematologyTextView, "field 'hematologyTextView'", android.widget.TextView.class);
        target.bloodSugarCardView = Utils.findRequiredViewAsType(source, R.id.bloodSugarCardView, "field 'bloodSugarCardView'", com.google.android.material.card.MaterialCardView.class);
        target.bloodSugarTextView = Utils.findRequiredViewAsType(source, R.id.bloodSugarTextView, "field 'bloodSugarTextView'", android.widget.TextView.class);
        // Only blood sugar, cholesterol and uric acid have icon views. Those are the only three
        // results the activity loads images into.
        target.bloodSugarImageView = Utils.findRequiredViewAsType(source, R.id.bloodSugarImageView, "field 'bloodSugarImageView'", android.widget.ImageView.class);
        target.hba1cCardView = Utils.findRequiredViewAsType(source, R.id.hba1cCardView, "field 'hba1cCardView'", com.google.android.material.card.MaterialCardView.class);
        target.hba1cTextView = Utils.findRequiredViewAsType(source, R.id.hba1cTextView, "field 'hba1cTextView'", android.widget.TextView.class);
        target.lipidCardView = Utils.findRequiredViewAsType(source, R.id.lipidCardView, "field 'lipidCardView'", com.google.android.material.card.MaterialCardView.class);
        target.lipidTextView = Utils.findRequiredViewAsType(source, R.id.lipidTextView, "field 'lipidTextView'", android.widget.TextView.class);
        target.cholesterolCardView = Utils.findRequiredViewAsType(source, R.id.cholesterolCardView, "field 'cholesterolCardView'", com.google.android.material.card.MaterialCardView.class);
        target.cholesterolTextView = Utils.findRequiredViewAsType(source, R.id.cholesterolTextView, "field 'cholesterolTextView'", android.widget.TextView.class);
        target.cholesterolImageView = Utils.findRequiredViewAsType(source, R.id.cholesterolImageView, "field 'cholesterolImageView'", android.widget.ImageView.class);
        target.uricAcidCardView = Utils.findRequiredViewAsType(source, R.id.uricAcidCardView, "field 'uricAcidCardView'", com.google.android.material.card.MaterialCardView.class);
        target.uricAcidTextView = Utils.findRequiredViewAsType(source, R.id.uricAcidTextView, "field 'uricAcidTextView'", android.widget.TextView.class);
        target.uricAcidImageView = Utils.findRequiredViewAsType(source, R.id.uricAcidImageView, "field 'uricAcidImageView'", android.widget.ImageView.class);
        target.egfrCardView = Utils.findRequiredViewAsType(source, R.id.egfrCardView, "field 'egfrCardView'", com.google.android.material.card.MaterialCardView.class);
        target.egfrTextView = Utils.findRequiredViewAsType(source, R.id.egfrTextView, "field 'egfrTextView'", android.widget.TextView.class);
        target.creatinineCardView = Utils.findRequiredViewAsType(source, R.id.creatinineCardView, "field 'creatinineCardView'", com.google.android.material.card.MaterialCardView.class);
        target.creatinineTextView = Utils.findRequiredViewAsType(source, R.id.creatinineTextView, "field 'creatinineTextView'", android.widget.TextView.class);
        target.liverCardView = Utils.findRequiredViewAsType(source, R.id.liverCardView, "field 'liverCardView'", com.google.android.material.card.MaterialCardView.class);
        target.liverTextView = Utils.findRequiredViewAsType(source, R.id.liverTextView, "field 'liverTextView'", android.widget.TextView.class);
        target.urineCardView = Utils.findRequiredViewAsType(source, R.id.urineCardView, "field 'urineCardView'", com.google.android.material.card.MaterialCardView.class);
        target.urineTextView = Utils.findRequiredViewAsType(source, R.id.urineTextView, "field 'urineTextView'", android.widget.TextView.class);
        target.electrolyteCardView = Utils.findRequiredViewAsType(source, R.id.electrolyteCardView, "field 'electrolyteCardView'", com.google.android.material.card.MaterialCardView.class);
        target.electrolyteTextView = Utils.findRequiredViewAsType(source, R.id.electrolyteTextView, "field 'electrolyteTextView'", android.widget.TextView.class);
        // Both PDF buttons are bound here even when no report link exists. onCreate only makes
        // them visible and attaches a listener when a link is present.
        target.pdfButton = Utils.findRequiredViewAsType(source, R.id.pdfButton, "field 'pdfButton'", android.widget.Button.class);
        target.pdf2Button = Utils.findRequiredViewAsType(source, R.id.pdf2Button, "field 'pdf2Button'", android.widget.Button.class);
        // The date and venue are bound last, but order does not matter: each lookup stands alone
        // and assigns only its own field.
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", android.widget.TextView.class);
        target.venueTextView = Utils.findRequiredViewAsType(source, R.id.venueTextView, "field 'venueTextView'", android.widget.TextView.class);
    }

    @java.lang.Override
    public void unbind() {
        // The target is copied to a local first so that the field can be cleared before the views
        // are released.
        co.id.synolio.tranquil.activities.DetailBloodTestActivity target = this.target;
        // A second call throws, which makes a double unbind visible instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled again, so the activity no longer keeps any
        // of these views. Any use of them afterwards hits null.
        target.hematologyCardView = null;
        target.hematologyTextView = null;
        target.bloodSugarCardView = null;
        target.bloodSugarTextView = null;
        target.bloodSugarImageView = null;
        target.hba1cCardView = null;
        target.hba1cTextView = null;
        target.lipidCardView = null;
        target.lipidTextView = null;
        target.cholesterolCardView = null;
        target.cholesterolTextView = null;
        target.cholesterolImageView = null;
        target.uricAcidCardView = null;
        target.uricAcidTextView = null;
        target.uricAcidImageView = null;
        target.egfrCardView = null;
        target.egfrTextView = null;
        target.creatinineCardView = null;
        target.creatinineTextView = null;
        target.liverCardView = null;
        target.liverTextView = null;
        target.urineCardView = null;
        target.urineTextView = null;
        target.electrolyteCardView = null;
        target.electrolyteTextView = null;
        // The PDF buttons lose their field references here. Their click listeners stay on the
        // button views themselves and are not removed.
        target.pdfButton = null;
        target.pdf2Button = null;
        target.dateTextView = null;
        target.venueTextView = null;
    }
}
