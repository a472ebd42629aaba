/*
 * Lists the articles of one category. The toolbar shows the "_1" title and its back arrow calls
 * onBackPressed. The list is read once in onCreate, on the main thread, from the shared database
 * reached through PlaylistManager. The medicine flag goes both to the query and to the adapter,
 * which forwards it to the detail screen.
 */
package kdev.drabdulwahid.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.ToolbarHolder;
import kdev.drabdulwahid.adapter.ArticleAdapter;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.listener.BackListener;

/**
 * Articles of one category ("_2"), from the medicine table when "_20" is true.
 */
public class ArticleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        new ToolbarHolder(findViewById(R.id.back_tool), new BackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        }).setTitle(getIntent().getStringExtra("_1"));

        boolean isMedicine = getIntent().getBooleanExtra("_20", false);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.article_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // A missing "_2" extra reads as category 0. The adapter keeps the returned list by
        // reference, so nothing here refreshes it later.
        recycler.setAdapter(new ArticleAdapter(this, PlaylistManager.getDatabase()
                .getArticlesByCategory(getIntent().getIntExtra("_2", 0), isMedicine), isMedicine));
    }
}
