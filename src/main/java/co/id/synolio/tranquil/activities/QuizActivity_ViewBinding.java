/*
 * Binds QuizActivity's RecyclerView for ButterKnife. The constructor requires R.id.quizList in the
 * source view with type RecyclerView.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class QuizActivity_ViewBinding implements Unbinder {
  public QuizActivity target;

  public QuizActivity_ViewBinding(QuizActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.quizList, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuizActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
