/*
 * Serializable snapshot of one location reading with position, accuracy, motion and collection
 * details.
 */
package com.fenmelio.appconsent.core.model.api

import kotlinx.serialization.Serializable

@Serializable
data class Location(
    val id: Long = 0,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long,
    val altitude: Double,
    val accelerometer: String,
    val collectionMethod: String,
    val locationSetting: String,
    val horizontalAccuracy: Float,
    val verticalAccuracy: Float,
    val bearing: Float,
    val speed: Float,
)
