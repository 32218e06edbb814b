/*
 * Follows the docs screens from the home menu under Robolectric and the stub content server. It
 * covers a category's list, its posts, the rendered post page, the reading page and the store
 * links of other apps. Each screen is built from the intent the previous screen started, after
 * checking that the intent names it, and is read only once its spinner hides. The last test checks
 * that failed or refused answers hide the spinner and leave the page or the list empty.
 */
package com.lanlanex.gkingujrati.ey_docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanlanex.gkingujrati.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.TestSupport;
import com.lanlanex.gkingujrati.activity_webview_no_adds;
import com.lanlanex.gkingujrati.ey_main.DisplayJsonWeb;
import com.lanlanex.gkingujrati.ey_main.MainActivity;
import com.lanlanex.gkingujrati.ey_promotion.AppList;
import com.squareup.picasso.PicassoProvider;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocsTest {
    /**
     * Base of the request URLs that the screens put in "key" extras and that the tests compare
     * against.
     */
    private static final String DOCS = "https://content-host.example/docs/json/";

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Robolectric starts no provider of the manifest; the rows' Picasso.get() needs this one
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Taps the home screen's row with this title and returns what it starts. */
    private static Intent fromHome(String title) {
        // Builds a fresh home screen on each call and reads its menu rows through TestSupport.row,
        // so rows off screen are found too. No match fails with the title as message.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = home.findViewById(R.id.menu_rcl);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View row = TestSupport.row(menu, i);
            if (title.equals(text(row, R.id.menu_title))) {
                row.performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError(title);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails first if the intent names another screen, so a wrong tap target shows up here
        // rather than as a missing view.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen's answer: its spinner hides. */
    private static <T extends Activity> T answered(T screen) {
        View spinner = screen.findViewById(R.id.loading_prog);
        // The spinner hides after failure as well as success, so callers check the result
        // themselves.
        TestSupport.idleUntil(() -> spinner.getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void personPostFromHomeScreen() {
        SubCategory sub = answered(start(SubCategory.class, fromHome("વ્યક્તિ વિશેષ")));
        RecyclerView list = sub.findViewById(R.id.subcate_rcl);
        // The stub category answers two subcategories, and row 1 is the second.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = TestSupport.row(list, 1);
        assertEquals("ગુજરાતી સાહિત્યકારો", text(row, R.id.item_title));
        assertEquals("કવિઓ અને લેખકો", text(row, R.id.item_txt));
        row.performClick();
        Intent toPosts = shadowOf(sub).getNextStartedActivity();
        // the answer's cid, not the menu key
        assertEquals("22", toPosts.getStringExtra("cid"));
        assertEquals("2", toPosts.getStringExtra("sid"));

        PostIndex posts = answered(start(PostIndex.class, toPosts));
        list = posts.findViewById(R.id.post_index_rcl);
        assertEquals(2, list.getAdapter().getItemCount());
        row = TestSupport.row(list, 0);
        assertEquals("ગુજરાતી સાહિત્યકારો – ભાગ 1", text(row, R.id.item_title));
        row.performClick();
        Intent toPost = shadowOf(posts).getNextStartedActivity();
        // The post's URL is built from the cid, the sid and the post row's ssid.
        assertEquals(DOCS + "post.php?cid=22&sid=2&ssid=2221", toPost.getStringExtra("key"));

        DisplayJsonWeb post = answered(start(DisplayJsonWeb.class, toPost));
        // The post is put into the WebView as data, so the check reads the last
        // loadDataWithBaseURL call.
        String page = shadowOf((WebView) post.findViewById(R.id.post_web_view)).getLastLoadDataWithBaseURL().data;
        // "Descr…" in a paragraph, "Code…" as given, other fields under their name
        assertTrue(page, page.contains("<body><p><b>ગુજરાતી સાહિત્યકારો – ભાગ 1</b>: કવિઓ અને લેખકો.</p>"
                + "<h5>Points</h5><p><ul><li>કવિઓ અને લેખકો</li><li>Dates and names</li></ul></p>"
                + "<table><tr><td>ગુજરાતી સાહિત્યકારો</td><td>1</td></tr></table>"
                + "<h5>Note</h5><p>Revise with the quiz.</p></body>"));
        post.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(post.isFinishing());
    }

    @Test
    public void readingRowShowsItsPage() {
        activity_webview_no_adds web = start(activity_webview_no_adds.class, fromHome("Reading"));
        // This menu row opens the web page screen at a fixed URL rather than the docs screens.
        assertEquals("https://study-blog.example/p/reading-section.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void otherAppsOpenTheirStorePages() {
        AppList apps = start(AppList.class, fromHome("અન્ય એપ્સ"));
        RecyclerView list = apps.findViewById(R.id.applistrecycler);
        assertEquals(4, list.getAdapter().getItemCount());
        View row = TestSupport.row(list, 2);
        assertEquals("RTO Test Exam", text(row, R.id.item_title));
        row.performClick();
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.hindi.history_bhugolgk"), store.getData());

        // without a store app, the store's web page
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.hindi.history_bhugolgk"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(apps.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.performClick();
        assertEquals(web.getData(), shadowOf(apps).getNextStartedActivity().getData());
    }

    @Test
    public void failuresHideTheSpinner() {
        // an answer without "post", and one the server refuses, leave the page blank
        for (String key : new String[] {DOCS + "subcategory.php?cid=guj_grammar", DOCS + "missing.php"}) {
            DisplayJsonWeb post = answered(Robolectric.buildActivity(DisplayJsonWeb.class,
                    new Intent().putExtra("key", key)).setup().get());
            // Null means loadDataWithBaseURL was never called, so no page reached the WebView.
            assertNull(shadowOf((WebView) post.findViewById(R.id.post_web_view)).getLastLoadDataWithBaseURL());
        }
        // with the server down, the lists tell of a network problem
        TestSupport.withServerDown(() -> {
            SubCategory sub = answered(Robolectric.buildActivity(SubCategory.class,
                    new Intent().putExtra("cid", "guj_grammar")).setup().get());
            // No adapter is set when the request fails.
            assertNull(((RecyclerView) sub.findViewById(R.id.subcate_rcl)).getAdapter());
            assertEquals(sub.getString(R.string.some_network_problem), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            PostIndex posts = answered(Robolectric.buildActivity(PostIndex.class,
                    new Intent().putExtra("cid", "23").putExtra("sid", "1")).setup().get());
            assertNull(((RecyclerView) posts.findViewById(R.id.post_index_rcl)).getAdapter());
            // Same string resource as above; sub is used only to read it.
            assertEquals(sub.getString(R.string.some_network_problem), ShadowToast.getTextOfLatestToast());
        });
    }
}
