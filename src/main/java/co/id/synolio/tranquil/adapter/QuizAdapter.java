/*
 * Drives one screen of a branching quiz: position 0 holds the question and later positions hold
 * its answer options, and each screen writes its answer into the shared answers array at
 * questionIndex. Choosing an option or saving a non-empty essay either starts a new QuizActivity
 * for the next content id, passing the array and email along, or, when that id is 99, submits all
 * answers. submitChallenge writes the answers with fixed point and exp values to the signed-in
 * user's couple-challenge node in Firebase Realtime Database, then opens the result screen on
 * success.
 */
package co.id.synolio.tranquil.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.QuizActivity;
import co.id.synolio.tranquil.activities.QuizResultActivity;
import co.id.synolio.tranquil.activities.SplashScreenActivity;
import co.id.synolio.tranquil.model.Question;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.ViewHolder> {
    public List<Question> questions;
    /**
     * Answer slots for the whole quiz, carried between screens as an intent extra; this screen
     * writes only the slot at questionIndex.
     */
    public String[] answers;
    public int questionIndex;
    public final String email;

    public QuizAdapter(int questionIndex, List<Question> questionList, String[] dataQuestion, String email) {
        questions      = questionList;
        this.questionIndex = questionIndex;
        answers        = dataQuestion;
        this.email     = email;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position 0 is always rendered as the question text and later positions as answers. Each
        // branch sets the visibility of all four views because holders are recycled between
        // positions.
        if (position > 0) {
            // Content type A is a tappable choice; any other type is a free-text answer with a
            // save button.
            if (questions.get(position).contentType.equals("A")) {
                holder.questionTextView.setVisibility(View.GONE);
                holder.answerButton.setVisibility(View.VISIBLE);
                holder.essayText.setVisibility(View.GONE);
                holder.saveButton.setVisibility(View.GONE);
                holder.answerButton.setText(questions.get(position).contentText);

                holder.answerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.answerButton.setBackgroundResource(R.drawable.button_border_green);
                        holder.answerButton.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorWhite));
                        // An option with no next id of its own falls back to the question's
                        // nextContent. Example: option nextContent 0 and question nextContent 7
                        // open content 7 next; a result of 99 ends the quiz.
                        int nextPos = questions.get(position).nextContent > 0 ? questions.get(position).nextContent : questions.get(0).nextContent;
                        if (nextPos == 99) {
                            // The chosen text is stored before either path, so the submitted or
                            // forwarded array includes it.
                            answers[questionIndex] = questions.get(position).contentText;
                            submitChallenge(holder.itemView.getContext(), answers);
                        } else {
                            answers[questionIndex] = questions.get(position).contentText;
                            Intent intent = new Intent(holder.itemView.getContext(), QuizActivity.class);
                            intent.putExtra("currentContent", nextPos);
                            intent.putExtra("dataQuestion", answers);
                            intent.putExtra("email", email);
                            // Each step opens a new QuizActivity instance with the transition
                            // animation turned off, and the next screen keeps filling the array it
                            // receives.
                            holder.itemView.getContext().startActivity(intent);
                            ((Activity) holder.itemView.getContext()).overridePendingTransition(0, 0);
                        }
                    }
                });
            } else {
                holder.questionTextView.setVisibility(View.GONE);
                holder.answerButton.setVisibility(View.GONE);
                holder.essayText.setVisibility(View.VISIBLE);
                holder.saveButton.setVisibility(View.VISIBLE);
                holder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int nextPos = questions.get(position).nextContent > 0 ? questions.get(position).nextContent : questions.get(0).nextContent;
                        // An empty essay is rejected with a toast and nothing is stored; text of
                        // only spaces passes this check.
                        if (!holder.essayText.getText().toString().equals("")) {
                            answers[questionIndex] = holder.essayText.getText().toString();
                            if (nextPos == 99) {
                                submitChallenge(holder.itemView.getContext(), answers);
                            } else {
                                Intent intent = new Intent(holder.itemView.getContext(), QuizActivity.class);
                                intent.putExtra("currentContent", nextPos);
                                intent.putExtra("dataQuestion", answers);
                                intent.putExtra("email", email);
                                holder.itemView.getContext().startActivity(intent);
                                ((Activity) holder.itemView.getContext()).overridePendingTransition(0, 0);
                            }
                        } else {
                            Toast.makeText(holder.itemView.getContext(), "Oops, form tidak boleh kosong", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            holder.answerButton.setVisibility(View.GONE);
            holder.questionTextView.setVisibility(View.VISIBLE);
            holder.questionTextView.setText(questions.get(position).contentText);
            holder.essayText.setVisibility(View.GONE);
            holder.saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * The context must be an Activity, since it is cast and finished on success. Without a
     * signed-in user nothing is written, and the app restarts at the splash screen with the task
     * cleared.
     */
    public final void submitChallenge(Context context, String[] dataQuestion) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        if (user != null) {
            // The root node name comes from the act_mode string resource, giving the path
            // root/request-point/uid/couple-challenge.
            DatabaseReference collectionRef = FirebaseDatabase.getInstance().getReference(context.getString(R.string.act_mode))
                    .child("request-point")
                    .child(user.getUid())
                    .child("couple-challenge");

            Map<String, Object> pointData = new HashMap<>();

            Map<String, String> answer = new HashMap<>();

            // Indexes 0 to 16 are read, so the array needs at least 17 entries or this throws
            // ArrayIndexOutOfBoundsException.
            answer.put("gender", dataQuestion[0]);
            answer.put("kota_domisili", dataQuestion[1]);
            answer.put("makanan_fav", dataQuestion[2]);
            answer.put("minuman_fav", dataQuestion[3]);
            answer.put("dessert", dataQuestion[4]);
            answer.put("kendaraan", dataQuestion[5]);
            answer.put("hobi", dataQuestion[6]);
            // Odd slots 7 to 15 and even slots 8 to 16 are joined without separators; an unset
            // slot is null and is appended as the text null.
            answer.put("hobi_1", dataQuestion[7] + dataQuestion[9] + dataQuestion[11] + dataQuestion[13] + dataQuestion[15]);
            answer.put("hobi_2", dataQuestion[8] + dataQuestion[10] + dataQuestion[12] + dataQuestion[14] + dataQuestion[16]);

            pointData.put("type", "challenge");
            pointData.put("point", 5);
            pointData.put("id", "couple-challenge");
            pointData.put("exp", 5);
            pointData.put("status", Boolean.TRUE);
            pointData.put("answer", answer);

            // setValue replaces everything under this node, so a repeat submission overwrites the
            // earlier answers and values instead of adding to them.
            collectionRef.setValue(pointData).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (!task.isSuccessful()) {
                        Toast.makeText(context, "Oops, terjadi masalah saat menyimpan data. Silakan ulangi lagi", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(context, QuizResultActivity.class);
                    intent.putExtra("dataQuestion", dataQuestion);
                    // NEW_TASK with CLEAR_TASK removes the stacked QuizActivity screens, so Back
                    // does not return into the quiz.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });
        } else {
            context.startActivity(new Intent(context, SplashScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * ButterKnife binds every view in the constructor, so all four fields are set before
     * onBindViewHolder runs.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.questionTextView)
        TextView questionTextView;
        @BindView(R.id.answerButton)
        Button answerButton;
        @BindView(R.id.saveButton)
        Button saveButton;
        @BindView(R.id.essayText)
        EditText essayText;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
