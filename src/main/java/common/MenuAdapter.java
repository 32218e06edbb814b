/*
 * Renders the MenuEntry rows supplied by the home screen and maps each row's key to an intent when
 * the row is tapped. Fixed keys open fixed screens, and the two PDF entries pass a category id to
 * pdfmanager.SubCategory. Any other key is treated as a category id itself and sent to
 * ey_docs.SubCategory. The intent is built at tap time from the entry bound to that row, so the
 * list's contents decide the whole menu.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.activity_webview_no_adds;
import com.lanlanex.gkingujrati.ey_promotion.AppList;
import com.lanlanex.gkingujrati.gj_quiz.activity_home_index;
import com.lanlanex.gkingujrati.notification.NotificationList;
import com.lanlanex.gkingujrati.premium.activity_go_ad_free;

import java.util.ArrayList;

/**
 * The home screen's menu rows. A tap opens the screen that the row's key names.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private final Context context;
    /**
     * Held by reference, so changes made by the caller show after a notify call.
     */
    private final ArrayList<MenuEntry> entries;

    public MenuAdapter(Context context, ArrayList<MenuEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        MenuEntry entry = entries.get(position);
        holder.title.setText(entry.title);
        holder.subtitle.setText(entry.subtitle);
        // An iconRes of 0 means no icon. The view is hidden so a recycled row does not keep
        // another row's image.
        if (entry.iconRes != 0) {
            holder.icon.setImageResource(entry.iconRes);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // entry is captured at bind time, so the tap uses this row's own key.
        holder.itemView.setOnClickListener(v -> context.startActivity(intentFor(entry.key)));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    private Intent intentFor(String key) {
        // A switch on a String throws NullPointerException for a null key, so every entry needs a
        // key.
        switch (key) {
            case "notifications":
                return new Intent(context, NotificationList.class);
            case "buy_premium":
                return new Intent(context, activity_go_ad_free.class);
            case "premium_pdf":
                // Both PDF entries open the same screen and differ only in the cid they pass.
                return new Intent(context, com.lanlanex.gkingujrati.pdfmanager.SubCategory.class).putExtra("cid", "37");
            case "gk_docs":
                return new Intent(context, com.lanlanex.gkingujrati.pdfmanager.SubCategory.class).putExtra("cid", "35");
            case "quiz":
                return new Intent(context, activity_home_index.class);
            case "reading":
                return new Intent(context, activity_webview_no_adds.class)
                        .putExtra("key", "https://study-blog.example/p/reading-section.html");
            case "follow":
                // An implicit intent with no target class, so the system chooses an app that can
                // show the link.
                return new Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/"));
            case "more_apps":
                return new Intent(context, AppList.class);
            default:
                // day_celebration_page, vyakti_vishesh and guj_grammar: the key is the category id
                return new Intent(context, com.lanlanex.gkingujrati.ey_docs.SubCategory.class).putExtra("cid", key);
        }
    }

    /**
     * Views are looked up once per holder and reused each time the holder is rebound.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final ImageView icon;

        MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menu_title);
            subtitle = itemView.findViewById(R.id.menu_subtitle);
            icon = itemView.findViewById(R.id.menu_icon);
        }
    }
}
