/*
 * Lists posts from parallel title, id and text lists indexed by position, and a tap starts
 * whatever intent postIntent builds for the row's id. The default intent opens DisplayJsonWeb with
 * a post URL built from cid, sid and the row id. PostIndexAdapter overrides postIntent to open
 * ViewPDF instead. That is why context, cid and sid are left package-visible: the subclass reads
 * them.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.ey_main.DisplayJsonWeb;

import java.util.List;

/**
 * One row per post: title and text. A tap opens the post in DisplayJsonWeb, with its URL as "key".
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    Context context;
    private List<String> titles, ids, txts;
    String cid, sid;

    public PostAdapter(Context context, List<String> titles, List<String> ids, List<String> txts, String cid, String sid) {
        this.context = context;
        this.titles = titles;
        this.ids = ids;
        this.txts = txts;
        this.cid = cid;
        this.sid = sid;
    }

    /** The screen a tap on the post with this id opens. */
    protected Intent postIntent(String id) {
        Intent intent = new Intent(context, DisplayJsonWeb.class);
        // The row id becomes the ssid value, so cid "35", sid "2" and id "7" give
        // ...post.php?cid=35&sid=2&ssid=7. All three values are appended as they are.
        intent.putExtra("key", "https://content-host.example/docs/json/post.php?cid=" + cid + "&sid=" + sid + "&ssid=" + id);
        return intent;
    }

    @Override
    public int getItemCount() {
        // Row count follows titles, so ids and txts must hold at least as many entries.
        return titles.size();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_post, viewGroup, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, final int i) {
        holder.titleView.setText(titles.get(i));
        holder.txtView.setText(txts.get(i));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built on each tap through postIntent, so a subclass's override
                // takes effect for every row.
                context.startActivity(postIntent(ids.get(i)));
            }
        });
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, txtView;

        public PostViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            txtView = itemView.findViewById(R.id.item_txt);
        }
    }
}
