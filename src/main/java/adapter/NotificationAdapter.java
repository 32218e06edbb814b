/*
 * Binds three parallel string lists, read by row index, into feed rows: the title is rendered from
 * HTML, the date is shown as plain text, and a tap starts activity_webview_no_adds with that row's
 * link. The caller owns the lists and may grow them, and the adapter always reads the current
 * contents. getItemCount follows the title list, so the link and date lists must hold at least as
 * many entries.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.activity_webview_no_adds;

import java.util.ArrayList;

/**
 * Feed rows of title (HTML) and date; a tap opens the row's link in the web view. The lists are
 * held by reference, so appended pages show after notifyDataSetChanged.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.FeedViewHolder> {
    /**
     * Parallel lists in which index i of each one belongs to row i.
     */
    private ArrayList<String> links, titles, dates;
    private Context context;

    public NotificationAdapter(ArrayList<String> links, ArrayList<String> titles, ArrayList<String> dates, ArrayList<String> styles, Context context) {
        this.links = links;
        this.titles = titles;
        this.dates = dates;
        this.context = context;
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed, parent, false);
        return new FeedViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Row count comes from titles alone, so dates and links must be at least as long or
        // binding and tapping would go past their ends.
        return titles.size();
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, final int position) {
        holder.titleView.setText(Html.fromHtml(titles.get(position)));
        holder.dateView.setText(dates.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, activity_webview_no_adds.class);
                // The link is looked up when the row is tapped, using the position captured when
                // the row was bound.
                intent.putExtra("key", links.get(position));
                context.startActivity(intent);
            }
        });
    }

    public class FeedViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;

        public FeedViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.feed_title);
            dateView = itemView.findViewById(R.id.feed_date);
        }
    }
}
