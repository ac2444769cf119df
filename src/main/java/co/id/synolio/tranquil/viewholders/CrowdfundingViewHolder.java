/*
 * Caches the title, days, image, recipient, progress and amount views of a crowdfunding row, bound
 * through CrowdfundingViewHolder_ViewBinding, and tints the progress bar once.
 */
package co.id.synolio.tranquil.viewholders;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

public class CrowdfundingViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.title_tv)
    public TextView titleTextView;

    @BindView(R.id.day_tv)
    public TextView daysTextView;

    @BindView(R.id.thumbnail_iv)
    public ImageView mImageView;

    @BindView(R.id.name_tv)
    public TextView recipientTextView;

    @BindView(R.id.pb_fundraising)
    public ProgressBar progressBar;

    @BindView(R.id.amount_tv)
    public TextView amountTextView;

    public final View mView;

    public CrowdfundingViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        mView = itemView;

        // Runs after bind, so progressBar is already set. One fixed color is applied for every
        // state, so later binds do not need to repeat it.
        progressBar.setProgressTintList(ColorStateList.valueOf(0xFFFF0000));
    }
}
