/*
 * Builds a bottom-anchored action sheet for one item with favorite, share, download, delete and
 * close buttons, each button but close paired with a separator view. The constructor sizes and
 * places the window, inflates the layout and looks up every button and separator, so the hide,
 * label and listener methods rely on the constructor having run. Callers choose which actions show
 * through the hide methods and set the favorite label. They then route all button clicks into one
 * PopupListener subclass, which dispatches by view id.
 */
package kdev.drabdulwahid.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.widgets.DimenHelper;

public class ItemPopupDialog extends Dialog
{

    private TextView shareButton;
    private TextView favButton;
    private TextView downloadButton;
    private TextView deleteButton;
    private TextView closeButton;

    private View shareSeparator;
    private View favSeparator;
    private View downloadSeparator;
    private View deleteSeparator;



    private boolean favorite;

    public ItemPopupDialog(Context context)
    {
        super(context, R.style.popup_item);

        try
        {
            // A sizing failure is printed and skipped, leaving the window at the style's default
            // width. On success the sheet spans the full screen width and wraps its content
            // height.
            int w = DimenHelper.getScreenWidth(context);
            getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        // Clearing only the dim bit keeps the screen behind the sheet at full brightness, while
        // the other window flags stay as they were.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        try
        {
            //must called before setContentView
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        setContentView(R.layout.popup_item);

        // Each lookup assumes the popup layout defines these ids; a missing id leaves the field
        // null, and later hide or listener calls on it would throw.
        favButton = (TextView) findViewById(R.id.fav);
        shareButton = (TextView) findViewById(R.id.share);
        downloadButton = (TextView) findViewById(R.id.download);
        deleteButton = (TextView) findViewById(R.id.delete);
        closeButton = (TextView) findViewById(R.id.close);

        favSeparator = findViewById(R.id.a);
        deleteSeparator = findViewById(R.id.b);
        downloadSeparator = findViewById(R.id.c);
        shareSeparator = findViewById(R.id.h);


        setOnShowListener(new OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
            }
        });

    }

    /**
     * Leaves only share and close visible. Each hidden button also hides one separator, so no
     * divider is left behind for a removed row.
     */
    public void hideMostActions(){
        deleteButton.setVisibility(View.GONE);
        deleteSeparator.setVisibility(View.GONE);

        favButton.setVisibility(View.GONE);
        downloadSeparator.setVisibility(View.GONE);

        downloadButton.setVisibility(View.GONE);
        favSeparator.setVisibility(View.GONE);

    }

    public void hideDeleteActions(){
        deleteButton.setVisibility(View.GONE);
        deleteSeparator.setVisibility(View.GONE);
    }

    /**
     * Leaves only delete and close visible, hiding the other three actions together with their
     * separators.
     */
    public void hideAllButDelete(){
        favButton.setVisibility(View.GONE);
        downloadSeparator.setVisibility(View.GONE);

        downloadButton.setVisibility(View.GONE);
        favSeparator.setVisibility(View.GONE);

        shareButton.setVisibility(View.GONE);
        shareSeparator.setVisibility(View.GONE);
    }

    /**
     * Stores the flag and picks the button label from it: true shows the remove text and false
     * shows the add text.
     */
    public void setFavorite(boolean fav)
    {
        this.favorite = fav;

        if (favorite)
        {
            favButton.setText(getContext().getString(R.string.remove_fav));
        }
        else
        {
            favButton.setText(getContext().getString(R.string.add_fav));
        }
    }

    /**
     * One listener serves all five buttons, and its onClick tells them apart by view id.
     */
    public void setClickListener(PopupListener popupListener)
    {
        favButton.setOnClickListener(popupListener);
        shareButton.setOnClickListener(popupListener);
        downloadButton.setOnClickListener(popupListener);
        deleteButton.setOnClickListener(popupListener);
        closeButton.setOnClickListener(popupListener);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener)
    {
        super.setOnCancelListener(listener);
    }

    /**
     * Passes the listener to the dialog's own key handling, so callers can react to keys such as
     * back while the sheet is showing.
     */
    public void attachKeyListener(OnKeyListener listener){
        super.setOnKeyListener(listener);
    }


    /**
     * Every callback defaults to doing nothing, so a subclass overrides only the ones it needs. A
     * click from a view whose id matches none of the five buttons falls to the default case and is
     * ignored.
     */
    static public abstract class PopupListener implements View.OnClickListener{

        @Override
        public void onClick(View v)
        {
            switch (v.getId()){
                case R.id.fav:
                    onFavoriteClicked();
                    break;
                case R.id.share:
                    onShareClicked();
                    break;
                case R.id.download:
                    onDownloadClicked();
                    break;
                case R.id.delete:
                    onDeleteClicked();
                    break;
                case R.id.close:
                    onCloseClicked();
                    break;
                default:
                    break;
            }
        }

        public void onFavoriteClicked(){}

        public void onShareClicked(){}

        public void onDownloadClicked(){}

        public void onDeleteClicked(){}

        public void onCloseClicked(){}

    }
}
