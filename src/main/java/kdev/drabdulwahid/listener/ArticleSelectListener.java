/*
 * Callback interface that receives the ArticleLink a user picks.
 */
package kdev.drabdulwahid.listener;

import kdev.drabdulwahid.model.ArticleLink;

public interface ArticleSelectListener {
	void onArticleSelected(ArticleLink articleLink);
}
