/*
 * Shows one Article as a slider page: the layout supplies an image and a title, Glide loads the
 * picture, and tapping either opens ArticleDetailActivity. The article is given through setArticle
 * and saved in the instance state under "_21", so a fragment the system recreates gets it back in
 * onViewCreated.
 */
package kdev.drabdulwahid.slider;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.CustomTextView;
import kdev.drabdulwahid.act.ArticleDetailActivity;
import kdev.drabdulwahid.fragment.BaseFragment;
import kdev.drabdulwahid.helper.BundleBuilder;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.model.Article;

public class SliderFragment extends BaseFragment implements View.OnClickListener {
	private Article article;

	/**
	 * Returns this so creation and setup chain in one expression; a fragment recreated by the
	 * system skips this call and relies on the saved state instead.
	 */
	public SliderFragment setArticle(Article article) {
		this.article = article;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.top_article_frg_slider, container, false);
	}

	private ImageView image;
	private CustomTextView titleView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A saved value replaces any article set earlier; without the key, the field keeps
		// whatever setArticle stored.
		if (savedInstanceState != null && savedInstanceState.containsKey("_21"))
			article = (Article) savedInstanceState.getSerializable("_21");

		image = (ImageView) view.findViewById(R.id.article_image);
		titleView = (CustomTextView) view.findViewById(R.id.article_title);

		image.setOnClickListener(this);
		titleView.setOnClickListener(this);

		// With no article, the page keeps the layout's default image and text.
		if (article == null)
			return;
		titleView.setText(article.getTitle());
		loadImage(article.getImage(), image);
	}

	private void loadImage(String url, ImageView image) {
		// Binds the request to the application context, not this fragment's lifecycle;
		// thumbnail(0.5f) first shows a half-resolution version, and SOURCE caches the original
		// download on disk.
		Glide.with(this.getHostActivity().getApplicationContext())
				.load(url)
				.asBitmap()
				.thumbnail(0.5f)
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
				.fitCenter()
				.into(image);
	}

	@Override
	public void onClick(View v) {
		// Records a local view for the article, passing 0 as the second argument, before the
		// detail screen opens.
		PlaylistManager.getDatabase().incrementLocalView(article.getId(), 0);
		Intent i = new Intent(getHostActivity(), ArticleDetailActivity.class);
		// Extras keys "_2", "_3", "_1" and "_6" carry the id, image, title and a true flag; the
		// detail activity must read the same keys.
		i.putExtras(new BundleBuilder()
				.put("_2", article.getId())
				.put("_3", article.getImage())
				.put("_1", article.getTitle())
				.put("_6", true)
				.build()
		);
		startActivity(i);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written under the same key that onViewCreated reads back.
		outState.putSerializable("_21", article);
		super.onSaveInstanceState(outState);
	}
}
