/*
 * Looks up the six annotated views of a CrowdfundingViewHolder when ButterKnife.bind runs, and
 * nulls them on unbind so the holder stops referencing the item view's children.
 */
package co.id.synolio.tranquil.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class CrowdfundingViewHolder_ViewBinding implements Unbinder {
    private CrowdfundingViewHolder target;

    public CrowdfundingViewHolder_ViewBinding(CrowdfundingViewHolder target, View source) {
        this.target = target;

        // These lookups are independent, so their order does not matter. Any missing or wrongly
        // typed id throws with its field named.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_iv, "field 'mImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTextView'", TextView.class);
        target.recipientTextView = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'recipientTextView'", TextView.class);
        // The holder's constructor tints this bar right after bind, so the layout must contain it
        // as a ProgressBar.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_fundraising, "field 'progressBar'", ProgressBar.class);
        target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTextView'", TextView.class);
        target.daysTextView = Utils.findRequiredViewAsType(source, R.id.day_tv, "field 'daysTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        CrowdfundingViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A second unbind finds target null and throws.
        this.target = null;

        target.mImageView = null;
        target.titleTextView = null;
        target.recipientTextView = null;
        target.progressBar = null;
        target.amountTextView = null;
        target.daysTextView = null;
    }
}
