package co.id.synolio.tranquil.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;

import co.id.synolio.tranquil.R;

import r1.b_2;
import r1.c_2;

public class DomicileFormActivity_ViewBinding implements Unbinder {
  public DomicileFormActivity target;

  public View saveDataView;

  public DomicileFormActivity_ViewBinding(final DomicileFormActivity target, View source) {
    this.target = target;

    View view;
    target.autoCompleteTextViewCity = c_2.c(source, R.id.city, "field 'autoCompleteTextViewCity'", AutoCompleteTextView.class);
    view = c_2.b(source, R.id.save_button, "method 'saveData'");
    saveDataView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.saveData();
      }
    });
  }

  @Override
  public void unbind() {
    DomicileFormActivity target = this.target;
    // unbind may run only once: target is cleared here, so a second call throws instead of
    // unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoCompleteTextViewCity = null;

    // The click listener holds the activity, so clearing it lets the activity be released after
    // unbind.
    saveDataView.setOnClickListener(null);
    saveDataView = null;
  }
}
