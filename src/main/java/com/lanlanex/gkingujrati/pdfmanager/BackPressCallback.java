/*
 * Handles the back key on the download screen. While the shared download percentage is below 100,
 * it asks before leaving; otherwise it finishes at once. Choosing "Yes" deletes whatever part of
 * the PDF was written, so a half-written file is not taken for a finished one on the next open.
 */
package com.lanlanex.gkingujrati.pdfmanager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

class BackPressCallback extends  OnBackPressedCallback{
    private final ViewPDF activity ;
    BackPressCallback(ViewPDF activity, boolean enabled){
        super(enabled);
        this.activity = activity ;
    }
    @Override
    public void handleOnBackPressed() {

        try {
            // The download sets 101 when the file already existed, so that case also skips the
            // prompt and finishes directly.
            if (activity.downloadPercent < 100) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("Sure ! Data not downloaded yet.");

                alertDialogBuilder.setPositiveButton("Yes", (dialogInterface, i) -> {
                    // Delete partial file
                    if (activity.pdfFile != null) {
                        activity.pdfFile.delete();
                    }
                    // Complete the activity when "Yes" is clicked
                    activity.finish();
                });

                alertDialogBuilder.setNegativeButton("Cancel", (dialogInterface, i) -> {
                    // Dismiss the dialog when "Cancel" is clicked
                    dialogInterface.cancel();
                });

                alertDialogBuilder.show();
            } else {
                // Download is complete, allow finishing the activity
                activity.finish();
            }
        }catch (Exception e){

        }

    }
}
