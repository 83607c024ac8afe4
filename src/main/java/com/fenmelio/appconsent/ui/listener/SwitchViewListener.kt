/*
 * Called with the new status when a SwitchView is changed.
 */
package com.fenmelio.appconsent.ui.listener

import com.fenmelio.appconsent.core.model.ConsentStatus

interface SwitchViewListener {
    fun onSwitchChanged(status: ConsentStatus)
}
