/*
 * Connects an EventHolder to the text view and image view inside a given row view, and later
 * releases those references. The constructor must run before unbind, and unbind may be called only
 * once.
 */
package co.id.synolio.tranquil.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class FeedRecyclerViewAdapter$EventHolder_ViewBinding implements Unbinder {
  public FeedRecyclerViewAdapter.EventHolder target;

  public FeedRecyclerViewAdapter$EventHolder_ViewBinding(FeedRecyclerViewAdapter.EventHolder target,
      View source) {
    this.target = target;

    // Each view is looked up by id and cast to the expected class. If the view is missing or has
    // another type, the call fails and the message names the quoted field.
    target.mAttributeTextView = Utils.findRequiredViewAsType(source, R.id.tv_feed, "field 'mAttributeTextView'", TextView.class);
    target.eventImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedRecyclerViewAdapter.EventHolder target = this.target;
    // A second unbind finds target already null and throws here instead of clearing the holder
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAttributeTextView = null;
    target.eventImage = null;
  }
}
