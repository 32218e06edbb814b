/*
 * Lists app titles from one array. On tap, it sends an ACTION_VIEW intent for the package at the
 * same index in a second array. The market: scheme is tried first. If starting it throws, the same
 * details page is opened as an https store URL, which a browser can handle.
 */
package applist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;

/**
 * One row per app title. A tap opens the store page of that app's package.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private Context context;
    /**
     * Parallel arrays in which packages[i] belongs to titles[i]; the row count follows titles, so
     * packages must be at least as long.
     */
    private String[] titles, packages;

    public AppListAdapter(Context context, String[] titles, String[] packages) {
        this.context = context;
        this.titles = titles;
        this.packages = packages;
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_app, viewGroup, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int i) {
        holder.titleView.setText(titles[i]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store app, or the store's web page where no store app is installed.
                try {
                    // The catch takes any Exception, so any failure of this first launch leads to
                    // the https attempt; a failure of that second launch is not caught here.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages[i])));
                } catch (Exception e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packages[i])));
                }
            }
        });
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public AppViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
        }
    }
}
