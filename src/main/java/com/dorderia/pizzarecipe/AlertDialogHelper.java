/*
 * Builds and shows a plain alert dialog with the given title and message.
 */
package com.dorderia.pizzarecipe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogHelper {
    public void showAlert(Context context, String title, String message, Boolean show) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // An OK button is added whenever show is non-null, whatever its value, so false still adds
        // it; with null the dialog has no button.
        if (show != null) {
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        alertDialog.show();
    }
}
