/*
 * Binds QuizResultActivity's three annotated view fields to the inflated layout and wires the
 * back-to-home button to backHome. It keeps that button in a field so unbind can detach its
 * listener.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class QuizResultActivity_ViewBinding implements Unbinder {
    public QuizResultActivity target;

    public View backHomeView;

    public QuizResultActivity_ViewBinding(final QuizResultActivity target, View source) {
        this.target = target;

        View view;

        // findRequiredViewAsType fails with a message naming the field if the id is absent or the
        // view has another type.
        target.resultProfile = Utils.findRequiredViewAsType(source, R.id.img_result_profile, "field 'resultProfile'", ImageView.class);
        target.artistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'artistName'", TextView.class);
        target.artistDesc = Utils.findRequiredViewAsType(source, R.id.tv_artist_desc, "field 'artistDesc'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_back_to_home, "method 'backHome'");
        backHomeView = view;

        // The debouncing listener drops clicks that arrive while an earlier one is still being
        // handled, so one tap starts MainActivity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backHome();
            }
        });
    }

    @Override
    public void unbind() {
        QuizResultActivity target = this.target;
        // A second unbind call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.resultProfile = null;
        target.artistName = null;
        target.artistDesc = null;

        backHomeView.setOnClickListener(null);
        backHomeView = null;
    }
}
