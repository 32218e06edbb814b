/*
 * Shows one tappable row per title in a list, and a tap opens activity_sub_index with the string
 * from types at the same position as the "typ" extra. The titles list and the types list are
 * paired by index. The row count comes from titles alone, so types must be at least as long as
 * titles. Note that the constructor takes types first and titles second.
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

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Used both to start the next screen and as the source of its Intent, so it must be an
     * Activity context or the start needs extra flags.
     */
    private Context context;
    private List<String> titles, types;

    public CategoryAdapter(List<String> types, List<String> titles, Context context) {
        this.types = types;
        this.titles = titles;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, final int i) {
        categoryViewHolder.titleView.setText(titles.get(i));
        // The listener keeps the position it was bound with and reads types.get(i) only when
        // tapped, so types must still hold that index at tap time.
        categoryViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, activity_sub_index.class);
                intent.putExtra("typ", types.get(i));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. TestAdapter inflates
        // the same row layout.
        View view = inflater.inflate(R.layout.recycle_view_item_home_index, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_view_sub_index);
        }
    }
}
