package com.zenvitec.buzzad.benefit.presentation.feed.banner

import com.zenvitec.lib.BuzzLog
import io.reactivex.functions.Consumer

// Reports a failed banner ad request to the listener.
internal class LoadErrorConsumer(private val listener: FeedBannerAdEventListener?) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Logs under the presenter's tag so failures appear with the presenter's other logs.
        BuzzLog.e("FeedBannerAdPresenter", "", throwable)
        listener?.onAdLoadFailed(throwable)
    }
}
