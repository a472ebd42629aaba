/*
 * Searches the playlist database as the user types and shows the matches in a list. Every text
 * change goes through afterTextChanged. Empty text shows the hint panel; otherwise the trimmed
 * query is logged, run against the database, and shown either as a new adapter or as the no-result
 * panel. cls handles the back and clear buttons.
 */
package kdev.drabdulwahid.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.CustomTextView;
import kdev.drabdulwahid.UI.widgets.FontManager;
import kdev.drabdulwahid.adapter.SoundListAdapter;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.model.ArticleLink;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

public class SearchActivity extends AppCompatActivity {

	private EditText searchInput;
	private View emptyView;
	private CustomTextView emptyText;
	private RecyclerView resultsRecycler;
	private ArrayList<ArticleLink> results;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		if (getSupportActionBar() == null) {
			Toolbar toolbar = (Toolbar) findViewById(R.id.mtool);
			setSupportActionBar(toolbar);
		}
		searchInput = (EditText) findViewById(R.id.txt_search);
		// The search field gets the app's regular typeface so it matches the other text views.
		searchInput.setTypeface(FontManager.getTypeface(this, FontManager.FontType.regular));
		setupSearchListener();

		emptyView = findViewById(R.id.lin_empty);
		emptyText = (CustomTextView) findViewById(R.id.empty_txt);

		resultsRecycler = (RecyclerView) findViewById(R.id.search_recycler);
		resultsRecycler.setItemAnimator(new DefaultItemAnimator());
		resultsRecycler.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
		AnalyticsLogger.logScreenView(getString(R.string.search));

	}

	private void setupSearchListener() {
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Whitespace-only text is not empty here, so it is trimmed to "" and still
				// searched.
				if(TextUtils.isEmpty(editable.toString())){
					emptyView.setVisibility(View.VISIBLE);
					emptyText.setText(getString(R.string.search_hint));
				}else{
					emptyView.setVisibility(View.GONE);
					performSearch(editable.toString().trim());
				}
			}
		});
	}
	private void performSearch(String query){
		AnalyticsLogger.logSearch(query);
		// The previous result list is cleared before the new one replaces it.
		if(results!=null){
			results.clear();
			results = null;
		}
		results = PlaylistManager.getDatabase().searchItems(query );
		if(results.size()==0){
			emptyView.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.no_result));
		}else{
			// A new adapter is attached for each query with results.
			SoundListAdapter adapter=new SoundListAdapter(SearchActivity.this, results);
			resultsRecycler.setAdapter(adapter);
		}
	}
	/**
	 * Switches on the clicked view's id. Back finishes the activity. Clear empties the field,
	 * which fires afterTextChanged and shows the hint again.
	 */
	public void cls(View v){
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.clear_txt:
				searchInput.getText().clear();
				break;

		}
	}
}
