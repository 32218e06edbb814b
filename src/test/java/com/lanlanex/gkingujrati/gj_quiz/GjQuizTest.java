/*
 * Robolectric tests for the gj_quiz flow: the category index, the test list of a category, playing
 * a test, the answer list of the rslt screen and the statistics screen with its grades. QuizData
 * moves between screens as a Parcelable. start() sends it through a real Parcel, so each screen
 * works on a rebuilt object, and quiz() builds small data sets whose answers, stored choices and
 * question order are set by hand. Screens load from the data server that starts before each test,
 * and the tests wait through TestSupport.idleUntil on an adapter, a field or the progress dialog.
 */
package com.lanlanex.gkingujrati.gj_quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GjQuizTest {
    // stubs/data/content.json: category "1" holds tests 201 and 202, category "3" test 205 alone;
    // test 201 has 10 questions
    static final String CAT = "1", SID = "201";

    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * Extras come as key, value pairs, so an odd count reads past the end of the array; any value
     * that is not a QuizData has to be a String or the cast fails.
     */
    static <T extends Activity> T start(Class<T> c, Object... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof QuizData) {
                // travels as a real parcel does
                Parcel p = Parcel.obtain();
                ((QuizData) extras[i + 1]).writeToParcel(p, 0);
                // Rewinds the parcel after writing, because reading from the end would find no
                // data.
                p.setDataPosition(0);
                intent.putExtra((String) extras[i], QuizData.CREATOR.createFromParcel(p));
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static TextView row(RecyclerView list, int i) {
        // Rows of these lists are single TextViews, so the row view itself is cast.
        return (TextView) TestSupport.row(list, i);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertStarted(Activity from, Class<?> c, String key, Object value) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getExtras().get(key));
    }

    /** Question k offers "ak" … "dk"; ans[k] names the right one, user[k] is the stored choice. */
    static QuizData quiz(String[] ans, String[] user, Integer... order) {
        List<String> q = new ArrayList<>(), a = new ArrayList<>(), b = new ArrayList<>(), c = new ArrayList<>(), d = new ArrayList<>();
        for (int k = 0; k < ans.length; k++) {
            q.add("Question " + k);
            a.add("a" + k);
            b.add("b" + k);
            c.add("c" + k);
            d.add("d" + k);
        }
        QuizData quiz = new QuizData(q, a, b, c, d, Arrays.asList(ans), q, ans.length);
        // Stored choices hold option text rather than letters, with "E" for the fifth choice; the
        // caller supplies the question order as a permutation of the indices.
        quiz.userAnswers = user;
        quiz.questionOrder = new ArrayList<>(Arrays.asList(order));
        return quiz;
    }

    @Test
    public void indexListsCategoriesThenTests() {
        activity_home_index home = start(activity_home_index.class);
        // adapter is set once the reply is parsed, and by then the progress dialog has to be
        // closed.
        TestSupport.idleUntil(() -> home.adapter != null);
        assertFalse(home.progressDialog.isShowing());
        assertEquals(3, home.adapter.getItemCount());
        TextView first = row(home.recyclerView, 0);
        assertEquals("ગુજરાત સામાન્ય જ્ઞાન", first.getText().toString());
        assertEquals("ભારત અને વિજ્ઞાન", row(home.recyclerView, 1).getText().toString());
        // Clicking a category passes its id as typ to the test list.
        first.performClick();
        assertStarted(home, activity_sub_index.class, "typ", CAT);

        activity_sub_index sub = start(activity_sub_index.class, "typ", CAT);
        TestSupport.idleUntil(() -> sub.adapter != null);
        assertEquals(2, sub.adapter.getItemCount());
        // Tests are labelled by position, not by id: the second row is test 202, and it opens play
        // with cat and sid.
        assertEquals("Test: 1", row(sub.recyclerView, 0).getText().toString());
        TextView second = row(sub.recyclerView, 1);
        assertEquals("Test: 2", second.getText().toString());
        second.performClick();
        Intent play = shadowOf(sub).getNextStartedActivity();
        assertEquals(activity_quiz_play.class.getName(), play.getComponent().getClassName());
        assertEquals(CAT, play.getStringExtra("cat"));
        assertEquals("202", play.getStringExtra("sid"));

        // Category 3 holds one test, which still gets a one-row list and a closed dialog.
        activity_sub_index single = start(activity_sub_index.class, "typ", "3");
        TestSupport.idleUntil(() -> single.adapter != null);
        assertFalse(single.progressDialog.isShowing());
        assertEquals(1, single.adapter.getItemCount());
        assertEquals("Test: 1", row(single.recyclerView, 0).getText().toString());
    }

    @Test
    public void playShufflesAndRestoresAnswersThenOpensReview() {
        activity_quiz_play p = start(activity_quiz_play.class, "cat", CAT, "sid", SID);
        TestSupport.idleUntil(() -> p.quizData != null);
        // Test 201 has ten questions, and questionOrder has to be a permutation of 0 to 9.
        int n = p.quizData.questions.size();
        assertEquals(10, n);
        List<Integer> order = new ArrayList<>(p.quizData.questionOrder);
        Collections.sort(order);
        for (int k = 0; k < n; k++) assertEquals(k, (int) order.get(k));
        assertEquals("1 / " + n, p.textViewQno.getText().toString());
        RadioButton[] radios = {p.radioButton1, p.radioButton2, p.radioButton3, p.radioButton4};
        int q0 = p.quizData.questionOrder.get(0);
        assertEquals(p.quizData.questions.get(q0), p.textViewQuestion.getText().toString());
        List<String> shown = new ArrayList<>();
        for (RadioButton r : radios) shown.add(r.getText().toString());
        Collections.sort(shown);
        // The four radios show the options of the first shown question in some order; sorting both
        // sides compares them regardless of order.
        List<String> options = Arrays.asList(p.quizData.optionA.get(q0), p.quizData.optionB.get(q0), p.quizData.optionC.get(q0), p.quizData.optionD.get(q0));
        Collections.sort(options);
        assertEquals(options, shown);

        // A choice is stored under the stored index q0 as the button's text, so it survives the
        // reshuffling of the options.
        p.radioButton2.performClick();
        String chosen = p.radioButton2.getText().toString();
        assertEquals(chosen, p.quizData.userAnswers[q0]);
        p.buttonNext.performClick();
        assertEquals("2 / " + n, p.textViewQno.getText().toString());
        // Next clears the group, and the fifth radio then stores "E" for the question shown
        // second.
        assertEquals(-1, p.radioGroup.getCheckedRadioButtonId());
        p.radioButton5.performClick();
        assertEquals("E", p.quizData.userAnswers[p.quizData.questionOrder.get(1)]);
        p.buttonPrevious.performClick();
        assertEquals("1 / " + n, p.textViewQno.getText().toString());
        // Previous checks again the button whose text equals the stored choice, wherever that
        // option now sits.
        assertEquals(chosen, ((RadioButton) p.findViewById(p.radioGroup.getCheckedRadioButtonId())).getText().toString());
        p.buttonNext.performClick();
        assertTrue(p.radioButton5.isChecked());
        // Starting from position 2, eight Next clicks reach position 10 of 10, and each question
        // on the way is answered with the first radio.
        for (int k = 2; k < n; k++) {
            p.buttonNext.performClick();
            p.radioButton1.performClick();
        }
        assertEquals(n + " / " + n, p.textViewQno.getText().toString());
        assertEquals(View.GONE, p.buttonResult.getVisibility());
        // Next on the last position hides itself and reveals the result button, which in turn
        // reveals the button that starts the rslt screen.
        p.buttonNext.performClick();
        assertEquals(View.INVISIBLE, p.buttonNext.getVisibility());
        assertEquals(View.VISIBLE, p.buttonResult.getVisibility());
        p.buttonResult.performClick();
        assertEquals(View.VISIBLE, p.buttonResultShow.getVisibility());
        p.buttonResultShow.performClick();
        // The rslt screen receives the play screen's QuizData, and the play screen finishes.
        assertStarted(p, activity_quiz_rslt.class, "mUserQue", p.quizData);
        assertTrue(p.isFinishing());
    }

    // q0-q3 right (letters A-D), q4 wrong, q5 not answered, q6 no choice; rows in reverse
    static QuizData mixed() {
        // Stored choices are option texts: q0 picks a0 for A, q4 picks b4 while D is right, q5
        // takes the fifth choice E and q6 has no choice at all.
        return quiz(new String[]{"A", "B", "C", "D", "D", "A", "B"},
                new String[]{"a0", "b1", "c2", "d3", "b4", "E", null}, 6, 5, 4, 3, 2, 1, 0);
    }

    @Test
    public void reviewMarksEachRowAndOpensStatistics() {
        activity_quiz_rslt r = start(activity_quiz_rslt.class, "mUserQue", mixed());
        ListView list = r.findViewById(R.id.list_view);
        // Row i shows stored question 6 - i; a wrong or absent choice costs 0.25, E costs nothing
        // and a right choice gives 1.0.
        String[] impacts = {"-0.25", "0", "-0.25", "+1.0", "+1.0", "+1.0", "+1.0"};
        // The option expected in green for each row; row 2 also shows b4 in red, and only the
        // chosen option is checked, so rows 0 and 1 have none of radios 1 to 4 checked and row 1
        // has radio 5 checked.
        String[] right = {null, null, "d4", "d3", "c2", "b1", "a0"};
        for (int i = 0; i < 7; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals((i + 1) + " / 7", ((TextView) row.findViewById(R.id.textview_qno)).getText().toString());
            assertEquals("Question " + (6 - i), ((TextView) row.findViewById(R.id.text_view_que)).getText().toString());
            assertEquals(impacts[i], ((TextView) row.findViewById(R.id.text_view_impact)).getText().toString());
            for (int id : new int[]{R.id.radio_1, R.id.radio_2, R.id.radio_3, R.id.radio_4}) {
                RadioButton b = row.findViewById(id);
                String t = b.getText().toString();
                if (t.equals(right[i])) assertEquals(Color.GREEN, b.getCurrentTextColor());
                if (t.equals("b4")) assertEquals(Color.RED, b.getCurrentTextColor());
                assertEquals(t.equals(i == 2 ? "b4" : right[i]), b.isChecked());
            }
            assertEquals(i == 1, ((RadioButton) row.findViewById(R.id.radio_5)).isChecked());
        }
        // The statistics button forwards all seven questions, the rslt screen's questions equal
        // its extras, and the screen finishes.
        r.findViewById(R.id.check_statistics).performClick();
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(activity_quiz_stat.class.getName(), next.getComponent().getClassName());
        assertEquals(7, ((QuizData) next.getParcelableExtra("mUserQue")).questions.size());
        assertEquals(r.quiz.questions, r.quiz.extras);
        assertTrue(r.isFinishing());
    }

    @Test
    public void markedUpOptionIsMatchedAsItIsShown() {
        // the right option, chosen, holds an entity: its button and the stored choice show "a0 & b"
        QuizData quiz = quiz(new String[]{"A"}, new String[]{"a0 & b"}, 0);
        quiz.optionA.set(0, "a0 &amp; b");
        activity_quiz_rslt r = start(activity_quiz_rslt.class, "mUserQue", quiz);
        ListView list = r.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("+1.0", TestSupport.text(row, R.id.text_view_impact));
        // A checked id other than -1 means the stored choice matched a button's text once the
        // entity had been rendered.
        assertNotEquals(-1, ((RadioGroup) row.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        assertEquals("1", text(start(activity_quiz_stat.class, "mUserQue", quiz), R.id.text_view_total_correct));
    }

    @Test
    public void leavingBeforeTheReplyClosesTheDialog() {
        TestSupport.withServerSilent(() -> {
            // The server never replies, so the request is still pending when the screen is
            // destroyed, and the progress dialog has to end up closed.
            ActivityController<activity_home_index> home = Robolectric.buildActivity(activity_home_index.class).setup();
            home.destroy();
            assertFalse(home.get().progressDialog.isShowing());
        });
    }

    @Test
    public void statisticsCountsAndGrades() {
        activity_quiz_stat s = start(activity_quiz_stat.class, "mUserQue", mixed());
        // mixed() gives 4 right, 2 wrong (q4 and q6, which has no choice) and 1 not answered: 4
        // minus 2 times 0.25 is 3.5 out of 7, shown as 50.00 and graded D, with no rating prompt.
        assertEquals("4", text(s, R.id.text_view_total_correct));
        assertEquals("2", text(s, R.id.text_view_total_wrong));
        assertEquals("1", text(s, R.id.text_view_total_not_ans));
        assertEquals("50.00", text(s, R.id.text_view_score));
        assertEquals("D", text(s, R.id.text_view_result));
        assertEquals(View.GONE, s.rateAppView.getVisibility());
    }

    @Test
    public void gradeAtEachBandEdge() {
        // 40 questions, c right and the rest not answered: the score is 2.5 * c
        String[] grades = {"FAIL !", "D", "D", "C", "C", "B", "B", "B+", "B+", "A", "A", "A+"};
        // The counts come in pairs on either side of each band edge: 16 and 17 give 40 and 42.5,
        // so 40 still fails, and each band's top score of 50, 60, 70, 80 or 90 keeps the lower
        // grade.
        int[] rights = {16, 17, 20, 21, 24, 25, 28, 29, 32, 33, 36, 37};
        for (int g = 0; g < grades.length; g++) {
            String[] ans = new String[40], user = new String[40];
            Integer[] order = new Integer[40];
            for (int k = 0; k < 40; k++) {
                ans[k] = "A";
                // A stored "ak" matches option A, the right answer, while "E" counts as not
                // answered, so nothing is deducted.
                user[k] = k < rights[g] ? "a" + k : "E";
                order[k] = k;
            }
            activity_quiz_stat s = start(activity_quiz_stat.class, "mUserQue", quiz(ans, user, order));
            assertEquals(grades[g], text(s, R.id.text_view_result));
            // Only the A+ result shows the rating view, and clicking it opens the app's details
            // page through a market URI.
            assertEquals(g == 11 ? View.VISIBLE : View.GONE, s.rateAppView.getVisibility());
            if (g == 11) {
                s.rateAppView.performClick();
                assertEquals("market://details?id=com.lanlanex.gkingujrati", shadowOf(s).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void failedRequestsSayNoInternet() {
        // With the server down, each screen closes its dialog and shows its own no-internet toast.
        TestSupport.withServerDown(() -> {
            activity_home_index home = start(activity_home_index.class);
            TestSupport.idleUntil(() -> !home.progressDialog.isShowing());
            assertEquals("Something went wrong ! Check Internet !", ShadowToast.getTextOfLatestToast());
            activity_quiz_play p = start(activity_quiz_play.class, "cat", CAT, "sid", SID);
            TestSupport.idleUntil(() -> !p.progressDialog.isShowing());
            assertEquals("Looks like No Internet !!!", ShadowToast.getTextOfLatestToast());
            // Choosing an option when no questions have loaded must not throw.
            p.findViewById(R.id.radio_1).performClick();
            int toasts = ShadowToast.shownToastCount();
            // A play screen started without cat or sid still has to end in one more toast.
            start(activity_quiz_play.class);
            TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        });
    }
}
