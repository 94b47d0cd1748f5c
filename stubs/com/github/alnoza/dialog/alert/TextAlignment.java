// Stand-in for the alert dialog library's TextAlignment.
package com.github.alnoza.dialog.alert;

public enum TextAlignment {
    JUSTIFIED
}
