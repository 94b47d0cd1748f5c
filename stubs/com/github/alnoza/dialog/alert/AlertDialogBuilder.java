// Stand-in for the alert dialog library's builder, on the framework's AlertDialog.Builder: a POSITIVE
// button is the dialog's positive button and a DEFAULT one its negative button. Button colours and
// text alignment are the framework's own.
package com.github.alnoza.dialog.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogBuilder {
    private final AlertDialog.Builder builder;

    public AlertDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setType(AlertType type) {
        builder.setIcon(type == AlertType.ALERT ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
        return this;
    }

    public AlertDialogBuilder setTitle(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageRes) {
        builder.setMessage(messageRes);
        return this;
    }

    public AlertDialogBuilder addButton(String text, int textColor, int backgroundColor, ButtonType type, TextAlignment alignment, DialogInterface.OnClickListener listener) {
        if (type == ButtonType.POSITIVE) {
            builder.setPositiveButton(text, listener);
        } else {
            builder.setNegativeButton(text, listener);
        }
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }
}
