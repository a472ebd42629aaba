/*
 * Shows sounds drawn from several categories, such as search results or favourites. It reuses
 * SoundAdapter's row holder and long-press popup. For each row it looks up the sound's category
 * through PlaylistManager's database and shows the category title as the side label. A tap starts
 * SoundActivity with that category and the sound's id in the intent extras.
 */
package kdev.drabdulwahid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kdev.drabdulwahid.act.SoundActivity;
import kdev.drabdulwahid.helper.DatabaseHelper;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.model.ArticleLink;

/**
 * Sounds from any category (search results, favourites); a tap opens the sound's category in
 * SoundActivity and plays it ("_4").
 */
public class SoundListAdapter extends RecyclerView.Adapter<SoundAdapter.Holder> {
    /**
     * This activity starts SoundActivity and hosts the long-press popup.
     */
    private Activity activity;
    private ArrayList<ArticleLink> items;

    public SoundListAdapter(Activity activity, ArrayList<ArticleLink> items) {
        this.activity = activity;
        // A copy, because SearchActivity clears its list before the next search.
        this.items = new ArrayList<>(items);
    }

    @Override
    public SoundAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoundAdapter.Holder(parent);
    }

    @Override
    public void onBindViewHolder(SoundAdapter.Holder holder, int position) {
        final ArticleLink item = items.get(position);
        // The category title is queried on every bind, and the id only on a tap, so a later move
        // of the sound to another category is picked up.
        final DatabaseHelper db = PlaylistManager.getDatabase();
        final String category = db.getItemCategoryTitle(item.getId());
        holder.bind(item.getTitle(), category);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra "_1" carries the category title, "_2" the category id and "_4" the
                // sound id.
                activity.startActivity(new Intent(activity, SoundActivity.class)
                        .putExtra("_1", category)
                        .putExtra("_2", db.getItemCategoryId(item.getId()))
                        .putExtra("_4", item.getId()));
            }
        });
        // A long press opens the same favourite, share and download popup as in a category list.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SoundAdapter.showPopup(activity, item);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
