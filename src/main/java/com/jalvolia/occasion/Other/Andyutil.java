/*
 * Static UI helpers: one shows a long Snackbar with a chosen text color, and a pair shows and
 * hides a progress dialog. The pair shares the static customProgress field, so at most one dialog
 * is tracked, and displayCustomProgress replaces any earlier one.
 */
package com.jalvolia.occasion.Other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.jalvolia.occasion.R;

public class Andyutil {

    /**
     * Holds only the showing dialog: display dismisses the one before, and dismiss lets it go.
     */
    static Dialog customProgress=null;

    /**
     * Color 0 means no color chosen and gives white text, so fully transparent black, which is
     * also 0, cannot be requested; any other ARGB int is applied as given.
     */
    public static void showSnackBar(View v, String message, int color) {
        Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        if (color == 0) {
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTextColor(color);
        }
        snackbar.show();
    }

    public static void displayCustomProgress(Context context) {

        // Dismissing first stops a second call from leaving an earlier dialog on screen with no
        // reference left to close it.
        dismissCustomProgress();
        customProgress= new Dialog(context, R.style.dialogStyle);


        customProgress.setContentView(R.layout.custom_progress_dialog_layout);
        // Cancelable, so the back key can close it; the field still holds the closed dialog until
        // dismissCustomProgress runs.
        customProgress.setCancelable(true);
        customProgress.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_transparent)));
        customProgress.show();
    }

    public static void dismissCustomProgress() {
        // Guards against dismiss being called when no dialog is held.
        if (customProgress != null) {
            customProgress.dismiss();
            // Clearing the reference lets the next display start fresh and releases the dialog and
            // its context.
            customProgress = null;
        }
    }
}
