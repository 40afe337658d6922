/*
 * Holds the lottery screen state as LiveData for the view to observe: the current Potto, the last
 * drawn number, the loaded native ad and separate error values. fetchLotteryTicket must run first,
 * because draw returns early until a Potto is held. Each successful draw replaces that Potto and
 * posts its newest number. Lottery calls are RxJava Singles whose results pass through PottoMapper
 * and are delivered by side-effect operators, so the final subscribers only discard or log. Ad
 * loading, open tracking and tutorial navigation are handed to the injected loader,
 * PottoStateUseCase and PopNavigator.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.pop.potto.customization.PottoPlaceHolder
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoAdLoader
import com.zenvitec.buzzad.benefit.pop.potto.model.Potto
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lottery.LotteryUseCase
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PottoViewModel @Inject internal constructor(
    private val pottoConfig: PottoConfig,
    private val lotteryUseCase: LotteryUseCase,
    private var pottoStateUseCase: PottoStateUseCase,
    private val pottoMapper: PottoMapper,
    @PottoAdLoader  private val adsLoader: NativeAdLoader,
    @PopUnitId private val popUnitId: String
): ViewModel() {

    private val tag = "PottoViewModel"

    val nativeAd = MutableLiveData<NativeAd>()
    internal val potto = MutableLiveData<Potto>()
    /**
     * Kept private; the view reaches it through getDrawnNumber, which hands it out only until a
     * number has been set.
     */
    private val drawnNumber = MutableLiveData<Int>()
    val nativeAdError = MutableLiveData<AdError>()
    val pottoError = MutableLiveData<Throwable>()
    val drawPottoError = MutableLiveData<Throwable>()

    val titleResId: Int
        get() = pottoConfig.titleResId

    fun getPlaceHolderClass(): Class<out PottoPlaceHolder> {
        return pottoConfig.placeHolderClass
    }

    /**
     * Draw lottery ticket
     * @param delay wait before drawing the lottery, in milliseconds.
     */
    @SuppressLint("CheckResult")
    fun draw(delay: Long = 0) {
        // Nothing to draw until fetchLotteryTicket has stored a Potto.
        val potto = this.potto.value ?: return
        if (!potto.drawable) {
            BuzzLog.d(tag, "Fail to draw lottery: All drawable numbers are drawn")
            return
        }

        // The delay holds a successful result, so draw(500) emits about 500 ms later on RxJava's
        // computation scheduler, which is why the success path uses postValue.
        lotteryUseCase.draw(potto.lotteryId)
            .delay(delay, TimeUnit.MILLISECONDS)
            .map { pottoMapper.transform(it) }
            .doOnSuccess {
                this.potto.postValue(it)
                // Takes the last item whose number is set, so items numbered 3, 7 and null give 7.
                // If no item has a number, last throws and the chain reports it through doOnError.
                drawnNumber.postValue(it.items.last { item -> item.number != null }.number)
            }
            .doOnError {
                drawPottoError.postValue(it)
                BuzzLog.e(tag, "Fail to draw lottery: ${it.localizedMessage}")
            }
            .onErrorReturnItem(potto)
            .subscribe(NoOpPottoConsumer) {
                BuzzLog.e(tag, it)
            }
    }

    fun fetchLotteryTicket() {
        lotteryUseCase.getLottery()
            .map { pottoMapper.transform(it) }
            .doOnSuccess {
                // setValue, unlike draw's postValue, requires the lottery Single to deliver on the
                // main thread.
                potto.value = it
                // Records how many numbers are already drawn on this ticket.
                pottoStateUseCase.savePottoDrawCount(it.drawnNumberSize())
            }
            .doOnError {
                pottoError.value = it
                BuzzLog.e(tag, "Fail to fetch lottery: ${it.localizedMessage}")
            }
            .onErrorResumeNext(EmptyPottoOnErrorFunction)
            .subscribe(NoOpPottoSubscriber) { BuzzLog.e(tag, it) }
    }

    /**
     * @return the drawn number live data only while no number has been posted yet, otherwise null.
     */
    fun getDrawnNumber(): MutableLiveData<Int>? {
        return if (drawnNumber.value == null) drawnNumber else null
    }

    fun savePottoOpen() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and WEEK_OF_YEAR follows the
        // default locale's week rules.
        pottoStateUseCase.savePottoOpen(
            dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK),
            weekOfYear = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)
        )
    }

    fun load() {
        adsLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                // Both listener callbacks use setValue, so they must arrive on the main thread.
                this@PottoViewModel.nativeAd.value = nativeAd
            }

            override fun onLoadError(error: AdError) {
                nativeAdError.value = error
                BuzzLog.e(tag, "Fail to load potto ad: ${error.localizedMessage}")
            }

        })
    }

    fun navigateToTutorial(context : Context, popEventSession: PopEventSession?) {
        PopNavigator().apply {
            launchUri(
                context,
                Uri.parse(pottoConfig.tutorialUrl),
                popUnitId,
                popEventSession
            )
        }
    }
}
