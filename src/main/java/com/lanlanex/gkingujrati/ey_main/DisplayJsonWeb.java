/*
 * Fetches one article and shows it as an HTML page in a WebView. The URL comes from the "key"
 * extra, and the response is a JSON object whose "post" field holds another JSON object as text,
 * which Gson parses. Each entry of that inner object becomes an HTML fragment chosen by the prefix
 * of its key. The fragments are wrapped in a page that sets a bundled Gujarati font and styles for
 * images and tables. Banner and interstitial ads are set up only when extras exist; the back
 * handler shows a ready interstitial before finishing, and onDestroy stops the request queue.
 */
package com.lanlanex.gkingujrati.ey_main;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import common.AdHelper;

import com.lanlanex.gkingujrati.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Map;

import org.json.JSONObject;

public class DisplayJsonWeb  extends AppCompatActivity {
    WebView webView;

    String url;
    ProgressBar progressBar;

    /**
     * Null when the activity starts without extras.
     */
    AdHelper adHelper;

    /**
     * Created only once a request is sent, so it can also be null in onDestroy.
     */
    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_display_json_web);

        // Edge-to-edge drawing lets content run under the system bars, and padding the root view
        // by their insets keeps it clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing loads and no ads are set up. adHelper stays null, which the
        // back handler checks for.
        if (bundle != null) {
            // initialize runs before the banner and interstitial loads.
            adHelper = new AdHelper(DisplayJsonWeb.this, this);
            adHelper.initialize();
            adHelper.loadBannerAd();
            adHelper.loadInterstitialAd();
            url = bundle.getString("key");
            webView = findViewById(R.id.post_web_view);
            progressBar = findViewById(R.id.loading_prog);

            // Swallow multi-touch gestures and long presses on the page
            webView.setOnTouchListener((v, event) -> event.getPointerCount() > 1);
            webView.setLongClickable(false);
            webView.setHapticFeedbackEnabled(false);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no default long-press action
                    // starts.
                    return true;
                }
            });

            // Given only a URL, StringRequest issues a GET and hands the raw body to the listener.
            StringRequest stringRequest = new StringRequest(url,
                    response -> {
                        try {
                            JSONObject jo = new JSONObject(response);
                            String post = jo.getString("post");
                            // The post value is a string of JSON, so it is parsed a second time.
                            // Gson's JsonObject keeps keys in the order they appear, and that
                            // order sets the order of sections on the page.
                            JsonObject articleJson = JsonParser.parseString(post).getAsJsonObject();
                            StringBuilder textAndOptionsBuilder = new StringBuilder();

                            // Values are JSON-serialized, so surrounding quotes are stripped
                            for (Map.Entry<String, JsonElement> entry : articleJson.entrySet()) {
                                String key = entry.getKey();
                                JsonElement val = entry.getValue();
                                // A key starting with Descr becomes a paragraph. The value abc
                                // serializes as "abc" with its quotes, the regex removes the outer
                                // quotes, and <p>abc</p> is appended.
                                if(key.startsWith("Descr")) textAndOptionsBuilder.append("<p>").append(val.toString().replaceAll("^\"|\"$", "")).append("</p>");
                                else if (key.startsWith("Code") || key.startsWith("code")) {
                                    // Keys beginning with Code or code are appended without any
                                    // wrapper tag.
                                    textAndOptionsBuilder.append(val.toString().replaceAll("^\"|\"$", ""));
                                } else {
                                    if(val.toString().startsWith("<")) {
                                        textAndOptionsBuilder.append("<h5>").append(key).append("</h5>").append(val.toString().replaceAll("^\"|\"$", ""));
                                        Log.e("APPERROR REAL",key);
                                    } else {
                                        // Any other key becomes an h5 heading with its value in a
                                        // paragraph. For example, key Capital with value X gives
                                        // <h5>Capital</h5><p>X</p>.
                                        textAndOptionsBuilder.append("<h5>").append(key).append("</h5>").append("<p>").append(val.toString().replaceAll("^\"|\"$", "")).append("</p>");
                                        Log.e("APPERROR REAL",key);
                                    }

                                }
                            }

                            // The final replaces undo the escaping that toString added. A literal
                            // backslash-n is dropped rather than turned into a newline, and
                            // backslash-quote becomes a plain quote, so text with an embedded
                            // quote renders as typed.
                            webView.loadDataWithBaseURL("about:blank", "<!DOCTYPE html>\n" +
                                    "<html lang=\"en\">\n" +
                                    "<head>\n" +
                                    "    <meta charset=\"UTF-8\">\n" +
                                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                                    "    <title>Document</title><style>@font-face {font-family: MyFont;src: url(\"file:///android_res/font/gujarati_lohit.ttf\")}body {font-family: MyFont;font-size: medium;text-align: justify;}img{ max-width: 100%; \n" +
                                    "display: block; \n" +
                                    "height: auto;}table, td, th {\n" +
                                    "  border: 1px solid;\n" +
                                    "max-width:100%;\n" +
                                    "white-space:nowrap;padding: 10px 10px 10px 10px;}\n" +
                                    "\n" +
                                    "table {\n" +
                                    "  border-collapse: collapse;\n" +
                                    "}</style></head><body>" + textAndOptionsBuilder
                                    .toString()
                                    .replace("\\n", "")
                                    .replace("\\\"","\"")+ "</body></html>", "text/html", null, null);
                        } catch (Exception e) {
                            // Any failure while parsing or building the page leaves the WebView
                            // empty, and only a log line records it.
                            Log.e("REAL",e.toString());
                        }
                        // This sits outside the try, so the bar is hidden whether or not the page
                        // loaded.
                        progressBar.setVisibility(View.GONE);
                    }, error -> {
                // A failed request hides the bar without showing any message.
                progressBar.setVisibility(View.GONE);
            });
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        // Registered whether or not extras were present.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(adHelper != null && adHelper.isInterstitialReady()){
                    adHelper.showInterstitialAd();
                }
                // finish runs right after showInterstitialAd is called, whether or not an ad was
                // shown.
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each open makes its own queue; its threads end with the screen
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
