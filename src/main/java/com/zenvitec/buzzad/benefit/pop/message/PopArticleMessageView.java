/*
 * Base for article message views. setArticle stores the article, binds it to the subclass's
 * NativeArticleView and shows its title with the full duration. Later countdown ticks through
 * updateView(int) reuse the stored article's title.
 */
package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView;

/**
 * The message view for articles should have {@link PopArticleMessageView#setArticle(NativeArticle)} method.
 */
public abstract class PopArticleMessageView extends PopMessageView {

    private NativeArticle article;

    public PopArticleMessageView(Context context) {
        super(context);
    }

    /**
     * article must be non-null, since its getArticle() is dereferenced for the title.
     */
    public void setArticle(final NativeArticle article) {
        this.article = article;
        getNativeArticleView().setNativeArticle(article);
        updateView(article.getArticle().getTitle(), getDurationInSeconds());
    }

    @Override
    public void updateView(int remainingSeconds) {
        // Passes a null title if no article has been set yet, so subclasses must accept null.
        final String title = (this.article == null) ? null : this.article.getArticle().getTitle();
        updateView(title, remainingSeconds);
    }

    public abstract NativeArticleView getNativeArticleView();
    /**
     * Update the content of the message.
     * @param title
     * @param remainingSeconds
     */
    public abstract void updateView(final String title, int remainingSeconds);
}
