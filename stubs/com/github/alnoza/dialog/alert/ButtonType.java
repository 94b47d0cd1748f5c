// Stand-in for the alert dialog library's ButtonType.
package com.github.alnoza.dialog.alert;

public enum ButtonType {
    POSITIVE, DEFAULT
}
