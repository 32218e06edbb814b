/*
 * Drives MainActivity under Robolectric and checks its menu list, its drawer items and its back
 * handling through views, toasts, started intents and shared preferences. start() builds a resumed
 * activity and lays out the menu so that titles() and the row clicks can reach every row as an
 * attached child. Each test begins from fresh app state, so the premium flag stays unset until a
 * test commits it. Started intents are popped from the activity's shadow queue in the order they
 * were fired.
 */
package com.lanlanex.gkingujrati.ey_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lanlanex.gkingujrati.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds the activity through create, start and resume, then forces a fixed 1080 by 4000
     * layout on the menu list; RecyclerView creates child views only for rows that fit, so the
     * tall size makes all eleven rows exist as children for getChildAt.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = activity.findViewById(R.id.menu_rcl);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 4000);
        return activity;
    }

    /**
     * Collects the subtitle text of each attached row in child order, which here follows adapter
     * order because the list was never scrolled.
     */
    private static List<String> titles(MainActivity activity) {
        RecyclerView menu = activity.findViewById(R.id.menu_rcl);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            titles.add(((TextView) menu.getChildAt(i).findViewById(R.id.menu_subtitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void menuOffersPremiumUntilItIsBought() {
        MainActivity activity = start();
        // On the first start no premium flag is stored, so the buy-premium toast appears and the
        // list has eleven rows, with the offer row second.
        assertEquals("Please buy premium !", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("તાજેતરના નોટિફિકેશન", "Ad Free + Special PDFs", "Special PDFs", "GK Game In Gujarati",
                "વાંચન", "ફોલો કરો.", "General Knowledge", "રાષ્ટ્રીય અને આંતરરાષ્ટ્રીય દિવસો",
                "સાહિત્યકારો, વિજ્ઞાનીકો, રાજકારણી, ક્રાંતિકારી વગેરે.", "સંપૂર્ણ ગુજરાતી વ્યાકરણ", "ડાઉનલોડ કરો."),
                titles(activity));

        // commit() writes synchronously, so the activity built next already reads the flag; the
        // toast record is reset so that the null check below sees only that second start.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("is_ad_free", true).commit();
        ShadowToast.reset();
        List<String> premium = titles(start());
        assertNull(ShadowToast.getTextOfLatestToast());
        // With the flag set, the offer row is dropped, leaving ten rows and no toast.
        assertEquals(10, premium.size());
        assertFalse(premium.contains("Ad Free + Special PDFs"));
    }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity activity = start();
        RecyclerView menu = activity.findViewById(R.id.menu_rcl);
        // One entry per row in menu order: the target class under the app package plus an optional
        // extra written as key=value, or a null class meaning an ACTION_VIEW intent whose data
        // string is the second column.
        String[][] expected = {
                {"notification.NotificationList", null},
                {"premium.activity_go_ad_free", null},
                {"pdfmanager.SubCategory", "cid=37"},
                {"gj_quiz.activity_home_index", null},
                {"activity_webview_no_adds", "key=https://study-blog.example/p/reading-section.html"},
                {null, "https://publisher.example/"},
                {"pdfmanager.SubCategory", "cid=35"},
                {"ey_docs.SubCategory", "cid=day_celebration_page"},
                {"ey_docs.SubCategory", "cid=vyakti_vishesh"},
                {"ey_docs.SubCategory", "cid=guj_grammar"},
                {"ey_promotion.AppList", null},
        };
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < expected.length; i++) {
            // Each click has to start exactly one activity, since getNextStartedActivity pops the
            // oldest unread intent; a click that started nothing or two would shift every later
            // row against the table.
            menu.getChildAt(i).performClick();
            Intent started = shadow.getNextStartedActivity();
            if (expected[i][0] == null) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(expected[i][1], started.getDataString());
                continue;
            }
            assertEquals("com.lanlanex.gkingujrati." + expected[i][0], started.getComponent().getClassName());
            if (expected[i][1] != null) {
                // The limit of 2 splits at the first '=' only, so a value that held its own '='
                // would stay whole.
                String[] extra = expected[i][1].split("=", 2);
                assertEquals(extra[1], started.getStringExtra(extra[0]));
            }
        }
    }

    @Test
    public void drawerOpensLinksAndTheStoreAndBackClosesItFirst() {
        MainActivity activity = start();
        // A browser entry is registered for the two web links so the package manager resolves
        // them; the market link gets no such entry.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        for (String url : new String[]{"https://publisher.example/age-calculator/",
                "https://publisher.example/privacy-policy-this-privacy-policy-has/"}) {
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }
        NavigationView nav = activity.findViewById(R.id.nav_view);
        DrawerLayout drawer = activity.findViewById(R.id.mainDrawer);
        ShadowActivity shadow = shadowOf(activity);
        String[] opened = {"https://publisher.example/age-calculator/",
                "https://publisher.example/privacy-policy-this-privacy-policy-has/",
                "market://details?id=com.lanlanex.gkingujrati"};
        int[] items = {R.id.main_item3, R.id.main_item4, R.id.main_item5};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true only when the selection was handled, and each
            // item has to start one intent with its link as data.
            assertTrue(nav.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(opened[i], shadow.getNextStartedActivity().getDataString());
        }

        // Opens the drawer without animation and runs the main looper so the drawer settles open
        // before the listener is attached; the listener therefore records only the states caused
        // by the back press.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> states = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        activity.getOnBackPressedDispatcher().onBackPressed();
        // A single STATE_SETTLING means back started closing the drawer and did nothing else, so
        // the activity keeps running.
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), states);
        assertFalse(activity.isFinishing());
        // Once the drawer is shut, the same back press reaches the default handling and finishes
        // the activity.
        drawer.closeDrawer(GravityCompat.START, false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
