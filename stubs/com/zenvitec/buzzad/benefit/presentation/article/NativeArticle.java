/*
 * Stand-in for the com.zenvitec reward SDK's news article (the SDK's core is not in the tree): the
 * type the feed's loaders pass along, holding the article it shows.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

import com.zenvitec.buzzad.benefit.core.models.Article;

public class NativeArticle {

    private Article mArticle;

    public NativeArticle() {
    }

    public NativeArticle(Article article) {
        mArticle = article;
    }

    public Article getArticle() {
        return mArticle;
    }
}
