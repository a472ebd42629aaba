/*
 * Lists downloaded sound files, each numbered from 1 in Persian digits. A tap hands the item to an
 * ArticleSelectListener for playback, and a long press offers deletion. playPrevious and playNext
 * find the current track by id and select its neighbour through the same listener, wrapping at
 * both ends. A row is removed only after its file is deleted, and then the whole list is redrawn.
 */
package kdev.drabdulwahid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import kdev.drabdulwahid.UI.ItemPopupDialog;
import kdev.drabdulwahid.helper.DatabaseHelper;
import kdev.drabdulwahid.listener.ArticleSelectListener;
import kdev.drabdulwahid.model.ArticleLink;

/**
 * Local sound files (link = file path). A tap plays through the listener; a long press offers
 * deleting the file.
 */
public class DownloadedSoundAdapter extends RecyclerView.Adapter<SoundAdapter.Holder> {
    private Context context;
    private ArrayList<ArticleLink> items;
    private ArticleSelectListener listener;

    public DownloadedSoundAdapter(Context context, ArrayList<ArticleLink> items, ArticleSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void playPrevious(int id) {
        playNeighbour(id, -1);
    }

    public void playNext(int id) {
        playNeighbour(id, 1);
    }

    /**
     * Ids are scan indexes, but deleting shifts positions, so the track is looked up by id. Both
     * ends wrap around.
     */
    private void playNeighbour(int id, int step) {
        int size = items.size();
        if (size == 0) {
            return;
        }
        int index = 0;
        // An id not in the list leaves index equal to size, so the step is taken from one past the
        // end; e.g. with 3 items, next selects index 1 and previous selects index 2.
        while (index < size && items.get(index).getId() != id) {
            index++;
        }
        // Adding size before the second modulo keeps the result non-negative, because Java's %
        // keeps the sign of the dividend; e.g. index 0, step -1, size 4 gives (-1 % 4 + 4) % 4 =
        // 3, the last track.
        listener.onArticleSelected(items.get(((index + step) % size + size) % size));
    }

    @Override
    public SoundAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoundAdapter.Holder(parent);
    }

    @Override
    public void onBindViewHolder(SoundAdapter.Holder holder, int position) {
        final ArticleLink item = items.get(position);
        // The shown number is the row position, not the id, so rows renumber after a deletion.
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
                showPopup(item);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void showPopup(final ArticleLink item) {
        final ItemPopupDialog popup = new ItemPopupDialog(context);
        popup.hideAllButDelete();
        popup.setClickListener(new ItemPopupDialog.PopupListener() {
            @Override
            public void onClick(View v) {
                // The base handler runs first, then the popup is dismissed, whichever button was
                // clicked.
                super.onClick(v);
                popup.dismiss();
            }

            @Override
            public void onDeleteClicked() {
                // When the delete fails, the row stays and nothing is shown; remove(Object) drops
                // the first entry equal to item.
                if (new File(item.getLink()).delete()) {
                    items.remove(item);
                    notifyDataSetChanged();
                }
            }
        });
        popup.show();
    }
}
