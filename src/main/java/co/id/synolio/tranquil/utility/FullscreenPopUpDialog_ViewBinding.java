package co.id.synolio.tranquil.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.id.synolio.tranquil.R;

import r1.b_2;
import r1.c_2;

public class FullscreenPopUpDialog_ViewBinding implements Unbinder {
    public FullscreenPopUpDialog target;

    /**
     * This is kept so unbind can detach the click listener.
     */
    public View dismissView;

    public FullscreenPopUpDialog_ViewBinding(final FullscreenPopUpDialog target, View source) {
        this.target = target;

        View view;
        target.contentTextView = c_2.c(source, R.id.tv_content_dialog, "field 'contentTextView'", TextView.class);
        view = c_2.b(source, R.id.blackBackgroundPopUp, "method 'dismissDialogCustom'");
        dismissView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View p0) {
                target.dismissDialogCustom();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing the listener drops the anonymous class's reference to target. This is meant to
        // run once, since dismissView is null afterwards.
        target = null;

        dismissView.setOnClickListener(null);
        dismissView = null;
    }
}
