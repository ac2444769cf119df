/*
 * Caches the text, button, points and icon views of one challenge row, bound through
 * ChallengeViewHolder_ViewBinding, along with a slot for the Challenge it shows.
 */
package co.id.synolio.tranquil.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.model.Challenge;

public class ChallengeViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.content_tv)
    public TextView contentView;

    @BindView(R.id.challenge_btn)
    public Button challengeButton;

    @BindView(R.id.detail_tv)
    public TextView detail;

    @BindView(R.id.point)
    public TextView point;

    @BindView(R.id.icon)
    public ImageView icon;

    public final View mView;
    /**
     * Left null by the constructor; nothing in this class sets it.
     */
    public Challenge mItem;

    public ChallengeViewHolder(View itemView) {
        super(itemView);

        // All five annotated views must exist in itemView with the declared types, or this call
        // throws.
        ButterKnife.bind(this, itemView);

        mView = itemView;
    }
}
