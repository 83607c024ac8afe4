/*
 * Keeps a consent status in a layout that wraps a platform Switch and owns its clicks. A click
 * moves to the next status, repaints, then reports to the listener; setStatus called from outside
 * repaints without reporting.
 */
package com.fenmelio.appconsent.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Switch
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.ui.di.UIInjector
import com.fenmelio.appconsent.ui.listener.SwitchViewListener

/**
 * A switch for a consent status: a click allows, or disallows what is allowed; the background
 * shows allowed, disallowed or not answered in the theme's colours.
 */
class SwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val switch = Switch(context).apply {
        // The inner switch takes neither clicks nor focus, so taps reach the layout and the status
        // alone decides the checked state.
        isClickable = false
        isFocusable = false
    }
    private var status = ConsentStatus.PENDING
    private var listener: SwitchViewListener? = null

    init {
        addView(switch)
        setOnClickListener {
            // Only ALLOWED becomes DISALLOWED; DISALLOWED and PENDING both become ALLOWED, so a
            // click never leads back to PENDING.
            setStatus(if (status == ConsentStatus.ALLOWED) ConsentStatus.DISALLOWED else ConsentStatus.ALLOWED, true)
            listener?.onSwitchChanged(status)
        }
    }

    fun setStatus(status: ConsentStatus, animate: Boolean) {
        this.status = status
        switch.isChecked = status == ConsentStatus.ALLOWED
        // Without animation the switch's drawables jump to the new state.
        if (!animate) switch.jumpDrawablesToCurrentState()
        val theme = UIInjector.provideAppConsentTheme()
        setBackgroundColor(when (status) {
            ConsentStatus.ALLOWED -> theme.switchOnColor
            ConsentStatus.DISALLOWED -> theme.switchOffColor
            else -> theme.switchUnsetColor
        })
    }

    fun setSwitchListener(listener: SwitchViewListener) {
        this.listener = listener
    }
}
