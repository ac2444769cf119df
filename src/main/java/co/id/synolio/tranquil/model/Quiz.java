/*
 * Plain holder for one quiz item: an id, a title, a correct value and a topic as strings, plus an
 * Answer object. All fields are private, so each is read and written only through its getter and
 * setter, and all start null.
 */
package co.id.synolio.tranquil.model;

public class Quiz {

    private String idQuiz;
    private String title;
    private String correct;
    private String topic;
    private Answer answer;

    public Answer getAnswer() {
        return answer;
    }

    public String getCorrect() {
        return correct;
    }

    public String getIdQuiz() {
        return idQuiz;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public void setIdQuiz(String idQuiz) {
        this.idQuiz = idQuiz;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
