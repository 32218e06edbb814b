/*
 * Shows a PDF from app-private file storage one page at a time, using the file name passed in the
 * intent. onCreate opens a PdfRenderer over the file and renders page 0. The previous, next,
 * page-label and zoom controls then change currentPage or renderScale and call renderPage again,
 * which draws the page into a new bitmap for the zoomable view. Ads are loaded at start, the
 * interstitial is shown on back press when ready, and the renderer is closed in onDestroy.
 */
package com.lanlanex.gkingujrati.pdfmanager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanlanex.gkingujrati.R;

import common.AdHelper;

import java.io.File;
import java.io.IOException;

public class DisplayPDF extends AppCompatActivity {
    ZoomableImageView pageImage ;
    TextView pageLabel ;
    PdfRenderer renderer;
    String fileName ;
    /**
     * Stays 0 when the file cannot be opened, so the next button does nothing and the page dialog
     * rejects every number.
     */
    int pageCount = 0 ;
    int currentPage = 0 ;
    /**
     * Multiplier on the page's size when the bitmap is created; it starts at 2 and the zoom button
     * raises it to 4 and then 6.
     */
    int renderScale = 2 ;
    AdHelper helper ;

    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if the permission is already granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},100);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_pdf);
        helper = new AdHelper(this,this);
        helper.initialize();
        helper.loadBannerAd();
        helper.loadInterstitialAd();
        fileName = getIntent().getStringExtra("fileName");
        requestStoragePermission();


        ImageButton btnPrev = findViewById(R.id.btnPrev);
        ImageButton btnNext = findViewById(R.id.btnNext);
        ImageButton btnZoom = findViewById(R.id.btnZoom);
        pageLabel = findViewById(R.id.pageLabel);
        pageImage = findViewById(R.id.pageImage);

        // getFileStreamPath resolves the name inside the app's private files directory, where
        // ViewPDF saved the download.
        File file = getFileStreamPath(fileName);
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = getContentResolver().openFileDescriptor(Uri.fromFile(file), "r");
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
            currentPage = 0;
            renderPage(currentPage);
        } catch (IOException e) {
            // The renderer closes the descriptor only once it was made
            try {
                if (descriptor != null) {
                    descriptor.close();
                }
            } catch (IOException ignored) {
            }
            Toast.makeText(this, ""+e.toString(), Toast.LENGTH_SHORT).show();
        }
        // Listen for page change on the text view
        pageLabel.setOnClickListener(v -> {
            // Show number input dialog to input page number
            AlertDialog.Builder alert = new AlertDialog.Builder(DisplayPDF.this);
            alert.setTitle("Enter page no...");
            final EditText input = new EditText(DisplayPDF.this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            alert.setView(input);
            alert.setPositiveButton("OK", (dialog, which) -> {
                int page;
                try {
                    // Empty input throws NumberFormatException and becomes 0, which falls into the
                    // invalid branch below.
                    page = Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException e) {
                    page = 0;
                }
                // Check if page entered is within rage
                if (page <= pageCount && page > 0) {
                    currentPage = page - 1;
                    renderPage(currentPage);
                } else {
                    Toast.makeText(DisplayPDF.this, "Invalid Page No.", Toast.LENGTH_SHORT).show();
                }
            });
            alert.setNegativeButton("Cancel", (dialog, which) -> {
                // Cancel dialog
                dialog.cancel();
            });
            alert.show();
        });

        // Listen for btnPrev button click event to handle changing pages
        btnPrev.setOnClickListener(v -> {
            if (currentPage > 0) {
                currentPage--;
                renderPage(currentPage);
            }
        });

        // Listen for btnNext button click event to handle changing pages
        btnNext.setOnClickListener(v -> {
            // The upper bound is pageCount - 1 because pages are indexed from 0.
            if (currentPage < (pageCount - 1)) {
                currentPage++;
                renderPage(currentPage);
            }
        });

        // Raise the render scale in steps of 2, up to 6
        btnZoom.setOnClickListener(v -> {
            if (renderScale < 6) {
                // The bitmap grows with the scale. A 600×800 page at scale 6 becomes a 3600×4800
                // ARGB_8888 bitmap of about 69 MB, at 4 bytes a pixel.
                renderScale += 2;
                renderPage(currentPage);
                Toast.makeText(this, "HQ - " + renderScale + " Level", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Full in HQ", Toast.LENGTH_SHORT).show();
            }
        });



        // Binding the callback to this activity's lifecycle removes it when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(helper.isInterstitialReady()){
                    helper.showInterstitialAd();
                }
                // finish() runs whether or not helper.isInterstitialReady() returned true.
                finish();
            }
        });


    }


    /**
     * Opens the page, renders it into a fresh bitmap of the page size times renderScale, gives it
     * to the view and closes the page. PdfRenderer allows one open page at a time, so the close
     * must come before the next openPage. Nothing happens when the renderer failed to open.
     */
    private void renderPage(int pageNum) {
        if (renderer != null) {
            PdfRenderer.Page page = renderer.openPage(pageNum);
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * renderScale, page.getHeight() * renderScale, Bitmap.Config.ARGB_8888);
            // A null clip and a null transform render the whole page scaled to fill the bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageImage.setImageBitmap(bitmap);
            page.close();
            // The label shows the 1-based number over the total, so index 4 of 12 reads "5/12".
            pageLabel.setText((pageNum + 1) + "/" + pageCount);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // renderer is null when opening the file failed in onCreate.
        if (renderer != null) {
            renderer.close();
        }
    }
}
