// Stand-in for the alert dialog library's AlertType.
package com.github.alnoza.dialog.alert;

public enum AlertType {
    ALERT, NOTIFICATION
}
