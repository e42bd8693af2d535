package com.talvatec.task;

import android.content.Context;

public class GlobalValues {

    private static MethodManager methodManager;

    /**
     * Returns the stored MethodManager, or a new one if none is stored.
     *
     * @param mContext
     * @return
     */
    public static MethodManager getMethodManagerObj(Context mContext) {
        return ((methodManager != null) ? methodManager : new MethodManager(
                mContext));
    }
}
