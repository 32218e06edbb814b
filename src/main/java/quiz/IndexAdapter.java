/*
 * Shows one row per test id, each with a label based on its position and two buttons that start
 * QuizPlay or QuizRead. Both intents carry the same four extras built by buildIntent: the
 * category, subject and sub-subject ids plus the test's integer id. Read also adds the row
 * position as "qno". The label never uses the id itself, so the numbering follows list order only.
 */
package quiz;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.ey_quiz.QuizPlay;
import com.lanlanex.gkingujrati.ey_quiz.QuizRead;

import java.util.ArrayList;

/**
 * One row per question set, labelled "Test N" by position, with Play (QuizPlay) and Read
 * (QuizRead). A null id list shows no rows.
 */
public class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.RowHolder> {

    private final String categoryId, subjectId, subSubjectId;
    private final ArrayList<Integer> ids;
    private final Context context;

    public IndexAdapter(String cid, String sid, String ssid, ArrayList<Integer> ids, Context context) {
        this.categoryId = cid;
        this.subjectId = sid;
        this.subSubjectId = ssid;
        this.ids = ids;
        this.context = context;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quiz_index, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Position 0 shows "Test 1".
        holder.titleView.setText("Test " + (position + 1));
        holder.playButton.setOnClickListener(view -> context.startActivity(buildIntent(QuizPlay.class, position)));
        holder.readButton.setOnClickListener(view -> {
            Intent intent = buildIntent(QuizRead.class, position);
            // "qno" is the zero-based row position, not the test id.
            intent.putExtra("qno", position);
            context.startActivity(intent);
        });
    }

    private Intent buildIntent(Class<?> screen, int position) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("cid", categoryId);
        intent.putExtra("sid", subjectId);
        intent.putExtra("ssid", subSubjectId);
        // The cast unboxes the Integer so the extra is stored as an int; the list must hold no
        // null elements.
        intent.putExtra("id", (int) ids.get(position));
        return intent;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any ids exist.
        return ids == null ? 0 : ids.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        Button playButton, readButton;

        RowHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.quiz_test_title);
            playButton = itemView.findViewById(R.id.quiz_test_play);
            readButton = itemView.findViewById(R.id.quiz_test_read);
        }
    }
}
