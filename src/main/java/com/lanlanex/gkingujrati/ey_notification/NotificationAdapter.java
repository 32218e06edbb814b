/*
 * Shows notifications in a RecyclerView and turns a tap on a row into a screen change. Three lists
 * held by reference (titles, dates and types) share one index per row, so the owner must append to
 * them in step. The row count comes from titles alone. Each bind gives the row the next color from
 * the rainbow array, wrapping back to the first. Each bind also attaches a click listener that
 * reads the row's type code to open an app screen or a web page, and passes any unknown code to
 * the web view as the page address itself.
 */
package com.lanlanex.gkingujrati.ey_notification;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.activity_webview_no_adds;
import com.lanlanex.gkingujrati.ey_job.show_jobs;
import com.lanlanex.gkingujrati.ey_suvichar.show_suvichar;
import com.lanlanex.gkingujrati.gj_quiz.activity_home_index;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * Parallel lists indexed by adapter position; they are read live, so rows the owner appends
     * show up after a data-set-changed notice.
     */
    private ArrayList<String> titles;
    private ArrayList<String> dates;
    private ArrayList<String> types;
    private Context context;
    /**
     * One counter is shared by all binds, so a row's color depends on how many binds came before
     * it, and a recycled row can take a different color when it is bound again.
     */
    int colorIndex=0;

    public NotificationAdapter(ArrayList<String> titles, ArrayList<String> types, ArrayList<String> dates, Context context) {
        this.titles = titles;
        this.types=types;
        this.dates=dates;
        this.context = context;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Only titles is counted, so dates and types need at least as many entries or get() throws
        // while binding.
        return titles.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        int[] colors = context.getResources().getIntArray(R.array.rainbow);

        // The wrap happens before indexing, which keeps colorIndex in 0..length-1 when it is used;
        // with n colors, the (n+1)th bind uses color 0.
        if(colorIndex>colors.length-1){
            colorIndex=0;
        }

        // Titles may carry HTML markup, which is rendered as styled text; dates are shown as plain
        // strings.
        holder.titleView.setText(Html.fromHtml(titles.get(position)));
        holder.dateView.setText(dates.get(position));
        holder.titleView.setTextColor(colors[colorIndex]);
        // The listener captures position as it was at bind time and looks the type up only when
        // tapped.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Codes "1" to "8" are fixed routes: 1, 3 and 4 open app screens, while 2 and 5 to
                // 8 open the web view with a fixed address in the "key" extra.
                if (types.get(position).equals("1")) {
                    context.startActivity(new Intent(NotificationAdapter.this.context, show_jobs.class));
                } else if (types.get(position).equals("2")) {
                    intent = new Intent(NotificationAdapter.this.context, activity_webview_no_adds.class);
                    intent.putExtra("key", "https://quiz-portal.example/gujarat-samachar.php");
                    context.startActivity(intent);
                } else if (types.get(position).equals("3")) {
                    context.startActivity(new Intent(NotificationAdapter.this.context, show_suvichar.class));
                } else if (types.get(position).equals("4")) {
                    context.startActivity(new Intent(NotificationAdapter.this.context, activity_home_index.class));
                } else if (types.get(position).equals("5")){
                    intent=new Intent(NotificationAdapter.this.context, activity_webview_no_adds.class);
                    intent.putExtra("key","https://quiz-portal.example/one-line-gk/");
                    context.startActivity(intent);
                } else if (types.get(position).equals("6")){
                    intent=new Intent(NotificationAdapter.this.context, activity_webview_no_adds.class);
                    intent.putExtra("key","https://study-blog.example/p/download-section.html");
                    context.startActivity(intent);
                } else if (types.get(position).equals("7")){
                    intent=new Intent(NotificationAdapter.this.context, activity_webview_no_adds.class);
                    intent.putExtra("key","https://study-blog.example/p/reading-section.html");
                    context.startActivity(intent);
                } else if (types.get(position).equals("8")){
                    intent=new Intent(NotificationAdapter.this.context, activity_webview_no_adds.class);
                    intent.putExtra("key","https://study-blog.example/p/other-exams.html");
                    context.startActivity(intent);
                }
                else {
                    // Any other type value is treated as a URL to open
                    try {
                        // Any exception thrown while building or starting this intent becomes a
                        // short toast instead of a crash.
                        intent = new Intent(NotificationAdapter.this.context, activity_webview_no_adds.class);
                        intent.putExtra("key", types.get(position));
                        context.startActivity(intent);
                    } catch (Exception e){
                        Toast.makeText(NotificationAdapter.this.context, "Something went wrong !", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Raised after the row has taken its color, so the next bind gets the following one.
        colorIndex++;

    }

    /**
     * Looks up the title, date and clickable container views once per inflated row, so binds reuse
     * them.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        LinearLayout itemContainer;
        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtJobTitle);
            dateView = itemView.findViewById(R.id.txtJobDate);
            itemContainer = itemView.findViewById(R.id.notification_items);
        }
    }
}
