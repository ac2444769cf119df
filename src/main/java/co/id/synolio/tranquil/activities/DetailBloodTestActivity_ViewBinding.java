package co.id.synolio.tranquil.activities;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class DetailBloodTestActivity_ViewBinding implements Unbinder {

    public co.id.synolio.tranquil.activities.DetailBloodTestActivity target;

    public DetailBloodTestActivity_ViewBinding(co.id.synolio.tranquil.activities.DetailBloodTestActivity target, View source) {
        this.target = target;

        target.hematologyCardView = Utils.findRequiredViewAsType(source, 2131296729, "field 'hematologyCardView'", com.google.android.material.card.MaterialCardView.class);
        target.hematologyTextView = Utils.findRequiredViewAsType(source, 2131296731, "field 'hematologyTextView'", android.widget.TextView.class);
        target.bloodSugarCardView = Utils.findRequiredViewAsType(source, 2131296406, "field 'bloodSugarCardView'", com.google.android.material.card.MaterialCardView.class);
        target.bloodSugarTextView = Utils.findRequiredViewAsType(source, 2131296409, "field 'bloodSugarTextView'", android.widget.TextView.class);
        target.bloodSugarImageView = Utils.findRequiredViewAsType(source, 2131296408, "field 'bloodSugarImageView'", android.widget.ImageView.class);
        target.hba1cCardView = Utils.findRequiredViewAsType(source, 2131296720, "field 'hba1cCardView'", com.google.android.material.card.MaterialCardView.class);
        target.hba1cTextView = Utils.findRequiredViewAsType(source, 2131296722, "field 'hba1cTextView'", android.widget.TextView.class);
        target.lipidCardView = Utils.findRequiredViewAsType(source, 2131296807, "field 'lipidCardView'", com.google.android.material.card.MaterialCardView.class);
        target.lipidTextView = Utils.findRequiredViewAsType(source, 2131296809, "field 'lipidTextView'", android.widget.TextView.class);
        target.cholesterolCardView = Utils.findRequiredViewAsType(source, 2131296484, "field 'cholesterolCardView'", com.google.android.material.card.MaterialCardView.class);
        target.cholesterolTextView = Utils.findRequiredViewAsType(source, 2131296487, "field 'cholesterolTextView'", android.widget.TextView.class);
        target.cholesterolImageView = Utils.findRequiredViewAsType(source, 2131296486, "field 'cholesterolImageView'", android.widget.ImageView.class);
        target.uricAcidCardView = Utils.findRequiredViewAsType(source, 2131297251, "field 'uricAcidCardView'", com.google.android.material.card.MaterialCardView.class);
        target.uricAcidTextView = Utils.findRequiredViewAsType(source, 2131297254, "field 'uricAcidTextView'", android.widget.TextView.class);
        target.uricAcidImageView = Utils.findRequiredViewAsType(source, 2131297253, "field 'uricAcidImageView'", android.widget.ImageView.class);
        target.egfrCardView = Utils.findRequiredViewAsType(source, 2131296630, "field 'egfrCardView'", com.google.android.material.card.MaterialCardView.class);
        target.egfrTextView = Utils.findRequiredViewAsType(source, 2131296632, "field 'egfrTextView'", android.widget.TextView.class);
        target.creatinineCardView = Utils.findRequiredViewAsType(source, 2131296537, "field 'creatinineCardView'", com.google.android.material.card.MaterialCardView.class);
        target.creatinineTextView = Utils.findRequiredViewAsType(source, 2131296539, "field 'creatinineTextView'", android.widget.TextView.class);
        target.liverCardView = Utils.findRequiredViewAsType(source, 2131296827, "field 'liverCardView'", com.google.android.material.card.MaterialCardView.class);
        target.liverTextView = Utils.findRequiredViewAsType(source, 2131296829, "field 'liverTextView'", android.widget.TextView.class);
        target.urineCardView = Utils.findRequiredViewAsType(source, 2131297256, "field 'urineCardView'", com.google.android.material.card.MaterialCardView.class);
        target.urineTextView = Utils.findRequiredViewAsType(source, 2131297258, "field 'urineTextView'", android.widget.TextView.class);
        target.electrolyteCardView = Utils.findRequiredViewAsType(source, 2131296635, "field 'electrolyteCardView'", com.google.android.material.card.MaterialCardView.class);
        target.electrolyteTextView = Utils.findRequiredViewAsType(source, 2131296637, "field 'electrolyteTextView'", android.widget.TextView.class);
        target.pdfButton = Utils.findRequiredViewAsType(source, 2131296966, "field 'pdfButton'", android.widget.Button.class);
        target.pdf2Button = Utils.findRequiredViewAsType(source, 2131296965, "field 'pdf2Button'", android.widget.Button.class);
        target.dateTextView = Utils.findRequiredViewAsType(source, 2131296575, "field 'dateTextView'", android.widget.TextView.class);
        target.venueTextView = Utils.findRequiredViewAsType(source, 2131297269, "field 'venueTextView'", android.widget.TextView.class);
    }

    @java.lang.Override
    public void unbind() {
        co.id.synolio.tranquil.activities.DetailBloodTestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
        target.pdfButton = null;
        target.pdf2Button = null;
        target.dateTextView = null;
        target.venueTextView = null;
    }
}
