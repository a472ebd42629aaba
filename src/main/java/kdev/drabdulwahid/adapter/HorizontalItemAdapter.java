/*
 * Binds ArticleLink rows for the home screen and opens each one by row type. Videos go to YouTube
 * through openVideo, articles to ArticleDetailActivity, and sounds to SoundActivity with the
 * category the database finds for the item. Each open first bumps a local view counter whose type
 * comes from VIEW_TYPES, indexed by the row type. Every intent carries FLAG_ACTIVITY_NEW_TASK.
 * openVideo is static and package-visible, so CategoryAdapter's video dialog shares the same
 * counting and URL.
 */
package kdev.drabdulwahid.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.MyImageView;
import kdev.drabdulwahid.act.ArticleDetailActivity;
import kdev.drabdulwahid.act.SoundActivity;
import kdev.drabdulwahid.helper.DatabaseHelper;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.helper.ThumbnailUrls;
import kdev.drabdulwahid.model.ArticleLink;

/**
 * Home rows. Type 0: videos (link = YouTube id), 1: chosen articles (link = image URL), 2: chosen
 * sounds. The context is the application context, so every start uses FLAG_ACTIVITY_NEW_TASK.
 */
public class HorizontalItemAdapter extends RecyclerView.Adapter<HorizontalItemAdapter.Holder> {
    // incrementLocalView type per row type: video 1, article 0 (as SliderFragment), sound 2
    private static final int[] VIEW_TYPES = {1, 0, 2};
    private Context context;
    private ArrayList<ArticleLink> items;
    /**
     * Must be 0, 1 or 2: open indexes VIEW_TYPES with it, so for any other value that lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    private int type;

    public HorizontalItemAdapter(Context context, ArrayList<ArticleLink> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ArticleLink item = items.get(position);
        holder.title.setText(item.getTitle());
        // Sound rows show a fixed drawable. The other rows load a remote image: for videos a
        // thumbnail URL built from the YouTube id, for articles the link itself.
        if (type == 2) {
            holder.image.setImageResource(R.drawable.ic_playing_bl);
        } else {
            holder.image.loadImage(context, type == 0 ? ThumbnailUrls.getThumbnailUrl(item.getLink()) : item.getLink());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void open(ArticleLink item) {
        if (type == 0) {
            openVideo(context, item);
            return;
        }
        DatabaseHelper db = PlaylistManager.getDatabase();
        // e.g. a sound row (type 2) counts as view type 2, and an article row (type 1) counts as
        // 0.
        db.incrementLocalView(item.getId(), VIEW_TYPES[type]);
        Intent intent;
        // Article rows send no "_20", so the detail screen reads its default of false and uses the
        // ordinary article table.
        if (type == 1) {
            intent = new Intent(context, ArticleDetailActivity.class)
                    .putExtra("_2", item.getId())
                    .putExtra("_1", item.getTitle())
                    .putExtra("_3", item.getLink());
        } else {
            // The category title and id are looked up per item with two database calls, and the
            // item id itself is sent as "_4".
            intent = new Intent(context, SoundActivity.class)
                    .putExtra("_1", db.getItemCategoryTitle(item.getId()))
                    .putExtra("_2", db.getItemCategoryId(item.getId()))
                    .putExtra("_4", item.getId());
        }
        // Needed because context may be the application context, and starting an activity from a
        // non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Counts the view and opens the YouTube page of a video whose link is its YouTube id.
     */
    static void openVideo(Context context, ArticleLink video) {
        PlaylistManager.getDatabase().incrementLocalView(video.getId(), VIEW_TYPES[0]);
        // The link is appended without encoding, so it must be a bare video id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + video.getLink()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static class Holder extends RecyclerView.ViewHolder {
        MyImageView image;
        TextView title;

        Holder(View view) {
            super(view);
            image = (MyImageView) view.findViewById(R.id.item_image);
            title = (TextView) view.findViewById(R.id.item_title);
        }
    }
}
