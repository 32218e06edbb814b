/*
 * Fetches a post's details, downloads its PDF into app-private storage, then hands the file name
 * to DisplayPDF. onCreate requests the post with the category, subcategory and post ids from the
 * intent. The reply's "post" field is itself a JSON string whose "Name" and "URL" become the file
 * name and source for downloadPdf. downloadPdf runs on one background thread, skips the network
 * when a file of that name exists, and updates downloadPercent. BackPressCallback reads that value
 * to decide whether leaving needs confirmation. On failure the partial file is deleted and the
 * error is shown.
 */
package com.lanlanex.gkingujrati.pdfmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanlanex.gkingujrati.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPDF extends AppCompatActivity {
    TextView progressText ;
    ProgressBar progressBar ;
    String categoryId ;
    String subCategoryId ;
    String postId ;
    String postName ;
    /**
     * Holds 0 to 100 while downloading and is set to 101 when the file was already present; at 100
     * or more the back key leaves without a prompt.
     */
    int downloadPercent = 0 ;
    /**
     * Assigned on the worker thread before any bytes are written; BackPressCallback deletes it
     * when the user leaves mid-download.
     */
    File pdfFile ;
    private void downloadPdf(String fileName,String urlString){
        // Each call gets its own one-thread executor, and the handler bound to the main looper
        // carries progress and error updates back to the UI thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                int count;
                pdfFile = getFileStreamPath(fileName);
                // The existence check acts as a cache: a name already stored opens without network
                // access. The catch below deletes a partial file on failure so it will not pass
                // this test later.
                if(!pdfFile.exists()) {
                    FileOutputStream fos = this.openFileOutput(fileName, Context.MODE_PRIVATE);
                    URL url = new URL(urlString);
                    URLConnection connection = url.openConnection();

                    // getContentLength returns -1 when the server sends no length; the check below
                    // then skips every progress update.
                    int lengthOfFile = connection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream());


                    byte fdata[] = new byte[8192];
                    long total = 0;
                    long lastPercent = 0;
                    while ((count = input.read(fdata)) != -1) {
                        fos.write(fdata, 0, count);
                        total += count;
                        if (lengthOfFile > 0) {
                            // Shown each time the integer percentage changes.
                            if (lastPercent != (total * 100) / lengthOfFile) {
                                downloadPercent = (int) ((total * 100) / lengthOfFile) ;
                                String progress = downloadPercent + " %";
                                // Views may only be updated on the main thread
                                handler.post(() -> progressText.setText(progress));
                            }
                            lastPercent = (total * 100) / lengthOfFile;
                        }
                    }

                    // Flushing and closing come before the existence check and hand-off, so the
                    // viewer opens the complete file.
                    fos.flush();
                    fos.close();
                    input.close();


                    if (pdfFile.exists()) {
                        // The activity replaces itself with the viewer, so back from the viewer
                        // does not return to this download screen.
                        Intent intent = new Intent(this, DisplayPDF.class);
                        intent.putExtra("fileName", fileName);
                        startActivity(intent);
                        finish();
                    }

                }
                else{
                    Log.e("COUNT", "FILE EXISTS");
                    downloadPercent = 101 ;
                    Intent intent = new Intent(this, DisplayPDF.class);
                    intent.putExtra("fileName", fileName);
                    startActivity(intent);
                    finish();

                }

            }catch (Exception e){
                Log.e("FERROR", e.toString());
                // A partial file would be taken for a finished download at the next open
                if (pdfFile != null) {
                    pdfFile.delete();
                }
                handler.post(() -> Toast.makeText(this, ""+e.toString(), Toast.LENGTH_SHORT).show());
            }
        });
        // The thread ends once the download is done
        executor.shutdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf_file);
        progressText = findViewById(R.id.progressText);
        progressBar = findViewById(R.id.progressBar);

        Intent intent = getIntent() ;
        categoryId = intent.getStringExtra("cid") ;
        subCategoryId = intent.getStringExtra("sid") ;
        postId = intent.getStringExtra("ssid") ;


        RequestQueue queue = Volley.newRequestQueue(this) ;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
        "https://content.example/docs/json/post.php?cid="+categoryId+"&sid="+subCategoryId+"&ssid="+postId,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String post = response.getString("post") ;
                            // "post" holds a JSON-encoded string, so it is parsed a second time to
                            // reach "Name" and "URL".
                            JSONObject jsonObject = new JSONObject(post) ;

                            // The name also serves as the stored file name that downloadPdf checks
                            // for an earlier copy.
                            postName =  jsonObject.getString("Name") ;
                            String urlString = jsonObject.getString("URL") ;


                            // Returns at once; the download continues on the background thread
                            // while this callback hides the progress bar, leaving progressText to
                            // show the percentage.
                            downloadPdf(postName,urlString);

                            // Logs each key of the post object with its value under the
                            // "JSONObject" tag.
                            Iterator<String> iterator = jsonObject.keys() ;
                            while (iterator.hasNext()){
                                String key = iterator.next() ;
                                try {
                                    Log.e("JSONObject",key +" : " +jsonObject.getString(key)) ;

                                }catch (JSONException e){

                                }
                            }


                            progressBar.setVisibility(View.GONE);

                        }catch (JSONException e){
                            progressBar.setVisibility(View.GONE);
                            Log.e("JSONObject", e.toString());
                            Toast.makeText(ViewPDF.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Log.e("JSONObject", error.toString());
                        Toast.makeText(ViewPDF.this, ""+error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                ) ;
        queue.add(request);

            // The callback reads downloadPercent and pdfFile from this activity to decide between
            // prompting and finishing.
            getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(
                    this,
                    true
            ));

    }

}
