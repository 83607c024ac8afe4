package com.fenmelio.appconsent.core.model.reducer

import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.Stack
import com.fenmelio.appconsent.core.model.Vendor
import kotlinx.serialization.Serializable

/**
 * The notice with the user's choices, as kept on the device.
 */
@Serializable
data class State(
    val consentables: List<Consentable> = emptyList(),
    val stacks: List<Stack> = emptyList(),
    val vendors: List<Vendor> = emptyList(),
    /** When the choices were last saved at the consent server (ms); 0 if never. */
    val savedAt: Long = 0,
    val needToUpdate: Boolean = false,
    /** Vendor list version and notice hash of the notice the choices were saved for. */
    val gvlVersion: Int = 0,
    val cmpHash: String = "",
)
