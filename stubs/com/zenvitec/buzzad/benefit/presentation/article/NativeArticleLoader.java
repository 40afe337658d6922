/*
 * Stand-in for the com.zenvitec reward SDK's article loader (the SDK's core and its article server
 * are not in the tree): with no server to reach, each load reports a network error.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

import com.zenvitec.buzzad.benefit.core.ad.AdError;

import java.util.Collection;
import java.util.List;

public class NativeArticleLoader {

    public interface OnArticlesLoadedListener {
        void onLoadError(AdError error);

        void onArticlesLoaded(Collection<NativeArticle> nativeArticles);
    }

    private final String mUnitId;

    public NativeArticleLoader(String unitId) {
        mUnitId = unitId;
    }

    public void loadArticles(OnArticlesLoadedListener listener, int count, List<String> categories, boolean refresh) {
        listener.onLoadError(new AdError(AdError.AdErrorType.NETWORK_ERROR));
    }
}
