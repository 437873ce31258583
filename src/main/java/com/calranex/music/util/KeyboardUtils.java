/*
 * Hides the soft keyboard by asking the input method service to hide input from the window of the
 * activity's focused view, and does nothing when no view has focus.
 */
package com.calranex.music.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 对键盘进行处理
 */
public final class KeyboardUtils {
    public static void hideKeyboard(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View focus = act.getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
