/*
 * Assigns DetailRewardActivity's six bound view fields from a root view and nulls them again on
 * unbind; ButterKnife.bind finds this class by name for that activity.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import co.id.synolio.tranquil.R;

public class DetailRewardActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind sets it to null and uses that to reject a
   * second call.
   */
  public DetailRewardActivity target;

  public DetailRewardActivity_ViewBinding(DetailRewardActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // another type. rewardNameTextView takes reward_point_textview, as its @BindView says.
    target.rewardNameTextView = Utils.findRequiredViewAsType(source, R.id.reward_point_textview, "field 'rewardNameTextView'", TextView.class);
    target.rewardDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.reward_description_textview, "field 'rewardDescriptionTextView'", TextView.class);
    target.rewardImageView = Utils.findRequiredViewAsType(source, R.id.reward_image, "field 'rewardImageView'", ImageView.class);
    target.validUntilTextView = Utils.findRequiredViewAsType(source, R.id.valid_until_textview, "field 'validUntilTextView'", TextView.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonLayout'", LinearLayout.class);
    target.claimButton = Utils.findRequiredViewAsType(source, R.id.claim_button, "field 'claimButton'", Button.class);
  }

  @Override
  public void unbind() {
    DetailRewardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding drops its activity reference before the fields are released.
    this.target = null;

    target.rewardNameTextView = null;
    target.rewardDescriptionTextView = null;
    target.rewardImageView = null;
    target.validUntilTextView = null;
    target.buttonLayout = null;
    target.claimButton = null;
  }
}
