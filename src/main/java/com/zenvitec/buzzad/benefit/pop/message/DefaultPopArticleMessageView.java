/*
 * Inflates the article message layout, which holds the NativeArticleView that
 * PopArticleMessageView.setArticle binds the article to. The title comes from the updateView
 * argument and the description shows the remaining seconds.
 */
package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView;

/**
 * The default message view for articles where the title is displayed.
 */
public class DefaultPopArticleMessageView extends PopArticleMessageView {
    private TextView titleView;
    private TextView descriptionView;
    private final NativeArticleView nativeArticleView;

    public DefaultPopArticleMessageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bz_view_article_message, this);
        nativeArticleView = findViewById(R.id.bzPopMessageNativeArticle);
        titleView = findViewById(R.id.textTitle);
        descriptionView = findViewById(R.id.textDescription);
    }

    @Override
    public String getMessage() {
        return titleView.getText().toString();
    }

    @Override
    public  NativeArticleView getNativeArticleView(){
        // Must return the inflated view, because setArticle calls setNativeArticle on it directly.
        return nativeArticleView;
    }

    @Override
    public void updateView(String title, int remainingSeconds) {
        // The title is null when a countdown tick runs before any article was set.
        titleView.setText(title);
        descriptionView.setText(getContext().getString(R.string.bz_pop_message_view_description, remainingSeconds));
    }

    @Override
    public int getDurationInSeconds() {
        // Uses the base default of 5 seconds.
        return DEFAULT_DURATION_IN_SECOND;
    }
}
