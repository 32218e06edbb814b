/*
 * Reuses PostAdapter's rows and tap handling and replaces only the intent: instead of a built URL,
 * it passes the category, subject and row id as three separate extras.
 */
package adapters;

import android.content.Context;
import android.content.Intent;

import com.lanlanex.gkingujrati.pdfmanager.ViewPDF;

import java.util.List;

/** PostAdapter for the PDF lists: a tap opens ViewPDF with "cid", "sid" and "ssid" = the row's id. */
public class PostIndexAdapter extends PostAdapter {

    public PostIndexAdapter(Context context, List<String> titles, List<String> ids, List<String> urls, String cid, String sid) {
        // The urls list fills PostAdapter's text list, so each row's second line shows that value.
        super(context, titles, ids, urls, cid, sid);
    }

    @Override
    protected Intent postIntent(String id) {
        Intent intent = new Intent(context, ViewPDF.class);
        intent.putExtra("cid", cid);
        intent.putExtra("sid", sid);
        intent.putExtra("ssid", id);
        return intent;
    }
}
