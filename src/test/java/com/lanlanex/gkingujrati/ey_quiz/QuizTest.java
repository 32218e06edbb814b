/*
 * Robolectric tests for the ey_quiz screens: the chain from category to sub-category to set index
 * and on to play or read, the answer handling in QuizPlay, the counts and grades of QuizResult,
 * and the toasts for empty, malformed or unreachable data. Each test starts the data server from
 * TestSupport first. Screens load asynchronously, so the helpers wait with TestSupport.idleUntil
 * on an adapter or on the progress bar before they read any view. set(id) addresses set id under
 * category 1, subject 11 and sub-subject 111, the path the fixtures serve.
 */
package com.lanlanex.gkingujrati.ey_quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.lanlanex.gkingujrati.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.TestSupport;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import quiz.QuizData;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    @Before
    public void startServer() {
        TestSupport.startServer();
        // Robolectric starts no provider of the manifest; Picasso.get() needs this one
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Extras for set id under the fixed path 1/11/111; a test overrides a key by putting it again,
     * as readingAndIndexReportABrokenSet does with ssid 112.
     */
    private static Intent set(int id) {
        return new Intent().putExtra("cid", "1").putExtra("sid", "11").putExtra("ssid", "111").putExtra("id", id);
    }

    /** The row at position i of the list, bound by its adapter once the list has loaded. */
    private static View row(Activity activity, int listId, int i) {
        RecyclerView list = activity.findViewById(listId);
        // The list gets its adapter only after the reply is parsed, so the row is requested only
        // after that point.
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        return TestSupport.row(list, i);
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // Pops the oldest intent the activity started and checks its target; if nothing was
        // started the intent is null and getComponent throws, which fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static QuizPlay play(Intent intent) {
        QuizPlay play = Robolectric.buildActivity(QuizPlay.class, intent).setup().get();
        // The failure tests below call this for sets that never load, so the progress bar has to
        // be hidden on failed loads as well as on successful ones.
        TestSupport.idleUntil(() -> play.progressBar.getVisibility() == View.GONE);
        return play;
    }

    /**
     * Options are shuffled among the buttons, so an option is found by its visible text; null
     * means that no visible button shows it.
     */
    private static RadioButton shown(QuizPlay play, String text) {
        for (RadioButton button : play.optionButtons) {
            if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(text)) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void choosingLeadsFromCategoryToTheSets() {
        QuizCategory category = Robolectric.buildActivity(QuizCategory.class, new Intent().putExtra("cid", "1")).setup().get();
        View subject = row(category, R.id.recycleview, 0);
        assertEquals("ગુજરાતનો ઇતિહાસ અને સંસ્કૃતિ", text(subject, R.id.quiz_row_title));
        subject.performClick();
        Intent intent = started(category, QuizSubCategory.class);
        assertEquals("1/11", intent.getStringExtra("cid") + "/" + intent.getStringExtra("sid"));

        QuizSubCategory subCategory = Robolectric.buildActivity(QuizSubCategory.class, intent).setup().get();
        View subSubject = row(subCategory, R.id.recycleview, 0);
        assertEquals("ગુજરાતનો ઇતિહાસ", text(subSubject, R.id.quiz_row_title));
        subSubject.performClick();
        intent = started(subCategory, QuizIndex.class);
        assertEquals("111", intent.getStringExtra("ssid"));

        QuizIndex index = Robolectric.buildActivity(QuizIndex.class, intent).setup().get();
        View test2 = row(index, R.id.recycleview, 1);
        // Rows are labelled by position: row 1 is Test 2, so its play intent carries set id 2, and
        // its read intent carries id 2 with qno 1.
        assertEquals("Test 1", text(row(index, R.id.recycleview, 0), R.id.quiz_test_title));
        assertEquals("Test 2", text(test2, R.id.quiz_test_title));
        test2.findViewById(R.id.quiz_test_play).performClick();
        intent = started(index, QuizPlay.class);
        assertEquals(2, intent.getIntExtra("id", 0));
        test2.findViewById(R.id.quiz_test_read).performClick();
        intent = started(index, QuizRead.class);
        assertEquals("1/11/111/2/1", intent.getStringExtra("cid") + "/" + intent.getStringExtra("sid") + "/"
                + intent.getStringExtra("ssid") + "/" + intent.getIntExtra("id", 0) + "/" + intent.getIntExtra("qno", 0));
    }

    /**
     * The four options of stored question k in A to D order, which is the order that the
     * answerList letters index into.
     */
    private static String[] options(QuizData quiz, int k) {
        return new String[]{quiz.option1List.get(k), quiz.option2List.get(k), quiz.option3List.get(k), quiz.option4List.get(k)};
    }

    @Test
    public void playingKeepsAnswersByTextAndFinishesToTheResult() {
        QuizPlay play = play(set(1));
        QuizData quiz = play.quizData;
        // questionOrder has to be a permutation of the ten stored indices; below, n is the shown
        // position and k is the stored question that n maps to.
        ArrayList<Integer> order = new ArrayList<>(quiz.questionOrder);
        Collections.sort(order);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), order);
        for (int n = 0; n < 10; n++) {
            int k = quiz.questionOrder.get(n);
            assertEquals((n + 1) + " / 10", play.questionCounter.getText().toString());
            assertEquals(quiz.questionList.get(k), play.questionView.getText().toString());
            for (String option : options(quiz, k)) {
                assertTrue(shown(play, option) != null);
            }
            // In this set, stored questions 0, 1, 4, 5 and 9 carry an explanation and only
            // question 3 carries an image, wherever the shuffle puts them; Finish is enabled only
            // on the last position.
            assertEquals(Arrays.asList(0, 1, 4, 5, 9).contains(k), play.explanationView.getVisibility() == View.VISIBLE);
            assertEquals(k == 3, play.questionImage.getVisibility() == View.VISIBLE);
            assertEquals(n == 9, play.finishButton.isEnabled());
            // the first question gets the fifth choice, the others an option, found again by its
            // text after Next and Previous have reshuffled the options
            String choice = options(quiz, k)[n % 4];
            (n == 0 ? play.optionButtons[4] : shown(play, choice)).performClick();
            (n < 9 ? play.nextButton : play.prevButton).performClick();
            (n < 9 ? play.prevButton : play.nextButton).performClick();
            // After the round trip the choice has to be checked again and stored by text under
            // stored index k, with the fifth button stored as E.
            assertTrue(n == 0 ? play.optionButtons[4].isChecked() : shown(play, choice).isChecked());
            assertEquals(n == 0 ? "E" : choice, quiz.userAnswers.get(k));
            play.nextButton.performClick();
        }
        // Finish reveals the result button, which starts QuizResult with the very same QuizData
        // object and closes the play screen.
        play.finishButton.performClick();
        assertEquals(View.VISIBLE, play.resultButton.getVisibility());
        play.resultButton.performClick();
        assertSame(quiz, started(play, QuizResult.class).getSerializableExtra("mUserQue"));
        assertTrue(play.isFinishing());
    }

    @Test
    public void playingReportsEmptyAndFailedSets() {
        // Set 99 yields no questions, so quizData stays null and the no-data toast is shown.
        assertNull(play(set(99)).quizData);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        // In set 4, only two of the first four option buttons are visible on the question shown
        // first; the other two stay hidden.
        QuizPlay blanks = play(set(4));
        int shown = 0;
        for (int i = 0; i < 4; i++) {
            shown += blanks.optionButtons[i].getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(2, shown);
        // Set 5 cannot be parsed as a playable set, so quizData stays null and the parse-error
        // toast is shown.
        assertNull(play(set(5)).quizData);
        assertEquals("Error parsing data", ShadowToast.getTextOfLatestToast());
        // With the server down the set never loads, so Next stays disabled and the no-internet
        // toast appears.
        TestSupport.withServerDown(() -> {
            assertFalse(play(set(1)).nextButton.isEnabled());
            assertEquals("Looks like No Internet !!!", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void readingAndIndexReportABrokenSet() {
        // set 5 has questions only; index 1/11/112 has no "id" array
        QuizRead read = Robolectric.buildActivity(QuizRead.class, set(5)).setup().get();
        TestSupport.idleUntil(() -> read.progressBar.getVisibility() == View.GONE);
        QuizIndex index = Robolectric.buildActivity(QuizIndex.class, set(0).putExtra("ssid", "112")).setup().get();
        TestSupport.idleUntil(() -> index.progressBar.getVisibility() == View.GONE);
        // Two toasts in total, both parse errors: each broken source makes its screen show exactly
        // one.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Error parsing data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultCountsRightWrongAndNotAnsweredAndGrades() {
        QuizPlay play = play(set(1));
        for (int n = 0; n < 10; n++) {
            int k = play.quizData.questionOrder.get(n);
            // Position of the right answer letter within A to D, so options(...)[right] is the
            // correct text.
            int right = "ABCD".indexOf(play.quizData.answerList.get(k));
            // question 1 gets another option, question 2 no choice, question 9 the fifth choice
            if (k == 9) {
                play.optionButtons[4].performClick();
            } else if (k != 2) {
                // For stored question 1 the next option in cyclic order is chosen, which is never
                // the right one.
                shown(play, options(play.quizData, k)[k == 1 ? (right + 1) % 4 : right]).performClick();
            }
            play.nextButton.performClick();
        }
        // Calls the result handler directly, without pressing Finish, to start QuizResult with the
        // answers collected so far.
        play.print_result_show(null);
        View result = Robolectric.buildActivity(QuizResult.class, started(play, QuizResult.class)).setup().get()
                .getWindow().getDecorView();
        // Seven are right and two are wrong, because the question left without a choice counts as
        // wrong while the fifth choice counts as not answered; with a quarter point taken off per
        // wrong answer, 7 minus 0.5 is 6.5 out of 10, shown as 65.00 with grade B.
        assertEquals("7 2 1 65.00 B", text(result, R.id.quiz_total_correct) + " " + text(result, R.id.quiz_total_wrong) + " "
                + text(result, R.id.quiz_total_not_ans) + " " + text(result, R.id.quiz_score) + " " + text(result, R.id.quiz_grade));
    }

    @Test
    public void gradeBandsIncludeTheirUpperEdge() {
        String[] grades = {"FAIL !", "D", "A", "A+"};
        // With 10 questions, 4, 5, 9 and 10 right answers score 40, 50, 90 and 100, each on the
        // top edge of its band.
        int[] rights = {4, 5, 9, 10};
        // Every option is "x" and every answer letter is A, so a stored "x" counts as right and a
        // stored "E" as not answered, and c right answers score 10c.
        ArrayList<String> options = new ArrayList<>(Collections.nCopies(10, "x"));
        for (int c = 0; c < 4; c++) {
            ArrayList<String> answers = new ArrayList<>(Collections.nCopies(10, "E"));
            Collections.fill(answers.subList(0, rights[c]), "x");
            QuizData quiz = new QuizData(options, options, options, options, options,
                    new ArrayList<>(Collections.nCopies(10, "A")), null, null, 10, null, answers, null);
            QuizResult result = Robolectric.buildActivity(QuizResult.class, new Intent().putExtra("mUserQue", quiz)).setup().get();
            assertEquals(grades[c], text(result.getWindow().getDecorView(), R.id.quiz_grade));
        }
    }

    @Test
    public void readingListsTheSetNumberedFromQno() {
        // qno 2 numbers the ten questions of set 1 from 21 to 30.
        QuizRead read = Robolectric.buildActivity(QuizRead.class, set(1).putExtra("qno", 2)).setup().get();
        View first = row(read, R.id.recycleview_read, 0);
        assertEquals(10, ((RecyclerView) read.findViewById(R.id.recycleview_read)).getAdapter().getItemCount());
        assertEquals("21. ગુજરાતની રાજધાની કઈ છે?", text(first, R.id.read_question));
        assertEquals("સેટ 1", text(first, R.id.read_ask));
        assertEquals("A) વડોદરા", text(first, R.id.read_op1));
        assertEquals("C) ગાંધીનગર", text(first, R.id.read_op3));
        // The right option C is drawn in a different colour from the wrong option A.
        assertFalse(((TextView) first.findViewById(R.id.read_op3)).getCurrentTextColor()
                == ((TextView) first.findViewById(R.id.read_op1)).getCurrentTextColor());
        assertEquals("ગાંધીનગર 1970થી રાજધાની છે.", text(first, R.id.read_explanation));
        assertEquals(View.GONE, first.findViewById(R.id.read_image).getVisibility());
        // Stored question 3 has an image and no explanation, the reverse of question 0.
        View fourth = row(read, R.id.recycleview_read, 3);
        assertEquals(View.GONE, fourth.findViewById(R.id.read_explanation).getVisibility());
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.read_image).getVisibility());
        assertEquals("30. દાંડી કૂચ ક્યારે શરૂ થઈ?", text(row(read, R.id.recycleview_read, 9), R.id.read_question));
        // Back on the read screen finishes it directly.
        read.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(read.isFinishing());
    }
}
