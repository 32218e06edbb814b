/*
 * Binds a question set to read-only rows with one call per row. Each call fills the question, the
 * ask text, up to four options and the explanation. It marks the right option from the answer
 * letter and loads the image with Picasso. Every list is read at the same position, so each one
 * must be at least as long as the question list, whose size alone gives the row count.
 */
package quiz;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row per question of a set, numbered from firstNo: the question, its ask text, the four
 * options with the right one (named by letter A-D in "ans") marked, and the explanation and image
 * when given. Null lists show no rows.
 */
public class ReadAdapter extends RecyclerView.Adapter<ReadAdapter.RowHolder> {

    private static final int RIGHT_COLOR = 0xFF2E7D32;
    /**
     * A letter's index here is its option slot: "C" gives 2, which is op3. The same string gives
     * each shown option its "A) " to "D) " prefix.
     */
    private static final String LETTERS = "ABCD";

    private final int firstNo;
    private final ArrayList<String> questions, answers, asks, explanations, images;
    /**
     * Four lists in option order, so options.get(i).get(position) is option i+1 of that row.
     */
    private final List<List<String>> options;

    public ReadAdapter(int firstNo, ArrayList<String> questions, ArrayList<String> op1, ArrayList<String> op2,
                       ArrayList<String> op3, ArrayList<String> op4, ArrayList<String> answers, ArrayList<String> asks,
                       ArrayList<String> exps, ArrayList<String> imgs, Context context) {
        this.firstNo = firstNo;
        this.questions = questions;
        this.options = Arrays.asList(op1, op2, op3, op4);
        this.answers = answers;
        this.asks = asks;
        this.explanations = exps;
        this.images = imgs;
    }

    /**
     * Blank, whitespace-only, real null and the literal text "null" all count as empty, so a value
     * such as "  " hides its view.
     */
    private static boolean isEmptyValue(String value) {
        return value == null || value.equals("null") || value.trim().isEmpty();
    }

    /** Shows the HTML text, or hides the view when the text is empty. */
    private static void showText(TextView view, String text) {
        view.setVisibility(isEmptyValue(text) ? View.GONE : View.VISIBLE);
        if (!isEmptyValue(text)) {
            view.setText(Html.fromHtml(text));
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quiz_read, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Numbers rows from firstNo: with firstNo 11, position 0 reads "11. ". The string
        // concatenation turns the parsed HTML into plain text.
        holder.questionView.setText((firstNo + position) + ". " + Html.fromHtml(questions.get(position)));
        showText(holder.askView, asks.get(position));
        String answer = answers.get(position);
        // Only a one-character answer can mark an option. "B" gives 1, while "", "AB", "b" or a
        // letter outside A-D gives -1 and leaves all four options plain.
        int right = answer.length() == 1 ? LETTERS.indexOf(answer) : -1;
        for (int i = 0; i < 4; i++) {
            String option = options.get(i).get(position);
            showText(holder.optionViews[i], isEmptyValue(option) ? null : LETTERS.charAt(i) + ") " + option);
            // Colour and weight are set on every bind, not only for the right option. A recycled
            // holder would otherwise keep the green bold look of the row it showed before.
            holder.optionViews[i].setTextColor(i == right ? RIGHT_COLOR : holder.questionView.getCurrentTextColor());
            holder.optionViews[i].setTypeface(null, i == right ? Typeface.BOLD : Typeface.NORMAL);
        }
        showText(holder.explanationView, explanations.get(position));
        String image = images.get(position);
        holder.imageView.setVisibility(isEmptyValue(image) ? View.GONE : View.VISIBLE);
        if (!isEmptyValue(image)) {
            Picasso.get().load(image).placeholder(R.drawable.shapeloader).error(R.drawable.no_pic).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // Only the question list decides the count; a null question list gives no rows, and then
        // no other list is read.
        return questions == null ? 0 : questions.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView questionView, askView, explanationView;
        TextView[] optionViews = new TextView[4];
        ImageView imageView;

        RowHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.read_question);
            askView = itemView.findViewById(R.id.read_ask);
            optionViews[0] = itemView.findViewById(R.id.read_op1);
            optionViews[1] = itemView.findViewById(R.id.read_op2);
            optionViews[2] = itemView.findViewById(R.id.read_op3);
            optionViews[3] = itemView.findViewById(R.id.read_op4);
            explanationView = itemView.findViewById(R.id.read_explanation);
            imageView = itemView.findViewById(R.id.read_image);
        }
    }
}
