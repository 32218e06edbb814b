package com.lanlanex.gkingujrati.pdfmanager;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.TestSupport;
import com.lanlanex.gkingujrati.ey_main.MainActivity;
import com.lanlanex.gkingujrati.premium.activity_go_ad_free;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PdfManagerTest {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
    long time;

    @Before
    public void server() {
        TestSupport.startServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static int exactly(int px) {
        return View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY);
    }

    /** The list, laid out once its answer has arrived. */
    static RecyclerView rows(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        TestSupport.idleUntil(() -> rv.getAdapter() != null);
        rv.measure(exactly(1080), exactly(4000));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static List<String> texts(View v) {
        List<String> t = new ArrayList<>();
        if (v instanceof TextView) {
            t.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            t.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return t;
    }

    static Intent next(Activity from, Class<?> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T open(Activity from, Class<T> c) {
        return Robolectric.buildActivity(c, next(from, c)).setup().get();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] served() throws Exception {
        return Files.readAllBytes(Paths.get("stubs/data/gk-sample.pdf"));
    }

    @Test
    public void gkCategoriesListPostsThatOpenTheirPdf() {
        MainActivity home = start(MainActivity.class);
        RecyclerView menu = rows(home, R.id.menu_rcl);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains("GK")) {
                menu.getChildAt(i).performClick();
            }
        }
        SubCategory sub = open(home, SubCategory.class);
        View row = rows(sub, R.id.recyclerView).getChildAt(1);
        assertEquals(List.of("ભારતનું બંધારણ", "Indian Constitution PDF"), texts(row));
        row.performClick();
        PostIndex posts = open(sub, PostIndex.class);
        row = rows(posts, R.id.recyclerView).getChildAt(1);
        assertEquals("ભારતનું બંધારણ ભાગ 2", texts(row).get(0));
        row.performClick();
        Intent i = next(posts, ViewPDF.class);
        assertEquals("35/2/3522", i.getStringExtra("cid") + "/" + i.getStringExtra("sid") + "/" + i.getStringExtra("ssid"));
    }

    @Test
    public void downloadsOnceThenOpensTheSavedFile() throws Exception {
        ViewPDF v = start(ViewPDF.class, "cid", "35", "sid", "2", "ssid", "3522");
        TestSupport.idleUntil(() -> shadowOf(v).peekNextStartedActivity() != null);
        assertEquals("Indian Constitution Part 2.pdf", next(v, DisplayPDF.class).getStringExtra("fileName"));
        assertEquals("100 %", texts(v.findViewById(R.id.progressText)).get(0));
        assertArrayEquals(served(), Files.readAllBytes(v.getFileStreamPath("Indian Constitution Part 2.pdf").toPath()));

        Files.write(v.getFileStreamPath("Gujarat History Part 1.pdf").toPath(), "kept".getBytes());
        ViewPDF again = start(ViewPDF.class, "cid", "35", "sid", "1", "ssid", "3511");
        TestSupport.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(4, again.getFileStreamPath("Gujarat History Part 1.pdf").length());
    }

    @Test
    public void failedDownloadSaysSoAndKeepsNoFile() {
        // this post's PDF link is broken (HTTP 404)
        ViewPDF v = start(ViewPDF.class, "cid", "35", "sid", "1", "ssid", "3519");
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"));
        assertFalse(v.getFileStreamPath("Lost.pdf").exists());
    }

    @Test
    public void backWhileDownloadingAsksThenDeletesThePartialFile() throws Exception {
        ViewPDF v = start(ViewPDF.class, "cid", "35", "sid", "2", "ssid", "none");
        v.pdfFile = v.getFileStreamPath("part.pdf");
        Files.write(v.pdfFile.toPath(), new byte[9]);
        v.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Sure ! Data not downloaded yet.", texts(dialog().getWindow().getDecorView()).get(0));
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(v.isFinishing());
        v.getOnBackPressedDispatcher().onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(v.isFinishing());
        assertFalse(v.pdfFile.exists());
    }

    static DisplayPDF display() throws Exception {
        Files.write(RuntimeEnvironment.getApplication().getFileStreamPath("gk.pdf").toPath(), served());
        return start(DisplayPDF.class, "fileName", "gk.pdf");
    }

    @Test
    public void readsPageByPageAndZooms() throws Exception {
        DisplayPDF d = display();
        TextView label = d.findViewById(R.id.pageLabel);
        assertEquals("1/3", label.getText().toString());
        d.findViewById(R.id.btnPrev).performClick();
        assertEquals("1/3", label.getText().toString());
        for (int i = 0; i < 3; i++) {
            d.findViewById(R.id.btnNext).performClick();
        }
        assertEquals("3/3", label.getText().toString());
        for (String page : new String[]{"", "0", "4", "2"}) {
            label.performClick();
            ((EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(page);
            ShadowToast.reset();
            click(AlertDialog.BUTTON_POSITIVE);
            assertEquals(page.equals("2") ? null : "Invalid Page No.", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("2/3", label.getText().toString());
        for (String toast : new String[]{"HQ - 4 Level", "HQ - 6 Level", "Full in HQ"}) {
            d.findViewById(R.id.btnZoom).performClick();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(595 * 6, ((BitmapDrawable) d.pageImage.getDrawable()).getBitmap().getWidth());
    }

    void touch(View v, int action, float... xy) {
        PointerProperties[] p = new PointerProperties[xy.length / 2];
        PointerCoords[] c = new PointerCoords[p.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = new PointerProperties();
            p[i].id = i;
            c[i] = new PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        v.dispatchTouchEvent(obtain(0, time += 20, action, p.length, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Two fingers around (540, 900), apart by each span in turn. */
    void pinch(View v, float... spans) {
        int second = 1 << ACTION_POINTER_INDEX_SHIFT;
        touch(v, ACTION_DOWN, 540 - spans[0] / 2, 900);
        for (int i = 0; i < spans.length; i++) {
            touch(v, i == 0 ? ACTION_POINTER_DOWN | second : ACTION_MOVE, 540 - spans[i] / 2, 900, 540 + spans[i] / 2, 900);
        }
        touch(v, ACTION_POINTER_UP | second, 0, 900, 1080, 900);
        touch(v, ACTION_UP, 0, 900);
    }

    /** The page's offset after a one-finger drag by (d, d). */
    float[] drag(ZoomableImageView z, float d) {
        touch(z, ACTION_DOWN, 500, 500);
        touch(z, ACTION_MOVE, 500 + d, 500 + d);
        touch(z, ACTION_UP, 500 + d, 500 + d);
        float[] m = new float[9];
        z.matrix.getValues(m);
        return new float[]{m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]};
    }

    @Test
    public void pageImagePansAndZoomsOnlyWithinItsBounds() throws Exception {
        ZoomableImageView z = display().pageImage;
        z.measure(exactly(1080), exactly(1920));
        // the 1190x1684 page fits the width: 1080x1528, centred
        assertArrayEquals(new float[]{0, 196}, drag(z, 300), 1);
        pinch(z, 400, 500, 3000);
        assertEquals(4, z.currentZoom, 0);
        assertArrayEquals(new float[]{0, 0}, drag(z, 5000), 1);
        assertArrayEquals(new float[]{1080 - 1080 * 4, 1920 - 1528 * 4}, drag(z, -50000), 2);
        pinch(z, 1100, 1000, 240);
        assertEquals(1, z.currentZoom, 0);
    }

    @Test
    public void liftingTheSecondFingerStopsThePan() throws Exception {
        ZoomableImageView z = display().pageImage;
        z.measure(exactly(1080), exactly(1920));
        pinch(z, 400, 500, 3000);
        float[] at = drag(z, 0);
        touch(z, ACTION_DOWN, 300, 900);
        touch(z, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 300, 900, 800, 900);
        touch(z, ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 300, 900, 800, 900);
        touch(z, ACTION_MOVE, 200, 800);
        assertArrayEquals(at, drag(z, 0), 0);
    }

    @Test
    public void premiumPdfsNeedThePurchase() {
        SubCategory locked = start(SubCategory.class, "cid", "37");
        assertEquals("Please buy premium !", ShadowToast.getTextOfLatestToast());
        next(locked, activity_go_ad_free.class);
        assertTrue(locked.isFinishing());

        prefs.edit().putBoolean("is_ad_free", true).commit();
        SubCategory open = start(SubCategory.class, "cid", "37");
        assertEquals(List.of("પ્રીમિયમ: તલાટી મોડેલ પેપર", "Talati Model Papers PDF"), texts(rows(open, R.id.recyclerView).getChildAt(0)));
    }

    @Test
    public void buyPremiumStoresTheFlagOnlyForACompletedPurchase() {
        activity_go_ad_free p = start(activity_go_ad_free.class);
        assertTrue(texts(p.getWindow().getDecorView()).containsAll(List.of("Buy Premium: Ad Free + Special PDFs", "Buy")));
        p.findViewById(R.id.buyButton).performClick();
        assertEquals("Purchase not completed: nothing was paid.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("is_ad_free"));
        assertFalse(p.isFinishing());

        BillingClient.completeNextPurchaseForTest();
        p.findViewById(R.id.buyButton).performClick();
        assertTrue(prefs.getBoolean("is_ad_free", false));
        assertTrue(p.isFinishing());
        MainActivity home = open(p, MainActivity.class);
        assertFalse(texts(rows(home, R.id.menu_rcl)).contains("Buy Premium"));
    }

    static void failed(Activity a, String message) {
        TestSupport.idleUntil(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(message));
    }

    @Test
    public void failuresHideTheSpinnerAndTellWhy() {
        // "%" makes a query that the server refuses; an unknown post comes back with an empty "post"
        failed(start(SubCategory.class, "cid", "%"), "ClientError");
        failed(start(PostIndex.class, "cid", "%", "sid", "1"), "ClientError");
        failed(start(ViewPDF.class, "cid", "35", "sid", "2", "ssid", "none"), "JSONException");
    }
}
