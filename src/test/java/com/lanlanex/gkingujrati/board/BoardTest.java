/*
 * Runs the notice, job and quote screens under Robolectric against the stub content server and
 * checks their rows against the stub answers read from /stubdata/content.json. Each test starts a
 * screen and waits until its list holds a given row count. It then drags the list so the screen
 * asks for the next page, and often ends on the "All done !" toast that a drag past the last page
 * gives. Share, copy and image share go through a row's bottom bar and are read back from the
 * chooser intent, the clipboard and the FileProvider.
 */
package com.lanlanex.gkingujrati.board;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static com.lanlanex.gkingujrati.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.*;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.text.Html;
import android.view.*;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.*;
import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.TestSupport;
import com.lanlanex.gkingujrati.ey_job.show_jobs;
import com.lanlanex.gkingujrati.ey_notification.show_notification;
import com.lanlanex.gkingujrati.ey_suvichar.show_suvichar;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.stream.*;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    @Before
    public void server() {
        // Started before every test, since each screen's list is only filled from the server's
        // answers.
        TestSupport.startServer();
    }

    @Test
    public void noticeBoardShowsNoticesOpensEachTypeAndPages() {
        // The notice answer is flat, three entries per notice (date, title, type), so notice i's
        // type is entry 3i+2.
        JsonArray d = data("notice-board.example/app/notification.php");
        show_notification a = start(show_notification.class);
        RecyclerView rv = list(a, 20);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(d.get(1).getAsString() + " " + d.get(0).getAsString(), text(first, R.id.txtJobTitle) + " " + text(first, R.id.txtJobDate));
        assertEquals(a.getResources().getIntArray(R.array.rainbow)[0], ((TextView) first.findViewById(R.id.txtJobTitle)).getCurrentTextColor());
        // Types "1" to "8" pick from this array by type minus one, so "3" expects show_suvichar;
        // any other type is expected to be the link itself.
        String[] opens = {"show_jobs", "gujarat-samachar.php", "show_suvichar", "activity_home_index", "one-line-gk/",
                "download-section.html", "reading-section.html", "other-exams.html"};
        for (int i = 0; i < 10; i++) {
            TestSupport.row(rv, i).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            String type = d.get(3 * i + 2).getAsString();
            String expected = type.matches("[1-8]") ? opens[Integer.parseInt(type) - 1] : type;
            // Expected names with an underscore are screen classes. The rest are web pages, which
            // must open in activity_webview_no_adds with the page in the "key" extra.
            assertEquals(!expected.contains("_"), started.getComponent().getClassName().endsWith("activity_webview_no_adds"));
            assertTrue(expected, (started.hasExtra("key") ? started.getStringExtra("key") : started.getComponent().getClassName()).endsWith(expected));
        }
        drag(rv);
        // After the drag the list must hold every notice in the answer, one row per three entries.
        list(a, d.size() / 3);
        allDone(rv);
    }

    @Test
    public void jobsFromATypeOneNoticeOpenShareCopyAndImage() {
        show_notification notices = start(show_notification.class);
        TestSupport.row(list(notices, 20), 0).performClick();
        // The jobs screen is built from the intent the first notice started, so this also relies
        // on that notice opening show_jobs.
        show_jobs a = Robolectric.buildActivity(show_jobs.class, shadowOf(notices).getNextStartedActivity()).setup().get();
        JsonArray d = data("jobs-portal.example/app/jobs.php");
        RecyclerView rv = list(a, 20);
        View v = rv.findViewHolderForAdapterPosition(0).itemView;
        // A job's entries run details, title, date, and rows show the HTML as plain text.
        String expected = plain(d.get(1)) + "\n" + plain(d.get(2)) + "\n" + plain(d.get(0));
        assertEquals(expected, text(v, R.id.txtJobTitle) + "\n" + text(v, R.id.txtJobDate) + "\n" + text(v, R.id.txtJobDetails));
        BottomNavigationView bar = v.findViewById(R.id.suvi_bottom_navigation_share);
        // A tap shows the details and the share bar; the second tap below hides both again.
        v.performClick();
        assertEquals(List.of(View.VISIBLE, View.VISIBLE), List.of(v.findViewById(R.id.txtJobDetails).getVisibility(), bar.getVisibility()));
        shareAndCopy(a, bar, expected);
        sharesImage(a, bar);
        v.performClick();
        assertEquals(List.of(View.GONE, View.GONE), List.of(v.findViewById(R.id.txtJobDetails).getVisibility(), bar.getVisibility()));
    }

    @Test
    public void quotesColourShareCopyAndLoadTheBanner() {
        JsonArray d = data("quiz-portal.example/apps/suvichar.php");
        show_suvichar a = start(show_suvichar.class);
        assertTrue(MobileAds.isInitialized());
        RecyclerView rv = list(a, 20);
        View v = TestSupport.row(rv, 0);
        TextView quote = v.findViewById(R.id.txtSuvichar);
        assertEquals(plain(d.get(0)), quote.getText().toString());
        int[] colors = a.getResources().getIntArray(R.array.rainbow);
        // Each tap moves the background to the next rainbow colour, so the first tap gives
        // colors[0] and tap k gives colors[k-1].
        for (int c : colors) {
            quote.performClick();
            assertEquals(c, colour(quote));
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        // One tap past the last colour toasts and wraps back to the first colour.
        quote.performClick();
        assertEquals("All color done !", ShadowToast.getTextOfLatestToast());
        assertEquals(colors[0], colour(quote));
        // Shared and copied quote text carries the site name after a blank line.
        shareAndCopy(a, v.findViewById(R.id.suvi_bottom_navigation_share), plain(d.get(0)) + "\n\nquiz-portal.example");
        // Uses the bar of the row the list itself laid out, not the detached copy read above.
        sharesImage(a, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.suvi_bottom_navigation_share));
        drag(rv);
        // Quotes take one entry per row, so the full list has d.size() rows.
        list(a, d.size());
        allDone(rv);
    }

    @Test
    public void connectionBannerOnEachScreen() {
        for (var screen : List.of(show_notification.class, show_jobs.class, show_suvichar.class)) {
            // The controller is kept because c.get() is read again after the banner tap, when it
            // returns a new activity.
            var c = Robolectric.buildActivity(screen).setup();
            Activity a = c.get();
            TextView banner = a.findViewById(R.id.tv_check_connection);
            assertEquals(View.GONE, banner.getVisibility());
            // Going offline turns the banner visible and red with a retry text; coming back online
            // turns it green.
            online(false);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals("Could not Connect to internet.\nClick to Retry", banner.getText().toString());
            assertEquals(Color.RED, colour(banner));
            online(true);
            assertTrue(banner.getText().toString().startsWith("Back online !!!"));
            assertEquals(Color.GREEN, colour(banner));
            // Tapping the banner replaces the activity, and the new one must load its first 20
            // rows again.
            banner.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotSame(a, c.get());
            list(c.get(), 20);
        }
    }

    @Test
    public void aFailedPageHidesTheBarAndLoadsOnTheNextScroll() {
        for (var screen : List.of(show_notification.class, show_jobs.class, show_suvichar.class)) {
            Activity a = start(screen);
            RecyclerView rv = list(a, 20);
            // Cleared so the wait below ends only on a toast from the failed page.
            ShadowToast.reset();
            TestSupport.withServerDown(() -> {
                drag(rv);
                // The next-page request goes to a closed port and fails; the wait ends on its
                // error toast.
                TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            });
            assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
            // With the port restored, the next drag asks for the page again and the list grows
            // past its first 20 rows.
            drag(rv);
            list(a, screen == show_suvichar.class ? 26 : 25);
        }
    }

    @Test
    public void jobsClosedBeforeTheFirstPageLeaveNoLoadingDialog() {
        TestSupport.withServerSilent(() -> {
            Robolectric.buildActivity(show_jobs.class).setup().destroy();
            // The first page is never answered, so destroying the screen must leave its loading
            // dialog dismissed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }

    /** Three entries a row, a remainder dropped; a next page after 60 entries (quotes 20), not 59 (19). */
    @Test
    public void splitAndPagingRules() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path's number is the entry count: "/62" answers {"test":[...]} with 62 links ending
        // /0 to /61. The query string is ignored.
        server.createContext("/", x -> {
            byte[] b = IntStream.range(0, Integer.parseInt(x.getRequestURI().getPath().substring(1)))
                    .mapToObj(i -> "\"https://e.example/" + i + "\"").collect(Collectors.joining(",", "{\"test\":[", "]}")).getBytes(UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            show_jobs jobs = start(show_jobs.class);
            RecyclerView rv = list(jobs, 20);
            // Setting the screen's URL field sends the next page here. 62 entries make 20 rows
            // with the 2 left over dropped, so the list holds 40 rows.
            jobs.jobsUrl = local + "62?st=";
            drag(rv);
            list(jobs, 40);
            View v = TestSupport.row(rv, 39);
            // Row 39 is entries 57 to 59, read as details, title and date, so it shows title 58,
            // date 59 and details 57.
            assertEquals("58 59 57", (text(v, R.id.txtJobTitle) + " " + text(v, R.id.txtJobDate) + " " + text(v, R.id.txtJobDetails)).replace("https://e.example/", ""));
            jobs.jobsUrl = local + "59?st=";
            drag(rv);
            // 59 entries give 19 rows, 59 in all. Fewer than 60 entries means no further page, so
            // the next drag toasts "All done !".
            list(jobs, 59);
            allDone(rv);
            // a link in the details opens the web page screen
            v.performClick();
            v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
            v.layout(0, 0, 1000, v.getMeasuredHeight());
            TextView details = v.findViewById(R.id.txtJobDetails);
            float x = details.getTotalPaddingLeft() + 1, y = details.getTotalPaddingTop() + 2;
            touch(details, MotionEvent.ACTION_DOWN, x, y);
            touch(details, MotionEvent.ACTION_UP, x, y);
            Intent page = shadowOf(jobs).getNextStartedActivity();
            assertEquals(".activity_webview_no_adds https://e.example/57", page.getComponent().getShortClassName() + " " + page.getStringExtra("key"));

            show_notification notices = start(show_notification.class);
            rv = list(notices, 20);
            notices.baseUrl = local + "59?st=";
            drag(rv);
            // 59 entries give 19 notice rows, 39 in all; row 38 is entries 54 to 56, so date 54
            // and title 55.
            list(notices, 39);
            v = TestSupport.row(rv, 38);
            assertEquals("55 54", (text(v, R.id.txtJobTitle) + " " + text(v, R.id.txtJobDate)).replace("https://e.example/", ""));
            allDone(rv);

            show_suvichar quotes = start(show_suvichar.class);
            rv = list(quotes, 20);
            quotes.baseUrl = local + "19?st=";
            drag(rv);
            // 19 quotes, one per row, make 39 rows; fewer than 20 ends the paging.
            list(quotes, 39);
            allDone(rv);
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    /**
     * Reads the stub's answer for this endpoint key and returns its "test" array.
     */
    private static JsonArray data(String endpoint) {
        return JsonParser.parseReader(new InputStreamReader(BoardTest.class.getResourceAsStream("/stubdata/content.json"), UTF_8))
                .getAsJsonObject().getAsJsonObject(endpoint).getAsJsonObject("answer").getAsJsonArray("test");
    }

    private static String plain(JsonElement html) {
        return Html.fromHtml(html.getAsString()).toString();
    }

    private static int colour(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static RecyclerView list(Activity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.recyclerViewSuvichar);
        // Waits for the exact count, so a list that overshoots the expected rows also times out
        // after 15 seconds.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    private static Intent chosen(Activity a) {
        // Shares go through a chooser, and the intent inside it holds the text or the stream.
        return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void shareAndCopy(Activity a, BottomNavigationView bar, String expected) {
        bar.setSelectedItemId(R.id.share);
        assertEquals(expected, chosen(a).getStringExtra(Intent.EXTRA_TEXT));
        bar.setSelectedItemId(R.id.copy);
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertEquals(expected, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Shares the row as an image, where Android (app targeting API 24+) lets no file:// URI leave the app. */
    private static void sharesImage(Activity a, BottomNavigationView bar) {
        StrictMode.enableDeathOnFileUriExposure();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // an earlier test's folders
        bar.setSelectedItemId(R.id.favourite);
        assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
        Intent image = chosen(a);
        assertEquals("image/*", image.getType());
        // Registering the FileProvider lets the resolver query the shared URI; a size above 0
        // shows the image file was written.
        Robolectric.setupContentProvider(FileProvider.class);
        try (Cursor c = a.getContentResolver().query(image.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null)) {
            assertTrue(c.moveToFirst() && c.getLong(c.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags the list to its top, then to its end. */
    private static void drag(RecyclerView rv) {
        // Moves of 100000 pixels either way go past any list length. ACTION_CANCEL ends the
        // gesture, and idling runs the scroll callbacks that can start a page load.
        for (float y : new float[] {400, 500, 100000, -100000}) {
            touch(rv, y == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y);
        }
        touch(rv, MotionEvent.ACTION_CANCEL, 100, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void allDone(RecyclerView rv) {
        // Cleared so the check below sees only a toast from this drag.
        ShadowToast.reset();
        drag(rv);
        assertEquals("All done !", ShadowToast.getTextOfLatestToast());
    }

    private static void online(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        // Changes the shadowed network status, then broadcasts CONNECTIVITY_ACTION so the screens'
        // receivers react; idling delivers the broadcast.
        shadowOf(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()).setConnectionStatus(on);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
