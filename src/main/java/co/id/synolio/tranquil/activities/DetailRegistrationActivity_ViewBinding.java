/*
 * Links DetailRegistrationActivity's annotated view fields to the views under a given root, and
 * clears them again. The constructor looks up the six views by ID and assigns each to its field.
 * unbind sets the fields back to null and can run only once per binding.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class DetailRegistrationActivity_ViewBinding implements Unbinder {
  private DetailRegistrationActivity target;

  @UiThread
  public DetailRegistrationActivity_ViewBinding(DetailRegistrationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the ID is absent or the view has
    // another type.
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.text_view_user_name, "field 'userNameTextView'", TextView.class);
    target.eventNameTextView = Utils.findRequiredViewAsType(source, R.id.text_view_reg_event_name, "field 'eventNameTextView'", TextView.class);
    target.eventDateTextView = Utils.findRequiredViewAsType(source, R.id.text_view_date, "field 'eventDateTextView'", TextView.class);
    target.eventHourTextView = Utils.findRequiredViewAsType(source, R.id.text_view_hours, "field 'eventHourTextView'", TextView.class);
    target.eventLocationTextView = Utils.findRequiredViewAsType(source, R.id.text_view_location, "field 'eventLocationTextView'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.button_cancel, "field 'cancelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailRegistrationActivity target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameTextView = null;
    target.eventNameTextView = null;
    target.eventDateTextView = null;
    target.eventHourTextView = null;
    target.eventLocationTextView = null;
    target.cancelButton = null;
  }
}
