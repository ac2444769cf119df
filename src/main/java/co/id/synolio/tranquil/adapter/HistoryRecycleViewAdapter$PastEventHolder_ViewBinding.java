/*
 * ButterKnife view binding for the past-event holder: the constructor looks up the required
 * cardRewardLinear view in the item layout and stores it on the holder. unbind clears that
 * reference along with the binding's own target.
 */
package co.id.synolio.tranquil.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class HistoryRecycleViewAdapter$PastEventHolder_ViewBinding implements Unbinder {
  public HistoryRecycleViewAdapter.PastEventHolder target;

  public HistoryRecycleViewAdapter$PastEventHolder_ViewBinding(HistoryRecycleViewAdapter.PastEventHolder target,
      View source) {
    this.target = target;

    target.cardRewardLinear = Utils.findRequiredViewAsType(source, R.id.cardRewardLinear, "field 'cardRewardLinear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HistoryRecycleViewAdapter.PastEventHolder target = this.target;
    // unbind works only once: target is cleared first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardRewardLinear = null;
  }
}
