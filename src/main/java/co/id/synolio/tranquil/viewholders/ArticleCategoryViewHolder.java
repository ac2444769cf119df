/*
 * Holds the views of one article category row, so an adapter can fill them without searching the
 * layout each time it binds.
 */
package co.id.synolio.tranquil.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

public class ArticleCategoryViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView subtitle;
    public ImageView image;
    public View mView;
    public CardView cardView;

    public ArticleCategoryViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        mView = itemView;
        // Each field comes from findViewById, so an id missing from the item layout leaves its
        // field null instead of failing here.
        cardView = mView.findViewById(R.id.card_view);
        image = mView.findViewById(R.id.thumbnail_iv);
        title = mView.findViewById(R.id.category_name_tv);
        subtitle = mView.findViewById(R.id.category_total_tv);
    }
}
