/*
 * Connects a SubHeaderHolder to the header text view inside a given row view and clears that
 * reference on unbind. unbind may be called only once, and only after construction.
 */
package co.id.synolio.tranquil.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class FeedRecyclerViewAdapter$SubHeaderHolder_ViewBinding implements Unbinder {
  public FeedRecyclerViewAdapter.SubHeaderHolder target;

  public FeedRecyclerViewAdapter$SubHeaderHolder_ViewBinding(FeedRecyclerViewAdapter.SubHeaderHolder target,
      View source) {
    this.target = target;

    // Fails, naming the quoted field, if the row has no header_text view or if that view is not a
    // TextView.
    target.subHeaderFeed = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'subHeaderFeed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedRecyclerViewAdapter.SubHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing means a repeated unbind hits the check above and throws.
    this.target = null;

    target.subHeaderFeed = null;
  }
}
