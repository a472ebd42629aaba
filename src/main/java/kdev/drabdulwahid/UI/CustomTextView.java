package kdev.drabdulwahid.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.widgets.FontManager;

/**
 * Applies the app font chosen by the fontType attribute (FontManager.fromIndex order); the
 * default is regular.
 */
public class CustomTextView extends TextView
{

    public CustomTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // 6 is the fallback when the layout sets no fontType.
        int index = a.getInt(R.styleable.CustomTextView_fontType, 6);
        // The index is read first, so the array can be recycled before the typeface lookup.
        a.recycle();
        setTypeface(FontManager.getTypeface(context, FontManager.fromIndex(index)));
    }
}
