// Stand-in (not the Google Mobile Ads SDK): the plain placeholder ad that every ad stand-in shows.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class PlaceholderAd {
    private PlaceholderAd() {
    }

    /** Shows a dialog with the word "Ad", titled with its source; onClosed runs when it closes. */
    public static void show(Context context, String source, final Runnable onClosed) {
        new AlertDialog.Builder(context)
                .setTitle(source)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (onClosed != null) {
                            onClosed.run();
                        }
                    }
                })
                .show();
    }
}
