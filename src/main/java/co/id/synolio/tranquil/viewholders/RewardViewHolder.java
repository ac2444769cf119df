/*
 * Holds the name, logo and card views of one reward row, found by plain findViewById lookups
 * without any ButterKnife binding.
 */
package co.id.synolio.tranquil.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.id.synolio.tranquil.R;

public class RewardViewHolder extends RecyclerView.ViewHolder {


    public LinearLayout rewardCard;
    public TextView rewardName;
    public ImageView rewardImage;

    /**
     * A view of another type under one of these ids throws ClassCastException.
     */
    public RewardViewHolder(View itemView) {
        super(itemView);

        // An id missing from itemView leaves its field null; nothing here checks for that.
        rewardName = itemView.findViewById(R.id.reward_name);
        rewardImage = itemView.findViewById(R.id.reward_logo);
        rewardCard = itemView.findViewById(R.id.card_reward);
    }
}
