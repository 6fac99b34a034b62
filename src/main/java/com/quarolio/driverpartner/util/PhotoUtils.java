package com.quarolio.driverpartner.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class PhotoUtils {
    /**
     * Loads a background image in RGB_565, half the memory of the default ARGB_8888. A drawable
     * that is not a bitmap (e.g. an XML shape) is loaded as it is.
     */
    public static Drawable loadDrawableFromResId(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        if (bitmap == null) {
            return res.getDrawable(resId, null);
        }
        return new BitmapDrawable(res, bitmap);
    }
}
