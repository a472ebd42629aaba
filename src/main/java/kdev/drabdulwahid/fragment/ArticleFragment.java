/*
 * Shows a vertical list of articles read from the PlaylistManager database 30 at a time, adding
 * the next batch whenever the scroll listener reports the bottom. onViewCreated sets the layout
 * manager, attaches the listener and loads page 0 into a new adapter. Each later page is appended
 * to that same adapter by loadNextPage. pageIndex and adapter are shared between the two paths.
 */
package kdev.drabdulwahid.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.adapter.ArticleAdapter;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.listener.EndlessScrollListener;
import kdev.drabdulwahid.model.Article;

public class ArticleFragment extends BaseFragment {
    private RecyclerView recycler;
    /**
     * Stays -1 until the view is created. Page n is fetched from offset n * 30, so index 2 starts
     * at 60.
     */
    private int pageIndex = -1;
    ArticleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = (RecyclerView) view.findViewById(R.id.article_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        setupEndlessScroll();
        pageIndex = 0;
        // The first page is read from offset 0, because pageIndex was just reset.
        adapter = new ArticleAdapter(getHostActivity(), PlaylistManager.getDatabase().getArticlesPage(pageIndex * 30), false);
        recycler.setAdapter(adapter);
    }

    private void loadNextPage() {
        pageIndex++;
        // Pages are 30 articles long
        ArrayList<Article> articles = PlaylistManager.getDatabase().getArticlesPage(pageIndex * 30);
        adapter.addArticles(articles);
        // The refresh is posted to the recycler's queue, so it runs after the current scroll
        // callback has returned rather than while the RecyclerView is still dispatching it.
        recycler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupEndlessScroll() {
        recycler.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void reachedBottom() {
                loadNextPage();
            }
        });
    }
}
