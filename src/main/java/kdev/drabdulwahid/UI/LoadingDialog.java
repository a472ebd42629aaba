/*
 * Shows a progress layout in an untitled dialog styled by its own theme. The title feature is
 * requested before setContentView; if that request fails, the error is printed and the layout is
 * still set. The listener overrides only pass through to Dialog.
 */
package kdev.drabdulwahid.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import kdev.drabdulwahid.R;

public class LoadingDialog extends Dialog
{

    public LoadingDialog(Context context)
    {
        super(context, R.style.lodaing_view_dialog);
        try
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        setContentView(R.layout.progress_dialog);
    }


    @Override
    public void setOnDismissListener(OnDismissListener listener)
    {
        super.setOnDismissListener(listener);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener)
    {
        super.setOnCancelListener(listener);
    }
}
