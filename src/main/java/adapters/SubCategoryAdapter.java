/*
 * Produces the same rows, images and "cid"/"sid" extras as CategoryAdapter; only the target screen
 * differs, and it is chosen through the postScreen override.
 */
package adapters;

import android.content.Context;

import com.lanlanex.gkingujrati.pdfmanager.PostIndex;

import java.util.List;

/** CategoryAdapter for the PDF subcategories: a tap opens pdfmanager.PostIndex. */
public class SubCategoryAdapter extends CategoryAdapter {

    public SubCategoryAdapter(Context context, List<String> ids, List<String> titles, List<String> txts, List<String> imgs, String cid) {
        super(context, ids, titles, txts, imgs, cid);
    }

    @Override
    protected Class<?> postScreen() {
        // This is the pdfmanager PostIndex, not the ey_docs one that the base class returns.
        return PostIndex.class;
    }
}
