/*
 * Wires a toolbar's title text and back button to one shared back callback, and lets callers
 * change the title. The view passed in must contain both ids; the callback may be null, and taps
 * then do nothing.
 */
package kdev.drabdulwahid.UI;

import android.view.View;
import android.widget.ImageView;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.listener.BackListener;

public class ToolbarHolder
{

    private CustomTextView titleView;
    private BackListener callback;

    public ToolbarHolder(View view, BackListener callback)
    {
        titleView = (CustomTextView) view.findViewById(R.id.title_ac);
        ImageView backView = (ImageView) view.findViewById(R.id.back_button);

        // title and back button share the same action
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The field is read at click time rather than captured, so the assignment made
                // after the listeners are attached still takes effect.
                if (ToolbarHolder.this.callback != null)
                {
                    ToolbarHolder.this.callback.onBack();
                }
            }
        };

        titleView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        this.callback = callback;
    }

    public void setTitle(String text)
    {
        titleView.setText(text);
    }
}
