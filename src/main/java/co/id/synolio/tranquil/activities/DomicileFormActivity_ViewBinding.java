/*
 * Wires the domicile form's views to its activity. The constructor finds the city text field and
 * the save button in the given root view, stores the field on the target, and routes button clicks
 * to the target's saveData. unbind undoes this and may run only once.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class DomicileFormActivity_ViewBinding implements Unbinder {
  public DomicileFormActivity target;

  public View saveDataView;

  public DomicileFormActivity_ViewBinding(final DomicileFormActivity target, View source) {
    this.target = target;

    View view;
    target.autoCompleteTextViewCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'autoCompleteTextViewCity'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.save_button, "method 'saveData'");
    saveDataView = view;
    // The debouncing listener drops repeated clicks that arrive together, so one double tap does
    // not call saveData twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveData();
      }
    });
  }

  @Override
  public void unbind() {
    DomicileFormActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoCompleteTextViewCity = null;

    saveDataView.setOnClickListener(null);
    saveDataView = null;
  }
}
