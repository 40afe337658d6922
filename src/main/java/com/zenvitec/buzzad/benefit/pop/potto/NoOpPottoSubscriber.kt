/*
 * Consumer of Potto that does nothing, for subscriptions whose effects live in doOnSuccess and
 * doOnError.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import com.zenvitec.buzzad.benefit.pop.potto.model.Potto
import io.reactivex.functions.Consumer

internal object NoOpPottoSubscriber: Consumer<Potto> {
    override fun accept(potto: Potto) {}
}
