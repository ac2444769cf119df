/*
 * Shows the trivia questions for one content item as a list. onCreate takes the content number and
 * the answer array from the intent and subscribes to that number's question node in Firebase
 * Realtime Database. It then builds a QuizAdapter over the questions list, the answers and the
 * session email. Every database change refills that list and refreshes the adapter, and onDestroy
 * removes the listener.
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.adapter.QuizAdapter;
import co.id.synolio.tranquil.model.Question;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import util.SessionManager;

public class QuizActivity extends AppCompatActivity {
    @BindView(R.id.quizList)
    RecyclerView mRecyclerView;
    public SessionManager sessionManager;
    public QuizAdapter adapter;
    public ArrayList<Question> questions;
    public LinearLayoutManager layoutManager;
    public DatabaseReference mDatabase;
    public ValueEventListener questionsListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        ButterKnife.bind(this);

        sessionManager = new SessionManager(QuizActivity.this);
        HashMap<String, String> activeUser = sessionManager.getUserDetails();

        String email = activeUser.get("email");

        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //extras
        int currentContent = getIntent().getIntExtra("currentContent", 0);
        // Without the extra, the adapter receives an array of 17 empty strings.
        String[] dataQuestion = getIntent().getStringArrayExtra("dataQuestion");
        if(dataQuestion == null) {
            dataQuestion = new String[17];
            Arrays.fill(dataQuestion, "");
        }

        questions = new ArrayList<Question>();
        // This only registers the listener. Realtime Database callbacks run on the main thread
        // after onCreate returns, so adapter is assigned before onDataChange uses it.
        loadQuestions(currentContent);

        adapter = new QuizAdapter(currentContent, questions, dataQuestion, email);
        mRecyclerView.setAdapter(adapter);
    }

    public final void loadQuestions(int currentContent) {
        // For content 3 the path is the pref_firebase_id root, then trivia-question/question3.
        // keepSynced keeps that node cached on the device.
        mDatabase = FirebaseDatabase.getInstance().getReference(getString(R.string.pref_firebase_id)).child("trivia-question").child("question" + currentContent);

        mDatabase.keepSynced(true);
        questionsListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener is removed in onDestroy. Each change clears and refills the list, so
                // it always matches the node's children in order.
                questions.clear();
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    Question questionData = postSnapshot.getValue(Question.class);
                    questions.add(questionData);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDatabase.removeEventListener(questionsListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
