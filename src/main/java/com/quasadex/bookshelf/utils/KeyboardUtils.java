/*
 * Hides the soft keyboard for a view, and does so automatically when a touch goes down outside the
 * focused text field.
 */
package com.quasadex.bookshelf.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class KeyboardUtils {


    public static void hideKeyboard(View view) {

        if ((view != null) && (view.getContext() != null)) {

            if (view instanceof EditText) {

                // Only an EditText loses focus; other views keep it while the keyboard is hidden.
                view.clearFocus();
            }

            InputMethodManager imm =
                    (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {

                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboardOnOutsideTouch(MotionEvent event, View currFocus) {

        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (currFocus instanceof EditText)) {

            Rect outRect = new Rect();
            currFocus.getGlobalVisibleRect(outRect);

            // The field's visible rectangle is compared with the raw touch point; e.g. with the
            // rectangle (0,100)-(1080,250), a tap at y=600 hides the keyboard and one at y=200
            // does not.
            if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                KeyboardUtils.hideKeyboard(currFocus);
            }
        }
    }
}
