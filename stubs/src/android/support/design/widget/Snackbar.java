// Stand-in for the Android support design library's Snackbar (not the real library): a bar at the
// bottom of the window's content with a message and an optional action button. Its text and button
// carry the app's ids R.id.snackbar_text and R.id.snackbar_action, looked up by name.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows and removes the bar at once, with no slide animation, and always takes the window's
 * content view as parent, unlike the library, which searches up from the given view.
 */
public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    private static Snackbar shown;
    private final ViewGroup parent;
    private final LinearLayout view;
    private final Button action;
    private final int duration;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context c = parent.getContext();
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        view = new LinearLayout(c);
        view.setBackgroundColor(0xFF323232);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(c);
        message.setId(id(c, "snackbar_text"));
        message.setTextColor(Color.WHITE);
        message.setText(text);
        view.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(c);
        action.setId(id(c, "snackbar_action"));
        action.setVisibility(View.GONE);
        view.addView(action);
    }

    private static int id(Context c, String name) {
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar((ViewGroup) view.getRootView().findViewById(android.R.id.content), text, duration);
    }

    /**
     * The library hides the action for empty text or a null listener; here the action always
     * shows.
     */
    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (shown != null && shown != this) shown.dismiss();
        shown = this;
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        view.removeCallbacks(hide);
        if (duration != LENGTH_INDEFINITE) view.postDelayed(hide, duration == LENGTH_SHORT ? 1500 : 2750);
    }

    public void dismiss() {
        view.removeCallbacks(hide);
        parent.removeView(view);
        if (shown == this) shown = null;
    }
}
