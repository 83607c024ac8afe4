/*
 * Turns a State into the notice view and into the server's ApiConsent maps.
 */
package com.fenmelio.appconsent.core.model.mapper

import com.fenmelio.appconsent.core.model.Consent
import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.api.proto.ApiConsent
import com.fenmelio.appconsent.core.model.reducer.State

/**
 * The state as the notice shows it (stacks and consentables with the current statuses) and as
 * the consent server receives it.
 */
class ConsentMapper {
    fun mapFrom(state: State): Consent {
        val consentables = state.consentables.associateBy { it.id }
        val vendors = state.vendors.associateBy { it.id }
        // Every consentable, including those inside stacks, takes the top-level entry with the
        // same id, and its vendors take the top-level vendors. For example, a stack copy of
        // consentable 3 left PENDING shows ALLOWED when state.consentables has 3 as ALLOWED.
        val current = { c: Consentable ->
            (consentables[c.id] ?: c).let { it.copy(vendors = it.vendors.map { v -> vendors[v.id] ?: v }) }
        }
        return Consent(
            state.consentables.map(current),
            state.stacks.map { it.copy(consentables = it.consentables.map(current)) },
            state.vendors,
        )
    }

    /**
     * associate keeps the last entry for a repeated id.
     */
    fun mapToApi(state: State) = ApiConsent(
        state.consentables.associate { it.id to it.status },
        state.consentables.associate { it.id to it.legIntStatus },
        state.vendors.associate { it.id to it.status },
        state.gvlVersion,
        state.cmpHash,
    )
}
