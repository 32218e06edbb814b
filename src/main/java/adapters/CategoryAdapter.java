/*
 * Shows subcategory rows from four parallel lists indexed by position, and Picasso loads each
 * row's image from its URL. A tap starts the screen returned by postScreen, passing the adapter's
 * category id as "cid" and the row's id as "sid". Subclasses change only that target screen by
 * overriding postScreen, so every target receives the same two extras. Row count follows ids, so
 * the other three lists must be at least as long.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.ey_docs.PostIndex;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One row per subcategory: title, text and image. A tap opens the post list of that subcategory
 * with "cid" and "sid" = the row's id.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<String> ids, titles, txts, imgs;
    /**
     * Category id shared by every row and passed through unchanged as "cid".
     */
    private String cid;

    public CategoryAdapter(Context context, List<String> ids, List<String> titles, List<String> txts, List<String> imgs, String cid) {
        this.context = context;
        this.ids = ids;
        this.titles = titles;
        this.txts = txts;
        this.imgs = imgs;
        this.cid = cid;
    }

    /** The screen a tap opens. */
    protected Class<?> postScreen() {
        // SubCategoryAdapter overrides this to send the tap to the PDF post list instead of this
        // one.
        return PostIndex.class;
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int i) {
        holder.titleView.setText(titles.get(i));
        holder.txtView.setText(txts.get(i));
        // The placeholder shows while the image loads and no_pic replaces it if loading fails, so
        // a recycled row does not keep the previous row's image on screen.
        Picasso.get().load(imgs.get(i)).placeholder(R.drawable.shapeloader).error(R.drawable.no_pic).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // postScreen is called when the row is tapped, so a subclass's override decides
                // the target for every row.
                Intent intent = new Intent(context, postScreen());
                intent.putExtra("cid", cid);
                intent.putExtra("sid", ids.get(i));
                context.startActivity(intent);
            }
        });
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, txtView;
        ImageView imageView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            txtView = itemView.findViewById(R.id.item_txt);
            imageView = itemView.findViewById(R.id.item_img);
        }
    }
}
