/*
 * Holds the container, avatar, name and amount views of one donor row, looked up by id in the item
 * view.
 */
package co.id.synolio.tranquil.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

public class UsersCrowdfundingViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public TextView amount;
    public ImageView image;
    public View mView;
    public RelativeLayout rv;

    public UsersCrowdfundingViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        mView = itemView;
        // findViewById returns null for an id the layout lacks, so a missing view only shows up
        // when a caller uses the field.
        rv = mView.findViewById(R.id.relative_view);
        image = mView.findViewById(R.id.donor_iv);
        name = mView.findViewById(R.id.donor_name_tv);
        amount = mView.findViewById(R.id.donation_amount_tv);
    }
}
