/*
 * Shows categories as rows that reuse SoundAdapter.Holder, bound with the title and a count text,
 * and routes each tap by categoryType after logging it. Type 0 opens SoundActivity and every other
 * type except 1 opens ArticleActivity; both get the "_1" title, "_2" id and "_20" medicine flag.
 * Type 1 lists the category's videos in a dialog instead, and the chosen video opens through
 * HorizontalItemAdapter.openVideo.
 */
package kdev.drabdulwahid.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kdev.drabdulwahid.act.ArticleActivity;
import kdev.drabdulwahid.act.SoundActivity;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.model.ArticleLink;
import kdev.drabdulwahid.model.Category;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

/**
 * Category rows; categoryType follows CategoryFragment: 0 sounds, 1 videos, 2 articles.
 */
public class CategoryAdapter extends RecyclerView.Adapter<SoundAdapter.Holder> {
    private Context context;
    private ArrayList<Category> items;
    private int categoryType;
    private boolean isMedicine;

    public CategoryAdapter(Context context, ArrayList<Category> items, int categoryType, boolean isMedicine) {
        this.context = context;
        this.items = items;
        this.categoryType = categoryType;
        this.isMedicine = isMedicine;
    }

    /**
     * SoundAdapter.Holder is built straight from the parent, and viewType is not used.
     */
    @Override
    public SoundAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoundAdapter.Holder(parent);
    }

    @Override
    public void onBindViewHolder(SoundAdapter.Holder holder, int position) {
        final Category category = items.get(position);
        holder.bind(category.getTitle(), category.getCountText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void open(Category category) {
        // The type is logged as its digit string, e.g. "1" for videos.
        AnalyticsLogger.logCategoryOpened(category.getId(), String.valueOf(categoryType));
        if (categoryType == 1) {
            showVideos(category);
            return;
        }
        // Only 0 maps to SoundActivity; 2 and any other value reaching this line open
        // ArticleActivity.
        Intent intent = new Intent(context, categoryType == 0 ? SoundActivity.class : ArticleActivity.class)
                .putExtra("_1", category.getTitle())
                .putExtra("_2", category.getId())
                .putExtra("_20", isMedicine);
        context.startActivity(intent);
    }

    /**
     * No screen lists one video category, so its videos are picked from a dialog.
     */
    private void showVideos(Category category) {
        // Read synchronously on each tap; an empty category gives a titled dialog with no items.
        final ArrayList<ArticleLink> videos = PlaylistManager.getDatabase().getVideosByCategory(category.getId());
        String[] titles = new String[videos.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = videos.get(i).getTitle();
        }
        new AlertDialog.Builder(context)
                .setTitle(category.getTitle())
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index; titles was filled in the same order as
                        // videos, so the index picks the matching video.
                        HorizontalItemAdapter.openVideo(context, videos.get(which));
                    }
                })
                .show();
    }
}
