package com.lanlanex.gkingujrati.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.TestSupport;
import com.lanlanex.gkingujrati.ey_job.show_jobs;
import com.lanlanex.gkingujrati.ey_main.MainActivity;
import com.lanlanex.gkingujrati.pdfmanager.SubCategory;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens get the data file's content from the content servers' stand-in through the https redirect. */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

    @Before
    public void startServer() {
        TestSupport.startServer();
        // Robolectric starts no provider of the manifest; the PDF rows' Picasso.get() needs this one
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static String title(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gkOpensThePdfCategoriesOfTheDataFile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.menu_rcl);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View entry = TestSupport.row(menu, i);
            if (title(entry, R.id.menu_title).equals("GK")) {
                entry.performClick();
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        RecyclerView list = Robolectric.buildActivity(SubCategory.class, started).setup().get().findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("ગુજરાતનો ઇતિહાસ", title(TestSupport.row(list, 0), R.id.item_title));
        assertEquals("ગુજરાતની ભૂગોળ", title(TestSupport.row(list, 3), R.id.item_title));
    }

    @Test
    public void jobsComeTwentyAPageAndTheNextAtTheEnd() {
        show_jobs jobs = Robolectric.buildActivity(show_jobs.class).setup().get();
        RecyclerView list = jobs.findViewById(R.id.recyclerViewSuvichar);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(20, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        // drag up until the list's end shows: the page of 5 more jobs loads
        for (int i = 0; i < 40 && list.canScrollVertically(1); i++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 590, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, 570, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_CANCEL, 500, 10, 0));
        }
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("Gujarat Police Recruitment Board", title(TestSupport.row(list, 21), R.id.txtJobDetails).split("\n")[0]);
    }

    @Test
    public void unknownIdsFindNothingAndBrokenPathsAndOtherHostsFail() throws Exception {
        String none = new String(new URL("https://content.example/docs/json/subcategory.php?cid=99").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        assertEquals("[]", new JSONObject(none).getJSONArray("id").toString());
        assertEquals(0, new JSONObject(new String(new URL("https://jobs-portal.example/app/jobs.php?st=9").openStream()
                .readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("test").length());
        HttpURLConnection broken = (HttpURLConnection) new URL("https://content.example/docs/json/nothing.php").openConnection();
        assertEquals(404, broken.getResponseCode());
        assertThrows(IOException.class, () -> new URL("https://play.google.com/").openStream());
    }
}
