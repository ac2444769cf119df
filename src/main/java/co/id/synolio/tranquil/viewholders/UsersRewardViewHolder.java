/*
 * Holds the views of one redeemed reward row and keeps the status chip's starting text and
 * background colors.
 */
package co.id.synolio.tranquil.viewholders;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

import com.google.android.material.chip.Chip;

public class UsersRewardViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public TextView validPeriod;
    public ImageView image;
    public Chip status;
    public ColorStateList statusTextColors;
    public ColorStateList statusChipColors;
    public View mView;
    public RelativeLayout rv;

    public UsersRewardViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        mView = itemView;
        rv = mView.findViewById(R.id.rv);
        image = mView.findViewById(R.id.thumbnail_iv);
        name = mView.findViewById(R.id.value_tv);
        validPeriod = mView.findViewById(R.id.valid_period_tv);
        status = mView.findViewById(R.id.status_cv);
        // Read right after the lookup, before anything recolors the chip, so these hold the
        // layout's own colors, which can be set back after a bind changes them. A missing
        // status_cv makes this line throw NullPointerException.
        statusTextColors = status.getTextColors();
        statusChipColors = status.getChipBackgroundColor();
    }
}
