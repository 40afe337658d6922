/*
 * RxJava consumer that ignores each Potto it receives, for chains whose work happens in earlier
 * operators.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import com.zenvitec.buzzad.benefit.pop.potto.model.Potto
import io.reactivex.functions.Consumer

internal object NoOpPottoConsumer: Consumer<Potto> {
    override fun accept(potto: Potto) {}
}
