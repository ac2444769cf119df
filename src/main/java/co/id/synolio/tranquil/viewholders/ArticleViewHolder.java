/*
 * Caches the thumbnail, title and source views of an article row. ButterKnife.bind fills the
 * annotated fields through ArticleViewHolder_ViewBinding, while the optional source logo is looked
 * up by hand.
 */
package co.id.synolio.tranquil.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

public class ArticleViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.thumbnail_iv)
    public ImageView mImageView;

    @BindView(R.id.article_title_tv)
    public TextView titleTextView;

    @BindView(R.id.article_source_tv)
    public TextView sourceTextView;

    /**
     * Not annotated, so the binding class never sets or clears it. It stays null for layouts
     * without source_img.
     */
    public ImageView sourceImage;

    public final View mView;

    public ArticleViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        mView = itemView;

        // The source image only exists in some of the item layouts
        if (itemView.findViewById(R.id.source_img) != null) {
            sourceImage = itemView.findViewById(R.id.source_img);
        }
    }

}
