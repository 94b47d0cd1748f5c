// Stand-in for the round button library: a Button that shows an icon above its word.
package com.github.alnoza.circlebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircleButton extends Button {
    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int res) {
        setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
    }
}
