package garbebex.thesales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

/**
 * RadioButton that leaves the touch to the list row it sits in, so the row click still fires.
 */
public class InertRadioButton extends RadioButton {

    public InertRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
