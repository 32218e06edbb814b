/*
 * Shows each job as a card whose title, date and details are HTML strings rendered into text
 * views. They are read by position from three parallel lists that the caller owns and keeps
 * filling. Tapping a card toggles its details and a bottom share bar. The bar shares the card as
 * plain text, copies it to the clipboard, or snapshots the card's layout into a cached image and
 * shares that through a FileProvider URI. Links inside the details open in the in-app web
 * activity. The lists are kept by reference, so whoever appends to them must call
 * notifyDataSetChanged for new rows to show.
 */
package com.lanlanex.gkingujrati.ey_job;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.activity_webview_no_adds;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class JobListAdapter extends RecyclerView.Adapter<JobListAdapter.ViewHolder> {

    /**
     * Rotates through the rainbow array by bind order, not by position: it grows by one per bind
     * and wraps to 0 once past the end, so an item's title color can change each time it is
     * rebound.
     */
    int colorIndex = 0;
    /**
     * Parallel lists indexed by adapter position; titles and dates must be at least as long as
     * details, because getItemCount counts only details.
     */
    private ArrayList<String> details;
    private ArrayList<String> dates;
    private ArrayList<String> titles;

    private Context context;

    /**
     * Takes details, titles, dates in that order and stores the same list objects the caller
     * passes in.
     */
    public JobListAdapter(ArrayList<String> details, ArrayList<String> titles, ArrayList<String> dates,
                          Context context) {
        this.details = details;
        this.titles = titles;
        this.dates = dates;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_job, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Read on every bind; its length is the bound that colorIndex wraps at.
        final int colors[] = context.getResources().getIntArray(R.array.rainbow);

        holder.titleView.setText(Html.fromHtml(titles.get(position)));
        holder.dateView.setText(Html.fromHtml(dates.get(position)));
        holder.detailsView.setText(Html.fromHtml(details.get(position)));

        // Wrap before use so the index stays in range; with three colors, successive binds use 0,
        // 1, 2, 0, 1.
        if (colorIndex > colors.length - 1) {
            colorIndex = 0;
        }
        holder.titleView.setTextColor(colors[colorIndex]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.titleView.setElevation(5f);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collapses only when both views are shown; if either one is hidden, both are
                // shown, so a mixed state resolves to expanded.
                if (holder.detailsView.getVisibility() == View.VISIBLE && holder.shareNavigation.getVisibility() == View.VISIBLE) {
                    holder.detailsView.setVisibility(View.GONE);
                    holder.shareNavigation.setVisibility(View.GONE);
                } else {
                    holder.detailsView.setVisibility(View.VISIBLE);
                    holder.shareNavigation.setVisibility(View.VISIBLE);
                }

            }
        });

        // Html.fromHtml renders away the markup, so shared and copied text is the displayed
        // content of the three fields joined by newlines.
        final String shareText = Html.fromHtml(titles.get(position)) + "\n" + Html.fromHtml(dates.get(position)) + "\n" + Html.fromHtml(details.get(position));

        holder.shareNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.send_to)));
                        break;
                    case R.id.copy:
                        try {
                            // A failure while getting or filling the clipboard is reported with a
                            // toast instead of being thrown.
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("clipSuvichar", shareText);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(context, "Something went wrong !", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.favourite:
                        Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                        // Captures the card layout as it looks right now, including the expanded
                        // details and the share bar itself.
                        Bitmap bitmap = captureView(holder.itemLayout);
                        saveBitmap(bitmap);
                        break;
                }

                // Returning true lets the bar show the tapped item as selected.
                return true;
            }
        });

        holder.detailsView.setMovementMethod(BetterLinkMovementMethod.getInstance());
        // Link taps in the details open the in-app web activity with the URL under the extra
        // "key"; returning true marks the tap as handled so the default link action does not run.
        BetterLinkMovementMethod.linkify(1, holder.detailsView).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
            @Override
            public boolean onClick(TextView textView, String url) {
                try {
                    Intent intent = new Intent(context, activity_webview_no_adds.class);
                    intent.putExtra("key", url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "Something went wrong !", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        // Advanced after the bind so the next bound item gets the next color.
        colorIndex++;

    }

    /**
     * Looks up the card's views once per inflated layout so every later bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView detailsView;
        LinearLayout itemLayout;
        TextView dateView;
        BottomNavigationView shareNavigation;


        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtJobTitle);
            dateView = itemView.findViewById(R.id.txtJobDate);
            itemLayout = itemView.findViewById(R.id.job_items);
            detailsView = itemView.findViewById(R.id.txtJobDetails);
            shareNavigation = itemView.findViewById(R.id.suvi_bottom_navigation_share);

        }
    }

    /**
     * Writes JPEG data at quality 100 into the same cache file each time, replacing the previous
     * snapshot, and then shares it; any failure, including a null bitmap, ends in the toast
     * instead of a crash.
     */
    public void saveBitmap(Bitmap myBitmap) {
        File imageFile = new File(context.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(imageFile)) {

            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            shareFile(imageFile);

        } catch (Exception e) {
            Toast.makeText(context, "Sorry its too big..", Toast.LENGTH_LONG).show();
        }
    }

    public Bitmap captureView(View v) {
        // Turns on the view's drawing cache and returns that bitmap; the cache is left enabled
        // afterwards.
        v.setDrawingCacheEnabled(true);
        //return the bitmap
        return v.getDrawingCache();
    }

    private void shareFile(File myFile) {
        // getUriForFile needs a provider with this authority whose paths cover the cache
        // directory, otherwise it throws, and saveBitmap's catch turns that into its toast.
        Uri photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", myFile);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "news-portal.example");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://jobs-portal.example/");
        intent.putExtra(Intent.EXTRA_STREAM, photoUri);
        // Lets the chosen app read the content URI without needing any storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }


}
