/*
 * Error handler for an RxJava Single of Potto. It ignores whatever throwable arrives and continues
 * the chain with Potto.empty() instead.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import com.zenvitec.buzzad.benefit.pop.potto.model.Potto
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object EmptyPottoOnErrorFunction: Function<Throwable, SingleSource<out Potto>> {
    override fun apply(it: Throwable): Single<Potto> {
        return Single.just(Potto.empty())
    }
}
