/*
 * Shows the tests of one category as rows labelled "Test: n", one per test id. A tap opens
 * activity_quiz_play with the first category id as "cat" and the tapped row's test id as "sid",
 * both passed as strings.
 */
package com.lanlanex.gkingujrati.gj_quiz;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;

import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.TestViewHolder> {

    private Context context;
    /**
     * Parallel lists from the sub-index reply, but only element 0 of categoryIds is ever read.
     */
    private List<Integer> categoryIds, testIds;

    public TestAdapter(List<Integer> categoryIds, List<Integer> testIds, Context context) {
        this.categoryIds = categoryIds;
        this.testIds = testIds;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return testIds.size();
    }

    @Override
    public void onBindViewHolder(TestViewHolder viewHolder, final int i) {
        // The label counts positions from 1, not the test id, so position 0 reads "Test: 1"
        // whatever its id is.
        viewHolder.titleView.setText("Test: " + (i + 1));
        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, activity_quiz_play.class);
                // Every row sends the same category id. If categoryIds is empty, get(0) throws
                // IndexOutOfBoundsException when a row is tapped.
                intent.putExtra("cat", categoryIds.get(0).toString());
                intent.putExtra("sid", testIds.get(i).toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Reuses the home index row layout, so its text view id is shared with CategoryAdapter.
        View view = inflater.inflate(R.layout.recycle_view_item_home_index, viewGroup, false);
        return new TestViewHolder(view);
    }

    public class TestViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public TestViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_view_sub_index);
        }
    }
}
