/*
 * Assigns DetailUserRewardActivity's nine bound view fields from a root view and nulls them on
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

public class DetailUserRewardActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; its null state is how a repeated unbind is
   * detected.
   */
  public DetailUserRewardActivity target;

  public DetailUserRewardActivity_ViewBinding(DetailUserRewardActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks the id or the view has a different
    // type, so the layout must hold all nine views.
    target.rewardQrDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.reward_qr_description_textview, "field 'rewardQrDescriptionTextView'", TextView.class);
    target.rewardIdTextView = Utils.findRequiredViewAsType(source, R.id.reward_id_textview, "field 'rewardIdTextView'", TextView.class);
    // Several fields take ids with other names, such as reward_point_textview for the name and
    // reward_description_textview for the terms, matching the @BindView annotations.
    target.rewardNameTextView = Utils.findRequiredViewAsType(source, R.id.reward_point_textview, "field 'rewardNameTextView'", TextView.class);
    target.rewardGuideTextView = Utils.findRequiredViewAsType(source, R.id.guide_textview, "field 'rewardGuideTextView'", TextView.class);
    target.rewardTncTextView = Utils.findRequiredViewAsType(source, R.id.reward_description_textview, "field 'rewardTncTextView'", TextView.class);
    target.rewardImageView = Utils.findRequiredViewAsType(source, R.id.reward_image, "field 'rewardImageView'", ImageView.class);
    target.validPeriodTextView = Utils.findRequiredViewAsType(source, R.id.valid_until_textview, "field 'validPeriodTextView'", TextView.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonLayout'", LinearLayout.class);
    target.redeemButton = Utils.findRequiredViewAsType(source, R.id.redeem_button, "field 'redeemButton'", Button.class);
  }

  @Override
  public void unbind() {
    DetailUserRewardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so a second unbind throws even though
    // the fields are already null.
    this.target = null;

    target.rewardQrDescriptionTextView = null;
    target.rewardIdTextView = null;
    target.rewardNameTextView = null;
    target.rewardGuideTextView = null;
    target.rewardTncTextView = null;
    target.rewardImageView = null;
    target.validPeriodTextView = null;
    target.buttonLayout = null;
    target.redeemButton = null;
  }
}
