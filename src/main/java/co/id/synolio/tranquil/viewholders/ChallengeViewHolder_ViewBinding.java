/*
 * Fills the five annotated fields of a ChallengeViewHolder from its item view and later nulls
 * them. ButterKnife.bind creates it, and only one unbind call is allowed.
 */
package co.id.synolio.tranquil.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class ChallengeViewHolder_ViewBinding implements Unbinder {
    private ChallengeViewHolder target;

    public ChallengeViewHolder_ViewBinding(ChallengeViewHolder target, View source) {
        this.target = target;

        // Lookups run in this order, so the first missing or wrongly typed view throws and leaves
        // every later field unset.
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentView'", TextView.class);
        target.challengeButton = Utils.findRequiredViewAsType(source, R.id.challenge_btn, "field 'challengeButton'", Button.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.detail_tv, "field 'detail'", TextView.class);
        target.point = Utils.findRequiredViewAsType(source, R.id.point, "field 'point'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChallengeViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields turns a repeated unbind into the IllegalStateException
        // above instead of clearing again.
        this.target = null;

        target.contentView = null;
        target.challengeButton = null;
        target.detail = null;
        target.point = null;
        target.icon = null;
    }
}
