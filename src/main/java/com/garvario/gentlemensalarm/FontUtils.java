/*
 * Loads typefaces from app assets through the application context, caching each by the name passed
 * in, so later calls with that name reuse one Typeface.
 */
package com.garvario.gentlemensalarm;

import android.graphics.Typeface;

import java.util.Hashtable;

public class FontUtils {

    private static final Hashtable<String, Typeface> mCache = new Hashtable<String, Typeface>();

    public static final String textViewFont = "novecentowide-normal-webfont";
    
    public static Typeface loadFontFromAssets(String fontName) {
        // The lock keeps the check and the insert together, so two threads cannot both create the
        // same font.
        synchronized (mCache) {
            if (!mCache.containsKey(fontName)) {
                Typeface typeface
                     = Typeface.createFromAsset(ApplicationContextProvider.getContext().getAssets(), fontName);
                mCache.put(fontName, typeface);
            }
            return mCache.get(fontName);
        }
    }

}
