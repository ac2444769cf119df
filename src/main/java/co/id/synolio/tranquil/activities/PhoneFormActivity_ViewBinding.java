/*
 * Connects PhoneFormActivity's views: the constructor assigns phoneEditText and puts a debounced
 * click listener on the save button that calls nextButton, and unbind reverses both. Both lookups
 * are required, so a layout missing either id fails at bind time. unbind may run only once; a
 * second call throws because target is already null.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class PhoneFormActivity_ViewBinding implements Unbinder {
    public PhoneFormActivity target;

    public View nextButtonView;

    public PhoneFormActivity_ViewBinding(final PhoneFormActivity target, View source) {
        this.target = target;

        View view;
        target.phoneEditText = Utils.findRequiredViewAsType(source,
                R.id.phone_edit_text, "field 'phoneEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.save_button, "method 'nextButton'");
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.nextButton();
            }
        });
    }

    @Override
    public void unbind() {
        PhoneFormActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneEditText = null;

        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
