/*
 * Shows quote texts in a RecyclerView, each row with a bottom bar to copy, share as text or share
 * as an image, plus a tap that recolors the row. The list is held by reference from the activity,
 * so appended quotes appear after a change notice. To share as an image, the code captures the
 * text view's drawing cache, writes it to a file in the app cache and passes a FileProvider URI to
 * a share chooser. One colorIndex is shared by every row and advances with each tap anywhere in
 * the list.
 */
package com.lanlanex.gkingujrati.ey_suvichar;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SuvicharAdapter extends RecyclerView.Adapter<SuvicharAdapter.SuvicharViewHolder> {

    /**
     * Read live by position; the owning activity appends to it.
     */
    ArrayList<String> items;
    Context context;
    /**
     * Advances on taps, not on binds, and wraps to 0 with a toast once it passes the last color.
     */
    int colorIndex=0;

    public SuvicharAdapter(ArrayList<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public SuvicharViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_suvichar, parent, false);
        return new SuvicharAdapter.SuvicharViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final SuvicharViewHolder holder, int position) {

        final int[] colors = context.getResources().getIntArray(R.array.rainbow);



        // Quotes may hold HTML markup, which is rendered as styled text.
        holder.textView.setText(Html.fromHtml(items.get(position)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from API 21, hence the version check.
            holder.textView.setElevation(15f);
        }

        // Concatenating the Spanned result keeps only its plain text, then adds two newlines and
        // the site name; both copy and text share use this string.
        final String shareText = Html.fromHtml(items.get(position)) + "\n\n" + "quiz-portal.example";

        holder.shareBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    // Any exception while reaching the clipboard or setting the clip ends in a
                    // toast instead of a crash.
                    case R.id.copy:
                        try {
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("clipSuvichar", shareText);
                            cm.setPrimaryClip(clipData);
                            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(context, "Something went wrong !", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // Despite the item's id, this branch shares the row's text view as an image.
                    case R.id.favourite:
                        Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                        Bitmap bitmap = captureView(holder.textView);
                        saveAndShare(bitmap);
                        break;
                    case R.id.share:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.send_to)));
                        break;
                }
                // Returns true for every item, so the tapped item is shown as selected.
                return true;
            }
        });
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With n colors, the (n+1)th tap wraps to color 0 and shows the toast before
                // indexing.
                if(colorIndex>colors.length-1){
                    colorIndex=0;
                    Toast.makeText(context, "All color done !", Toast.LENGTH_LONG).show();
                }
                // White text keeps the quote readable on whichever rainbow color becomes the
                // background.
                holder.textView.setTextColor(Color.parseColor("#ffffff"));
                v.setBackgroundColor(colors[colorIndex]);

                colorIndex++;

            }
        });
    }

    private void shareImage(File file){
        // The authority is the package name plus ".fileprovider", and getUriForFile throws unless
        // a provider with that authority serves the file's directory.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_SUBJECT, "quiz-portal.example");
        intent.putExtra(Intent.EXTRA_TEXT, "quiz-portal.example");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app picked in the chooser read the URI without any storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Writes to the same cache file every time, so each share overwrites the last image. Any
     * exception, including one from a null bitmap, shows its message as a toast.
     */
    public void saveAndShare(Bitmap bitmap) {
        File screenshotFile = new File(context.getCacheDir(), "screenshot.png");
        try (FileOutputStream fos = new FileOutputStream(screenshotFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The stream is flushed and closed before sharing so the receiving app reads a
            // complete file; try-with-resources closes it again on exit.
            fos.flush();
            fos.close();
            shareImage(screenshotFile);
        } catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Enables the view's drawing cache and returns that bitmap, and the cache stays enabled
     * afterwards.
     */
    public Bitmap captureView(View v) {
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache();
    }
    /**
     * Holds the quote text view and its share bar, looked up once per inflated row.
     */
    public class SuvicharViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        BottomNavigationView shareBar;
        public SuvicharViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txtSuvichar);
            shareBar = itemView.findViewById(R.id.suvi_bottom_navigation_share);
        }
    }
}
