/*
 * Wires a FullscreenPopUpDialog to its views. The constructor finds the required text view and
 * background view in source, stores the text view in the dialog, and gives the background view a
 * debounced click listener that calls dismissDialogCustom. unbind drops the target and detaches
 * that listener.
 */
package co.id.synolio.tranquil.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.id.synolio.tranquil.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FullscreenPopUpDialog_ViewBinding implements Unbinder {
    public FullscreenPopUpDialog target;

    public View dismissView;

    public FullscreenPopUpDialog_ViewBinding(final FullscreenPopUpDialog target, View source) {
        this.target = target;

        View view;
        target.contentTextView = Utils.findRequiredViewAsType(source, R.id.tv_content_dialog, "field 'contentTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.blackBackgroundPopUp, "method 'dismissDialogCustom'");
        dismissView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismissDialogCustom();
            }
        });
    }

    @Override
    public void unbind() {
        target = null;

        // Removing the listener means the background view no longer holds the dialog through the
        // listener's captured target.
        dismissView.setOnClickListener(null);
        dismissView = null;
    }
}
