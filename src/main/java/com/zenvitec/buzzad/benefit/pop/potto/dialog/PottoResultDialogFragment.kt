/*
 * Dialog that shows a Potto draw result as a title, a description and a row of ball views.
 * newInstance packs the result type, the numbers and a completion flag into the arguments;
 * onCreate reads them back, and onViewCreated hands them to showResult, which picks the texts per
 * type and sets each ball's status through applyBallStatuses. WIN shows the numbers as active
 * balls, LOSE shows them as disabled balls with the background saturation set to 0, and DRAWING
 * ignores the numbers and shows six pending balls. The OK button removes the fragment from the
 * activity's fragment manager.
 */
package com.zenvitec.buzzad.benefit.pop.potto.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.potto.PottoBallView
import com.zenvitec.buzzad.benefit.pop.potto.PottoBallView.PottoBallStatus
import com.zenvitec.buzzresource.setImageViewSaturation

internal class PottoResultDialogFragment : DialogFragment() {

    private var resultNumbers: IntArray? = null
    private var resultType: PottoResultType? = null
    /**
     * Null until onCreate finds arguments; read only for LOSE, where true picks the lose texts and
     * false the uncollected ones.
     */
    private var complete: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            resultNumbers = it.getIntArray("RESULT_NUMBERS")
            // The type entry is cast without a null check; newInstance always stores it.
            resultType = it.getSerializable("RESULT_TYPE") as PottoResultType
            complete = it.getBoolean("RESULT_COMPLETE")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.bz_fragment_potto_result_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments both values are null, so the layout keeps its defaults and no OK
        // handler is attached.
        val resultType = resultType ?: return
        // Copied into a nullable list so the same applyBallStatuses path also takes the
        // null-filled list built for DRAWING.
        val resultNumbers = resultNumbers?.toCollection(ArrayList<Int?>()) ?: return

        showResult(resultType, resultNumbers)

        // Same removal as the drawn-number dialog: it survives a saved state and does nothing when
        // no activity is attached.
        requireView().findViewById<TextView>(R.id.okButton).setOnClickListener {
            activity?.let {
                it.supportFragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun showResult(resultType: PottoResultType, numbers: ArrayList<Int?>) {
        when (resultType) {
            PottoResultType.WIN -> {
                requireView().findViewById<TextView>(R.id.titleView).text =
                    context?.getString(R.string.pop_potto_dialog_result_title_win)
                requireView().findViewById<TextView>(R.id.descriptionView).text =
                    context?.getString(R.string.pop_potto_dialog_result_description_win)
                // Each number becomes its ball's label, e.g. 7 gives Active("7").
                applyBallStatuses(numbers) { PottoBallStatus.Active(it.toString()) }
            }
            PottoResultType.LOSE -> {
                if (complete == true) {
                    requireView().findViewById<TextView>(R.id.titleView).text = context?.getString(R.string.pop_potto_dialog_result_title_lose)
                    requireView().findViewById<TextView>(R.id.descriptionView).text = context?.getString(R.string.pop_potto_dialog_result_description_lose)
                } else {
                    requireView().findViewById<TextView>(R.id.titleView).text = context?.getString(R.string.pop_potto_dialogue_result_title_uncollected)
                    requireView().findViewById<TextView>(R.id.descriptionView).text = context?.getString(R.string.pop_potto_dialogue_result_description_uncollected)
                }
                requireView().findViewById<ImageView>(R.id.pottoBackground).setImageViewSaturation(0F)
                applyBallStatuses(numbers) { PottoBallStatus.Disabled(it.toString()) }
            }
            PottoResultType.DRAWING -> {
                requireView().findViewById<TextView>(R.id.titleView).text = context?.getString(R.string.pop_potto_dialogue_result_title_pending)
                requireView().findViewById<TextView>(R.id.descriptionView).text = context?.getString(R.string.pop_potto_dialogue_result_description_pending)
                // Six empty balls shown as pending while the draw is not done
                applyBallStatuses(ArrayList<Int?>().also { list ->
                    for (i in 0..5) {
                        list.add(null)
                    }
                }) { PottoBallStatus.Pending }
            }
        }
    }

    /**
     * resultNumbersView must hold a PottoBallView at every index used, or the cast throws.
     */
    private fun getBallView(index: Int) =
        requireView().findViewById<LinearLayout>(R.id.resultNumbersView).getChildAt(index) as PottoBallView

    /**
     * Pairs numbers and balls by position: for [4, 11, 23] the first three balls get statuses
     * built from 4, 11 and 23, and any later balls keep their current state.
     */
    private fun applyBallStatuses(numbers: ArrayList<Int?>, pottoStatus: (Int?) -> PottoBallStatus) {
        numbers.forEachIndexed { index, number ->
            getBallView(index).setStatus(pottoStatus(number))
        }
    }

    /**
     * Each value selects one branch of showResult and is stored in the arguments as a
     * Serializable.
     */
    enum class PottoResultType { DRAWING, WIN, LOSE }

    companion object {
        val TAG: String = "PottoResultDialog"

        @JvmStatic
        fun newInstance(resultType: PottoResultType, resultNumbers: List<Int>, isComplete: Boolean) =
            PottoResultDialogFragment().apply {
                arguments = Bundle().apply {
                    // Bundle has no List<Int> entry, so the numbers go in as an IntArray and come
                    // back through getIntArray in onCreate.
                    putIntArray("RESULT_NUMBERS", resultNumbers.toIntArray())
                    putSerializable("RESULT_TYPE", resultType)
                    putBoolean("RESULT_COMPLETE", isComplete)
                }
            }
    }
}
