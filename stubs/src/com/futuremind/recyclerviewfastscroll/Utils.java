// Stand-in for the fast-scroll library (com.futuremind.recyclerviewfastscroll), which no registry serves.
package com.futuremind.recyclerviewfastscroll;

import android.graphics.drawable.Drawable;
import android.view.View;

public class Utils {
    public static void setBackground(View view, Drawable drawable) {
        // There is no fallback below API 16, unlike the library's setBackgroundDrawable path.
        view.setBackground(drawable);
    }
}
