package com.lanlanex.gkingujrati.board;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.TestSupport;
import com.lanlanex.gkingujrati.ey_job.show_jobs;
import com.lanlanex.gkingujrati.ey_notification.show_notification;
import com.lanlanex.gkingujrati.ey_suvichar.show_suvichar;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    @Test
    public void noticeBoardShowsNoticesOpensEachTypeAndPages() {
        JsonArray d = data("notice-board.example/app/notification.php");
        show_notification a = Robolectric.buildActivity(show_notification.class).setup().get();
        RecyclerView rv = list(a, 20);
        assertEquals(20, rv.getAdapter().getItemCount());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(d.get(1).getAsString() + " " + d.get(0).getAsString(), text(first, R.id.txtJobTitle) + " " + text(first, R.id.txtJobDate));
        assertEquals(a.getResources().getIntArray(R.array.rainbow)[0], ((TextView) first.findViewById(R.id.txtJobTitle)).getCurrentTextColor());
        String[] opens = {"ey_job.show_jobs", "https://quiz-portal.example/gujarat-samachar.php", "ey_suvichar.show_suvichar",
                "gj_quiz.activity_home_index", "https://quiz-portal.example/one-line-gk/", "https://study-blog.example/p/download-section.html",
                "https://study-blog.example/p/reading-section.html", "https://study-blog.example/p/other-exams.html"};
        for (int i = 0; i < 10; i++) {
            row(rv, i).itemView.performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            String type = d.get(3 * i + 2).getAsString();
            String expected = type.matches("[1-8]") ? opens[Integer.parseInt(type) - 1] : type;
            assertEquals(expected.startsWith("http"), started.getComponent().getClassName().endsWith("activity_webview_no_adds"));
            assertTrue(expected, (started.hasExtra("key") ? started.getStringExtra("key") : started.getComponent().getClassName()).endsWith(expected));
        }
        drag(rv);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == d.size() / 3);
        drag(rv);
        assertEquals("All done !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jobsFromATypeOneNoticeOpenShareCopyAndImage() {
        show_notification notices = Robolectric.buildActivity(show_notification.class).setup().get();
        row(list(notices, 20), 0).itemView.performClick();
        show_jobs a = Robolectric.buildActivity(show_jobs.class, shadowOf(notices).getNextStartedActivity()).setup().get();
        JsonArray d = data("jobs-portal.example/app/jobs.php");
        RecyclerView rv = list(a, 20);
        assertEquals(20, rv.getAdapter().getItemCount());
        View v = rv.findViewHolderForAdapterPosition(0).itemView;
        String expected = plain(d.get(1)) + "\n" + plain(d.get(2)) + "\n" + plain(d.get(0));
        assertEquals(expected, text(v, R.id.txtJobTitle) + "\n" + text(v, R.id.txtJobDate) + "\n" + text(v, R.id.txtJobDetails));
        BottomNavigationView bar = v.findViewById(R.id.suvi_bottom_navigation_share);
        v.performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.txtJobDetails).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shareAndCopy(a, bar, expected);
        bar.setSelectedItemId(R.id.favourite);
        Intent image = chosen(a);
        assertEquals("image/*", image.getType());
        assertTrue(new File(((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        v.performClick();
        assertEquals(View.GONE, v.findViewById(R.id.txtJobDetails).getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void quotesColourShareCopyAndLoadTheBanner() {
        JsonArray d = data("quiz-portal.example/apps/suvichar.php");
        show_suvichar a = Robolectric.buildActivity(show_suvichar.class).setup().get();
        assertTrue(MobileAds.isInitialized());
        RecyclerView rv = list(a, 20);
        assertEquals(20, rv.getAdapter().getItemCount());
        View v = row(rv, 0).itemView;
        TextView quote = v.findViewById(R.id.txtSuvichar);
        assertEquals(plain(d.get(0)), quote.getText().toString());
        int[] colors = a.getResources().getIntArray(R.array.rainbow);
        for (int colour : colors) {
            quote.performClick();
            assertEquals(colour, ((ColorDrawable) quote.getBackground()).getColor());
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        quote.performClick();
        assertEquals("All color done !", ShadowToast.getTextOfLatestToast());
        assertEquals(colors[0], ((ColorDrawable) quote.getBackground()).getColor());
        shareAndCopy(a, v.findViewById(R.id.suvi_bottom_navigation_share), plain(d.get(0)) + "\n\nquiz-portal.example");
        drag(rv);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == d.size());
        drag(rv);
        assertEquals("All done !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectionBannerOnEachScreen() {
        for (Class<? extends Activity> screen : List.of(show_notification.class, show_jobs.class, show_suvichar.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
            Activity a = c.get();
            TextView banner = a.findViewById(R.id.tv_check_connection);
            assertEquals(View.GONE, banner.getVisibility());
            online(false);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals("Could not Connect to internet.\nClick to Retry", banner.getText().toString());
            assertEquals(Color.RED, ((ColorDrawable) banner.getBackground()).getColor());
            online(true);
            assertTrue(banner.getText().toString().startsWith("Back online !!!"));
            assertEquals(Color.GREEN, ((ColorDrawable) banner.getBackground()).getColor());
            banner.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotSame(a, c.get());
            list(c.get(), 20);
        }
    }

    /** Rows take three entries each and a remainder is dropped; a page follows after 60 entries (quotes: 20), not 59 (19). */
    @Test
    public void splitAndPagingRules() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            StringBuilder body = new StringBuilder("{\"test\":[\"https://e.example/0\"");
            for (int i = 1, n = Integer.parseInt(x.getRequestURI().getPath().substring(1)); i < n; i++) {
                body.append(",\"https://e.example/").append(i).append('"');
            }
            byte[] b = body.append("]}").toString().getBytes(UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            show_jobs jobs = Robolectric.buildActivity(show_jobs.class).setup().get();
            RecyclerView rv = list(jobs, 20);
            jobs.jobsUrl = local + "62?st=";
            drag(rv);
            list(jobs, 40);
            View v = row(rv, 39).itemView;
            assertEquals("58 59 57", (text(v, R.id.txtJobTitle) + " " + text(v, R.id.txtJobDate) + " " + text(v, R.id.txtJobDetails)).replace("https://e.example/", ""));
            jobs.jobsUrl = local + "59?st=";
            drag(rv);
            list(jobs, 59);
            drag(rv);
            assertEquals("All done !", ShadowToast.getTextOfLatestToast());
            // a tap on the link that the details show opens the web page screen
            v.performClick();
            v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, 1000, v.getMeasuredHeight());
            TextView details = v.findViewById(R.id.txtJobDetails);
            float x = details.getTotalPaddingLeft() + 1, y = details.getTotalPaddingTop() + 2;
            long t = SystemClock.uptimeMillis();
            details.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            details.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            Intent page = shadowOf(jobs).getNextStartedActivity();
            assertTrue(page.getComponent().getClassName().endsWith("activity_webview_no_adds"));
            assertEquals("https://e.example/57", page.getStringExtra("key"));

            show_notification notices = Robolectric.buildActivity(show_notification.class).setup().get();
            rv = list(notices, 20);
            notices.baseUrl = local + "59?st=";
            drag(rv);
            list(notices, 39);
            v = row(rv, 38).itemView;
            assertEquals("55 54", (text(v, R.id.txtJobTitle) + " " + text(v, R.id.txtJobDate)).replace("https://e.example/", ""));
            v.performClick();
            assertEquals("https://e.example/56", shadowOf(notices).getNextStartedActivity().getStringExtra("key"));
            drag(rv);
            assertEquals("All done !", ShadowToast.getTextOfLatestToast());

            show_suvichar quotes = Robolectric.buildActivity(show_suvichar.class).setup().get();
            rv = list(quotes, 20);
            quotes.baseUrl = local + "19?st=";
            drag(rv);
            list(quotes, 39);
            drag(rv);
            assertEquals("All done !", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    private static JsonArray data(String endpoint) {
        return JsonParser.parseReader(new InputStreamReader(BoardTest.class.getClassLoader().getResourceAsStream("stubdata/content.json"), UTF_8))
                .getAsJsonObject().getAsJsonObject(endpoint).getAsJsonObject("answer").getAsJsonArray("test");
    }

    private static String plain(Object html) {
        return Html.fromHtml(((com.google.gson.JsonElement) html).getAsString()).toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.recyclerViewSuvichar);
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= rows);
        return rv;
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, position);
        return h;
    }

    private static Intent chosen(Activity a) {
        return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void shareAndCopy(Activity a, BottomNavigationView bar, String expected) {
        bar.setSelectedItemId(R.id.share);
        assertEquals(expected, chosen(a).getStringExtra(Intent.EXTRA_TEXT));
        bar.setSelectedItemId(R.id.copy);
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertEquals(expected, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A finger drags the list to its top, then to its end. */
    private static void drag(RecyclerView rv) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {400, 500, 100000, -100000};
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 100, ys[3], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void online(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
