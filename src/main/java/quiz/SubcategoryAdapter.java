/*
 * Shows rows whose tap starts the next screen of the quiz menu. The screen and extras are chosen
 * by whether a subject id was given at construction. The id and text lists are read at the same
 * position as the titles, so they must be at least as long.
 */
package quiz;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.ey_quiz.QuizIndex;
import com.lanlanex.gkingujrati.ey_quiz.QuizSubCategory;

import java.util.ArrayList;

/**
 * Rows of title and text. Without a subject id a tap opens QuizSubCategory with "cid" and "sid" =
 * the row's id; with one (the sub-subjects) it opens QuizIndex with "cid", "sid" and "ssid".
 */
public class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.RowHolder> {

    private final ArrayList<String> ids, titles, texts;
    private final String categoryId, subjectId;
    private final Context context;

    public SubcategoryAdapter(ArrayList<String> ids, ArrayList<String> titles, ArrayList<String> texts, String cid, Context context) {
        // A null subject id selects first-level mode, where taps open QuizSubCategory.
        this(ids, titles, texts, cid, null, context);
    }

    public SubcategoryAdapter(ArrayList<String> ids, ArrayList<String> titles, ArrayList<String> texts, String cid, String sid, Context context) {
        this.ids = ids;
        this.titles = titles;
        this.texts = texts;
        this.categoryId = cid;
        this.subjectId = sid;
        this.context = context;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quiz_subcategory, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.titleView.setText(titles.get(position));
        holder.textView.setText(texts.get(position));
        // A new listener is set on every bind, so a recycled holder always sends the id of the
        // position it now shows.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, subjectId == null ? QuizSubCategory.class : QuizIndex.class);
            intent.putExtra("cid", categoryId);
            if (subjectId == null) {
                intent.putExtra("sid", ids.get(position));
            } else {
                // In sub-subject mode the fixed subject id goes with the row's own id as "ssid":
                // subject "3" and row id "7" send sid 3 and ssid 7.
                intent.putExtra("sid", subjectId);
                intent.putExtra("ssid", ids.get(position));
            }
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from titles only; a null titles list gives no rows.
        return titles == null ? 0 : titles.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView titleView, textView;

        RowHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.quiz_row_title);
            textView = itemView.findViewById(R.id.quiz_row_text);
        }
    }
}
