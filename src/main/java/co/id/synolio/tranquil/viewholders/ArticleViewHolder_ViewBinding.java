/*
 * Sets and clears the annotated views of an ArticleViewHolder. The constructor runs when
 * ButterKnife.bind is called with that holder, and unbind undoes the work once.
 */
package co.id.synolio.tranquil.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class ArticleViewHolder_ViewBinding implements Unbinder {
    private ArticleViewHolder target;

    public ArticleViewHolder_ViewBinding(ArticleViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if source lacks the id or holds a view of another type under it, and
        // the message names the field.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_iv, "field 'mImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.article_title_tv, "field 'titleTextView'", TextView.class);
        target.sourceTextView = Utils.findRequiredViewAsType(source, R.id.article_source_tv, "field 'sourceTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ArticleViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind call fail at the null check
        // above.
        this.target = null;

        target.mImageView = null;
        target.titleTextView = null;
        target.sourceTextView = null;
    }
}
