/*
 * Binds the feed card holder's views: the constructor looks up four required views in the inflated
 * item and stores them on the holder's fields, and unbind sets them back to null.
 * ImageFeedHolder's constructor creates it through ButterKnife.bind.
 */
package co.id.synolio.tranquil.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import co.id.synolio.tranquil.R;

import com.google.android.material.card.MaterialCardView;

import butterknife.internal.Utils;

public class UTDRecyclerViewAdapter$ImageFeedHolder_ViewBinding implements Unbinder {
  public UTDRecyclerViewAdapter.ImageFeedHolder target;

  /**
   * Each lookup throws if the id is absent from the item or the view has another type, naming the
   * quoted field in the error.
   */
  @UiThread
  public UTDRecyclerViewAdapter$ImageFeedHolder_ViewBinding(
      UTDRecyclerViewAdapter.ImageFeedHolder target, View source) {
    this.target = target;

    target.imageFeed = Utils.findRequiredViewAsType(source, R.id.imageFeed, "field 'imageFeed'", ImageView.class);
    target.titleFeed = Utils.findRequiredViewAsType(source, R.id.titleFeed, "field 'titleFeed'", TextView.class);
    target.subTitleFeed = Utils.findRequiredViewAsType(source, R.id.subTitleFeed, "field 'subTitleFeed'", TextView.class);
    target.utdFeedLayout = Utils.findRequiredViewAsType(source, R.id.utdFeedLayout, "field 'utdFeedLayout'", MaterialCardView.class);
  }

  /**
   * A second call throws, because target is nulled before the holder's fields are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    UTDRecyclerViewAdapter.ImageFeedHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageFeed = null;
    target.titleFeed = null;
    target.subTitleFeed = null;
    target.utdFeedLayout = null;
  }
}
