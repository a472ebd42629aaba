/*
 * Lists the sounds of one category as numbered rows and hands each tap to the
 * ArticleSelectListener given by the caller. A long press opens a popup that toggles the favourite
 * flag, shares or downloads the sound. The popup goes through PlaylistManager's database and
 * PlaylistActions. The static popup method and the Holder row are also used by SoundListAdapter,
 * so changes to them affect both lists.
 */
package kdev.drabdulwahid.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.ItemPopupDialog;
import kdev.drabdulwahid.helper.DatabaseHelper;
import kdev.drabdulwahid.helper.PlaylistActions;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.listener.ArticleSelectListener;
import kdev.drabdulwahid.model.ArticleLink;

/**
 * Numbered sounds of one category. A tap hands the sound to the listener; a long press opens the
 * favourite/share/download popup.
 */
public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.Holder> {
    private Activity activity;
    private ArrayList<ArticleLink> items;
    private ArticleSelectListener listener;

    /**
     * The listener is called on every tap without a null check, so it must be non-null once rows
     * can be clicked.
     */
    public SoundAdapter(Activity activity, ArrayList<ArticleLink> items, ArticleSelectListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ArticleLink item = items.get(position);
        // The number shown is the position plus one in Persian digits. The first row, at position
        // 0, shows 1 and the tenth shows 10. After a reorder the numbers follow the rows' places,
        // not the sounds.
        holder.bind(item.getTitle(), DatabaseHelper.toPersianDigits(String.valueOf(position + 1)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onArticleSelected(item);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopup(activity, item);
                // Returning true consumes the long press, so no ordinary click, and no playback,
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Popup for an online sound: favourite, share and download.
     */
    static void showPopup(final Activity activity, final ArticleLink item) {
        final DatabaseHelper db = PlaylistManager.getDatabase();
        // The favourite state is read once, when the popup opens. The toggle below writes the
        // opposite of this snapshot.
        final boolean favorite = db.isFavorite(item.getId());
        final ItemPopupDialog popup = new ItemPopupDialog(activity);
        // Only favourite, share and download apply here, so the delete actions are hidden.
        popup.hideDeleteActions();
        popup.setFavorite(favorite);
        popup.setClickListener(new ItemPopupDialog.PopupListener() {
            @Override
            public void onClick(View v) {
                // The base PopupListener handling runs first. The popup is then dismissed after
                // any click on it.
                super.onClick(v);
                popup.dismiss();
            }

            @Override
            public void onFavoriteClicked() {
                // This writes the flipped state. A toast confirms only when the sound is added;
                // removing it is silent.
                db.setFavorite(item.getId(), !favorite);
                if (!favorite) {
                    Toast.makeText(activity, R.string.added_to_fav, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onShareClicked() {
                PlaylistActions.share(activity, item.getId(), item.getTitle(), false);
            }

            @Override
            public void onDownloadClicked() {
                PlaylistActions.download(activity, item.getId(), item.getTitle());
            }
        });
        popup.show();
    }

    /**
     * Row of item_row (title and a side label), shared with the other list adapters.
     */
    static class Holder extends RecyclerView.ViewHolder {
        /**
         * The title shows the sound's name, and sub shows the row number here or the category
         * title in SoundListAdapter.
         */
        private TextView title;
        private TextView sub;

        Holder(ViewGroup parent) {
            // The holder inflates item_row itself, so both adapters only pass the parent, which
            // supplies the context and layout params.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
            title = (TextView) itemView.findViewById(R.id.item_title);
            sub = (TextView) itemView.findViewById(R.id.item_sub);
        }

        /**
         * Both texts are set on every bind because RecyclerView reuses holders and would otherwise
         * show an earlier row's text.
         */
        void bind(String titleText, String subText) {
            title.setText(titleText);
            sub.setText(subText);
        }
    }
}
