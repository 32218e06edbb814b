/*
 * Scores one finished quiz from the QuizData passed in by the caller. Each stored choice is sorted
 * into right, wrong or not answered by comparing it with the text of the right option. The three
 * counts are shown, then turned into a score with negative marking, which is mapped to a grade
 * band and a colour. If the extra is missing, the method returns early and the layout stays
 * unfilled.
 */
package com.lanlanex.gkingujrati.ey_quiz;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lanlanex.gkingujrati.R;

import quiz.QuizData;

/**
 * The result of a subject quiz ("mUserQue" from QuizPlay): right, wrong and not answered counts,
 * the score and the grade, by the rules of gj_quiz.activity_quiz_stat.
 */
public class QuizResult extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Filled by the single pass in onCreate; each question adds to exactly one of the three
     * counts, so together they equal questionCount.
     */
    int correctCount = 0, wrongCount = 0, notAnsCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);
        QuizData quiz = (QuizData) getIntent().getSerializableExtra("mUserQue");
        if (quiz == null) {
            return;
        }
        // No choice (null) counts as wrong, "E" as not answered; any other choice is compared
        // with the option named by the answer's letter, as the button showed it.
        for (int i = 0; i < quiz.questionCount; i++) {
            String userAnswer = quiz.userAnswers.get(i);
            if (userAnswer == null) {
                wrongCount++;
            } else if (userAnswer.equals("E")) {
                notAnsCount++;
            } else {
                String letter = quiz.answerList.get(i);
                String correctAnswer = letter.equals("A") ? quiz.option1List.get(i)
                        : letter.equals("B") ? quiz.option2List.get(i)
                        : letter.equals("C") ? quiz.option3List.get(i) : quiz.option4List.get(i);
                // The option is stored as HTML and the choice as plain text, so the option is
                // rendered to text first; the comparison is exact and case-sensitive.
                if (Html.fromHtml(correctAnswer).toString().equals(userAnswer)) {
                    correctCount++;
                } else {
                    wrongCount++;
                }
            }
        }
        ((TextView) findViewById(R.id.quiz_total_correct)).setText("" + correctCount);
        ((TextView) findViewById(R.id.quiz_total_wrong)).setText("" + wrongCount);
        ((TextView) findViewById(R.id.quiz_total_not_ans)).setText("" + notAnsCount);

        // each wrong or missing answer costs a quarter point
        double score = ((correctCount - 0.25 * wrongCount) / quiz.questionCount) * 100;
        ((TextView) findViewById(R.id.quiz_score)).setText(String.format("%.2f", score));

        // Each band includes its upper bound: 40 fails, 50 is D, 100 is A+.
        TextView gradeView = findViewById(R.id.quiz_grade);
        // With 10 questions, 7 right, 2 wrong and 1 not answered, the score is (7 − 0.5) / 10 ×
        // 100 = 65.00. A question left as "E" lowers the score only by not counting as right.
        String[] grades = {"FAIL !", "D", "C", "B", "B+", "A", "A+"};
        // Colours pair with grades by index, so both arrays must keep seven entries.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA, Color.DKGRAY, Color.RED, Color.BLUE};
        int band = 0;
        // The band rises while the score exceeds 40, 50, … 90. A score of 65 passes 40, 50 and 60
        // but not 70, so the band stops at 3, "B". A negative score stays at band 0.
        while (band < 6 && score > 40 + 10 * band) {
            band++;
        }
        gradeView.setText(grades[band]);
        gradeView.setTextColor(colors[band]);
    }
}
