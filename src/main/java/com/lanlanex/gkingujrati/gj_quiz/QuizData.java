/*
 * Carries one quiz round between screens. Seven parallel string lists are indexed by question
 * index. questionOrder maps each display position to a question index, and userAnswers is indexed
 * by question index. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them, or every later field is misread.
 */
package com.lanlanex.gkingujrati.gj_quiz;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class QuizData implements Parcelable{

    public List<String> questions, optionA, optionB, optionC, optionD, correctAnswers, extras;
    // maps a display position to an index in the question lists
    public ArrayList<Integer> questionOrder;
    /**
     * A null slot means no choice was made, and the later screens count it as wrong. "E" means the
     * user chose not to answer. Any other value is the chosen option's text as shown.
     */
    public String[] userAnswers;

    protected QuizData(Parcel in) {

        questions = in.createStringArrayList();
        optionA = in.createStringArrayList();
        optionB = in.createStringArrayList();
        optionC = in.createStringArrayList();
        optionD = in.createStringArrayList();
        correctAnswers = in.createStringArrayList();
        extras = in.createStringArrayList();
        userAnswers = in.createStringArray();
        // Integers need no app class loader, so a null loader is enough to read the list back.
        questionOrder = in.readArrayList(null);

    }

    /**
     * Copies every list, so later changes to the caller's lists do not reach the quiz.
     * questionOrder starts empty, with size only as its capacity, and the caller must fill it.
     * userAnswers starts as size null slots; for example, size 20 gives twenty unanswered
     * questions.
     */
    public QuizData(List<String> quest, List<String> optA, List<String> optB, List<String> optC, List<String> optD, List<String> correctAns, List<String> extrasWord, int size) {

        questions = new ArrayList<>(quest);
        optionA = new ArrayList<>(optA);
        optionB = new ArrayList<>(optB);
        optionC = new ArrayList<>(optC);
        optionD = new ArrayList<>(optD);
        correctAnswers = new ArrayList<>(correctAns);
        extras = new ArrayList<>(extrasWord);
        questionOrder = new ArrayList<>(size);
        userAnswers = new String[size];
    }

    public static final Parcelable.Creator<QuizData> CREATOR = new Parcelable.Creator<QuizData>() {
        @Override
        public QuizData createFromParcel(Parcel in) {
            return new QuizData(in);
        }

        @Override
        public QuizData[] newArray(int size) {
            return new QuizData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(questions);
        dest.writeStringList(optionA);
        dest.writeStringList(optionB);
        dest.writeStringList(optionC);
        dest.writeStringList(optionD);
        dest.writeStringList(correctAnswers);
        dest.writeStringList(extras);
        dest.writeStringArray(userAnswers);
        dest.writeList(questionOrder);
    }
}
