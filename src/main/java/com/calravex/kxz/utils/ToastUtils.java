/*
 * Shows short toasts, either at the default spot or centred. The resource-id overload resolves its
 * string and delegates to the centred text version. Each call makes a new Toast, so quick calls
 * queue up rather than replace each other.
 */
package com.calravex.kxz.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastCenter(Context context, int resId) {
        showToastCenter(context, context.getString(resId));
    }
}
