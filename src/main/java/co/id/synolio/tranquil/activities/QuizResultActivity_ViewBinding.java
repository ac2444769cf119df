package co.id.synolio.tranquil.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import binding.BindingClickListener;
import binding.BindingUtils;

import co.id.synolio.tranquil.R;

/**
 * Binds the three result views and sends clicks on the back-to-home button to backHome. Each id is
 * looked up as required, so the layout must contain all four ids.
 */
public class QuizResultActivity_ViewBinding implements Unbinder {
    public QuizResultActivity target;

    public View backHomeView;

    public QuizResultActivity_ViewBinding(final QuizResultActivity target, View source) {
        this.target = target;

        View view;

        target.resultProfile = BindingUtils.findRequiredViewAsType(source, R.id.img_result_profile, "field 'resultProfile'", ImageView.class);
        target.artistName = BindingUtils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'artistName'", TextView.class);
        target.artistDesc = BindingUtils.findRequiredViewAsType(source, R.id.tv_artist_desc, "field 'artistDesc'", TextView.class);

        view = BindingUtils.findRequiredView(source, R.id.btn_back_to_home, "method 'backHome'");
        backHomeView = view;

        view.setOnClickListener(new BindingClickListener() {
            @Override
            public void doClick(View v) {
                target.backHome();
            }
        });
    }
}
