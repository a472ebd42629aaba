/*
 * Static helpers that read dimension resources and display metrics from a Context's resources;
 * they keep no state.
 */
package kdev.drabdulwahid.UI.widgets;

import android.content.Context;

public class DimenHelper
{

    /**
     * In sp, for setTextSize(COMPLEX_UNIT_SP, ...).
     */
    public static float getScaledDimen(int dimenRes, Context context)
    {
        // Dividing pixels by scaledDensity removes both density and font scaling; e.g. 32 px at a
        // scaledDensity of 2 gives 16.
        return context.getResources().getDimension(dimenRes) / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getDimenPixels(int dimenRes, Context context)
    {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
