/*
 * Carries one question set as parallel lists plus a count, the user's answers and a display order.
 * The constructor keeps the very list objects it is given, so later changes made through the
 * caller's references show here too. Being Serializable, it needs every list to hold serializable
 * values, which String and Integer are.
 */
package quiz;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question set of the subject quiz, passed from QuizPlay to QuizResult as "mUserQue". The
 * lists run in parallel: entry k of each list belongs to question k.
 */
public class QuizData implements Serializable {

    public ArrayList<String> questionList, option1List, option2List, option3List, option4List,
            answerList, askList, explanationList, imageList;
    /**
     * Set from the argument alone; nothing here checks it against the lists' sizes.
     */
    public int questionCount;
    // the chosen option's text, "E" for no answer, or null when nothing was chosen
    public ArrayList<String> userAnswers;
    // maps a display position to an index in the question lists
    public ArrayList<Integer> questionOrder;

    public QuizData(ArrayList<String> que, ArrayList<String> op1, ArrayList<String> op2, ArrayList<String> op3,
                    ArrayList<String> op4, ArrayList<String> ans, ArrayList<String> ask, ArrayList<String> exp,
                    int count, ArrayList<String> img, ArrayList<String> answers, ArrayList<Integer> order) {
        questionList = que;
        option1List = op1;
        option2List = op2;
        option3List = op3;
        option4List = op4;
        answerList = ans;
        askList = ask;
        explanationList = exp;
        questionCount = count;
        imageList = img;
        userAnswers = answers;
        questionOrder = order;
    }
}
