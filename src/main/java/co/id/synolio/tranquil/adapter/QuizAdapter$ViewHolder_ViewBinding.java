/*
 * ButterKnife view binding for a quiz row: the constructor finds the question text, answer button,
 * save button and essay field by id, checks each widget type and stores them on the holder. unbind
 * clears all four once.
 */
package co.id.synolio.tranquil.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class QuizAdapter$ViewHolder_ViewBinding implements Unbinder {
  public QuizAdapter.ViewHolder target;

  public QuizAdapter$ViewHolder_ViewBinding(QuizAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // goes into that error message.
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.questionTextView, "field 'questionTextView'", TextView.class);
    target.answerButton = Utils.findRequiredViewAsType(source, R.id.answerButton, "field 'answerButton'", Button.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'saveButton'", Button.class);
    target.essayText = Utils.findRequiredViewAsType(source, R.id.essayText, "field 'essayText'", EditText.class);
  }

  @Override
  public void unbind() {
    QuizAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTextView = null;
    target.answerButton = null;
    target.saveButton = null;
    target.essayText = null;
  }
}
