/*
 * Lists one kind of category, chosen by an int: 0 for main, 1 for video and 2 for article
 * categories, each read from the PlaylistManager database. setCategory picks the kind before the
 * fragment is shown. The value is saved under the key "_5" and read back in onViewCreated, so a
 * recreated fragment shows the same kind. The inner helper binds the recycler, then builds the
 * adapter from loadItems using that kind.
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
import kdev.drabdulwahid.adapter.CategoryAdapter;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.model.Category;

public class CategoryFragment extends BaseFragment {
    private RecyclerView recycler;
    /**
     * Defaults to 0, which selects the main categories when setCategory was never called.
     */
    private int categoryType;

    /**
     * Returns this so the call can be chained onto construction.
     */
    public CategoryFragment setCategory(int type) {
        this.categoryType = type;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The value is restored here, before the list is built, because onViewStateRestored runs
        // after onViewCreated and would be too late for the adapter.
        if (savedInstanceState != null && savedInstanceState.containsKey("_5")) {
            this.categoryType = savedInstanceState.getInt("_5");
        }

        new CategoryListHelper(view).setupAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same "_5" key that both restore paths read.
        outState.putInt("_5", this.categoryType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The adapter already exists by this point, so this restore only affects later reads of
        // categoryType.
        if (savedInstanceState != null && savedInstanceState.containsKey("_5")) {
            this.categoryType = savedInstanceState.getInt("_5");
        }
    }

    /**
     * Assigns the outer recycler field in its constructor, so setupAdapter must run after
     * construction.
     */
    private class CategoryListHelper {
        private CategoryListHelper(View view) {
            recycler = (RecyclerView) view.findViewById(R.id.category_recycler);
            recycler.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        }

        private void setupAdapter() {
            // The kind is also passed to the adapter, alongside the list it selected.
            CategoryAdapter adapter = new CategoryAdapter(getHostActivity(), loadItems(), categoryType, false);
            recycler.setAdapter(adapter);
        }

        private ArrayList<Category> loadItems() {
            ArrayList<Category> categories = new ArrayList<>();

            // Any value other than 0, 1 or 2 falls through with the empty list created above, so
            // the recycler shows no rows.
            switch (categoryType) {
                case 0:
                    categories = PlaylistManager.getDatabase().getMainCategories();
                    break;
                case 1:
                    categories = PlaylistManager.getDatabase().getVideoCategories();
                    break;
                case 2:
                    categories = PlaylistManager.getDatabase().getArticleCategories();
                    break;
            }

            return categories;
        }
    }
}
