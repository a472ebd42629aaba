/*
 * Binds Article objects to image-and-title rows. A tap records a local view and opens
 * ArticleDetailActivity with the id, title, image and medicine flag as the "_2", "_1", "_3" and
 * "_20" extras that screen reads. The list is the caller's own ArrayList, held by reference, so
 * addArticles changes it in place and the caller must notify the adapter.
 */
package kdev.drabdulwahid.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.MyImageView;
import kdev.drabdulwahid.act.ArticleDetailActivity;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.model.Article;

/**
 * Article rows (image and title); a tap counts the view and opens the article.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.Holder> {
    private Context context;
    /**
     * Shared with the creator by reference, so any change made there appears only after a notify
     * call.
     */
    private ArrayList<Article> items;
    private boolean isMedicine;

    public ArticleAdapter(Context context, ArrayList<Article> items, boolean isMedicine) {
        this.context = context;
        this.items = items;
        this.isMedicine = isMedicine;
    }

    /**
     * Appends a page; the caller refreshes the list afterwards.
     */
    public void addArticles(ArrayList<Article> articles) {
        // Nothing is notified here; until the caller calls notifyDataSetChanged or a range insert,
        // RecyclerView keeps the old item count.
        items.addAll(articles);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Article article = items.get(position);
        holder.title.setText(article.getTitle());
        // The application context keeps Glide off the activity's fragment manager.
        holder.image.loadImage(context.getApplicationContext(), article.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view type is 3 for medicine articles and 0 for ordinary ones, the same 0
                // that HorizontalItemAdapter uses for articles.
                PlaylistManager.getDatabase().incrementLocalView(article.getId(), isMedicine ? 3 : 0);
                // Started without FLAG_ACTIVITY_NEW_TASK, so context must be an Activity;
                // ArticleActivity passes itself.
                context.startActivity(new Intent(context, ArticleDetailActivity.class)
                        .putExtra("_2", article.getId())
                        .putExtra("_1", article.getTitle())
                        .putExtra("_3", article.getImage())
                        .putExtra("_20", isMedicine));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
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
