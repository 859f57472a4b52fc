/*
 * An edit text that gives up focus when Back is pressed while the keyboard is showing.
 */
package com.torvelix.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }

        // Returning false still lets the keyboard handle Back and close.
        return false;
    }
}
