/*
 * Loads typefaces from the app's assets folder and caches them by font type in a lazily created
 * shared instance. getTypeface creates the instance on first use and returns the cached typeface
 * on a hit. On a miss it reads the file named by the enum and stores the result. fromIndex turns a
 * stored number into a font type.
 */
package kdev.drabdulwahid.UI.widgets;

import android.content.Context;
import android.graphics.Typeface;

import java.util.WeakHashMap;

public class FontManager
{

    /**
     * Keyed by the enum constant's name, so each font type maps to at most one cached typeface.
     */
    private WeakHashMap<String, Typeface> typefaceCache = new WeakHashMap<>();
    private static FontManager instance;

    public static void ensureInstance()
    {
        if (instance == null)
        {
            instance = new FontManager();
        }
    }

    static public Typeface getTypeface(Context context, FontType fontType)
    {
        if (instance == null)
        {
            ensureInstance();
        }

        if (instance.typefaceCache.containsKey(fontType.name()))
        {
            return instance.typefaceCache.get(fontType.name());
        }
        else
        {
            // For example, FontType.nrt reads fonts/nrt.ttf. Asset names are case-sensitive, so
            // each enum file name must match its asset exactly.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontType.getFileName());
            instance.typefaceCache.put(fontType.name(), typeface);
            return typeface;
        }
    }

    /**
     * Indices 0 to 7 follow the enum's declaration order. Any other value, such as -1 or 8, falls
     * back to normal.
     */
    public static FontType fromIndex(int index)
    {
        switch (index)
        {
            case 0:
                return FontType.bold;
            case 1:
                return FontType.dyako;
            case 2:
                return FontType.notoNask;
            case 3:
                return FontType.normal;
            case 4:
                return FontType.nrt;
            case 5:
                return FontType.nzar;
            case 6:
                return FontType.regular;
            case 7:
                return FontType.t;

        }
        return FontType.normal;
    }

    static public enum FontType
    {
        bold("bold.ttf"),
        dyako("dyako.TTF"),
        notoNask("NotoNaskh_Reg.ttf"),
        normal("normal.ttf"),
        nrt("nrt.ttf"),
        nzar("nzar.ttf"),
        regular("regular.ttf"),
        t("t.ttf");

        private final String fileName;

        FontType(String fileName)
        {
            this.fileName = fileName;
        }

        public String getFileName()
        {
            return fileName;
        }
    }


}
