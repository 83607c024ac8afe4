/*
 * A button that flips between rejected and not rejected on each click, showing the matching string
 * and then telling the listener the new state.
 */
package com.fenmelio.appconsent.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.fenmelio.appconsent.ui.R

/**
 * Rejects (or takes back the rejection of) the vendors' legitimate interest.
 */
class RejectButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    interface RejectButtonListener {
        fun onReject(rejected: Boolean)
    }

    private var rejected = false
    private var listener: RejectButtonListener? = null

    init {
        setOnClickListener {
            reject(!rejected)
            listener?.onReject(rejected)
        }
    }

    /**
     * Sets state and text without notifying the listener, so callers can show a stored state
     * without it being echoed back.
     */
    fun reject(rejected: Boolean) {
        this.rejected = rejected
        setText(if (rejected) R.string.appconsent_rejected else R.string.appconsent_reject)
    }

    fun setRejectButtonListener(listener: RejectButtonListener) {
        this.listener = listener
    }
}
