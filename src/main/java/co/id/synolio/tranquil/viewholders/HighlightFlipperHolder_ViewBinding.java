/*
 * Fills the flipper and arrow image fields of a HighlightFlipperHolder when ButterKnife.bind runs,
 * and clears them on the single allowed unbind.
 */
package co.id.synolio.tranquil.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class HighlightFlipperHolder_ViewBinding implements Unbinder {
    private HighlightFlipperHolder target;

    public HighlightFlipperHolder_ViewBinding(HighlightFlipperHolder target, View source) {
        this.target = target;

        // These must be set as soon as bind returns, because the holder's constructor sizes and
        // wires all three right afterwards. A missing or wrongly typed view throws with the field
        // named.
        target.highlightFlipper = Utils.findRequiredViewAsType(source, R.id.highlight_flipper, "field 'highlightFlipper'", ViewFlipper.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    }

    @Override
    public void unbind() {
        HighlightFlipperHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.highlightFlipper = null;
        target.ivLeft = null;
        target.ivRight = null;
    }
}
