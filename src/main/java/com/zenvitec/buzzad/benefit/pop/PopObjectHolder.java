/*
 * Keeps the latest native ad and optional article for each unit id in a map. set replaces any
 * earlier pair for that unit, and get returns null for a unit that was never set.
 */
package com.zenvitec.buzzad.benefit.pop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.HashMap;
import java.util.Map;

public class PopObjectHolder {

	private Map<String, PopObject> popObjects = new HashMap<>();

	@Nullable
	public PopObject get(String unitId) {
		return popObjects.get(unitId);
	}

	public void set(String unitId, @NonNull NativeAd nativeAd, @Nullable NativeArticle nativeArticle) {
		PopObject popObject = new PopObject(nativeAd, nativeArticle);
		popObjects.put(unitId, popObject);
	}

	/**
	 * Pairs a required ad with an article that may be null.
	 */
	public static class PopObject {
		@NonNull
		private NativeAd nativeAd;
		@Nullable
		private NativeArticle nativeArticle;

		public PopObject(@NonNull NativeAd nativeAd, @Nullable NativeArticle nativeArticle) {
			this.nativeAd = nativeAd;
			this.nativeArticle = nativeArticle;
		}

		@NonNull
		public NativeAd getNativeAd() {
			return nativeAd;
		}

		@Nullable
		public NativeArticle getNativeArticle() {
			return nativeArticle;
		}
	}
}
