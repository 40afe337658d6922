/*
 * Dialog that shows one drawn lottery number and reports its dismissal to an optional listener.
 * newInstance stores the number in the arguments, onCreate copies it into drawnNumber, and
 * onViewCreated writes it into the lotteryNumber text view. The OK button removes the fragment
 * through a transaction, and onDismiss forwards to whatever listener setDissmissListener stored.
 */
package com.zenvitec.buzzad.benefit.pop.potto.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zenvitec.buzzad.benefit.pop.R

internal class PottoDrawnNumberDialogFragment : DialogFragment() {

    private var drawnNumber: Int? = null
    /**
     * Held only in this field and not in the arguments, so a recreated fragment has no listener
     * until it is set again.
     */
    private var dismissListener: PottoDialogDissmissListner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt yields 0 when the key is absent, so drawnNumber stays null only when there
            // are no arguments at all.
            drawnNumber = it.getInt("DRAWN_NUMBER")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.bz_fragment_potto_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismissed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.lotteryNumber).text = "${drawnNumber ?: ""}"

        // commitAllowingStateLoss lets the removal go through after the activity has saved its
        // state instead of throwing; with no activity attached the tap does nothing.
        requireView().findViewById<TextView>(R.id.okButton).setOnClickListener {
            activity?.let {
                it.supportFragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss()
            }
        }
    }

    fun setDissmissListener(listner: PottoDialogDissmissListner) {
        dismissListener = listner
    }

    interface PottoDialogDissmissListner {
        fun onDismissed()
    }

    companion object {
        val TAG: String = "PottoDrawnNumberDialogFragment"

        @JvmStatic
        fun newInstance(number: Int) =
            PottoDrawnNumberDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("DRAWN_NUMBER", number)
                }
            }
    }
}
