/*
 * Reports whether a location permission is held and turns the newest last-known fix into the
 * consent API's Location. lastLocation does no permission check of its own, and without a
 * permission the LocationManager read throws a SecurityException, so the check comes first.
 */
package com.fenmelio.appconsent.core.provider

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.fenmelio.appconsent.core.model.api.Location

/**
 * The device's location, when the app holds a location permission.
 */
class LocationTrackerProvider(private val context: Context) {

    /**
     * Answers at once, on the caller's thread, with true when either fine or coarse location is
     * already granted.
     */
    fun requestLocationPermission(callback: (Boolean) -> Unit) {
        callback(granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** The last known location, stamped with time; null when the device has none. */
    @SuppressLint("MissingPermission")
    fun lastLocation(time: Long): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only enabled providers are asked, and those with no fix drop out. The newest fix by its
        // time wins, e.g. gps at 1000 and network at 2000 gives network.
        val last = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: return null
        // The timestamp is the caller's time, not the fix's own time.
        return Location(
            latitude = last.latitude, longitude = last.longitude, timestamp = time, altitude = last.altitude,
            accelerometer = "", collectionMethod = last.provider ?: "", locationSetting = "",
            horizontalAccuracy = last.accuracy, verticalAccuracy = 0f, bearing = last.bearing, speed = last.speed,
        )
    }
}
