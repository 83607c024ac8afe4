/*
 * Returns the state's vendors unchanged, with the statuses the state holds.
 */
package com.fenmelio.appconsent.core.model.mapper

import com.fenmelio.appconsent.core.model.Vendor
import com.fenmelio.appconsent.core.model.reducer.State

class VendorMapper {
    fun mapFrom(state: State): List<Vendor> = state.vendors
}
