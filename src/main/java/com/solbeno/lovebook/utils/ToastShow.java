/*
 * Shows short or long toasts. The overloads without a Context use the static mContext, which only
 * the constructor sets, so a ToastShow must be built before they are used.
 */
package com.solbeno.lovebook.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastShow {
    Context context;

    /**
     * Shared by every instance; the most recently constructed one sets it.
     */
    public static Context mContext = null;

    public ToastShow(Context context) {
        mContext = this.context = context;
    }

    public static void shortMessage(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void shortMessage(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

    }

    public static void longMessage(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();

    }

    public static void longMessage(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();

    }
}
