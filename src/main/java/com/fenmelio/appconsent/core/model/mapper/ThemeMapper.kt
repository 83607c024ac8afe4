/*
 * Returns the configuration's theme as is; a missing theme decodes as an all-null RemoteTheme.
 */
package com.fenmelio.appconsent.core.model.mapper

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration

class ThemeMapper {
    fun mapFrom(configuration: Configuration): RemoteTheme = configuration.theme
}
