/*
 * Returns the state's top-level consentables unchanged, without the stack merge that
 * ConsentMapper.mapFrom applies.
 */
package com.fenmelio.appconsent.core.model.mapper

import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.reducer.State

class ConsentableMapper {
    fun mapFrom(state: State): List<Consentable> = state.consentables
}
