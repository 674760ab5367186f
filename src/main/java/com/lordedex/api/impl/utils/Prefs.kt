/*
 * Stores SDK identifiers and keys in one private SharedPreferences file named by SDK. setup must
 * run before any other member is used, because prefs is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException. Per-vendor values are stored under the Vendor's string
 * form followed by the base key, so each vendor has its own entries. Missing strings read as an
 * empty string and missing longs as -1. Every write uses commit, which blocks the calling thread
 * until the value is written to disk.
 */
package com.lordedex.api.impl.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.lordedex.api.impl.enums.Vendor

object Prefs {

    const val SDK = "SDK"
    const val RENTAL_ID = "rental_id"
    const val SDK_DEVICE_ID = "sdk_device_id"
    const val SDK_DEVICE_TOKEN = "sdk_device_token"
    const val CUSTOMER_ID = "customer_id"
    const val DEVICE_ID = "device_id"
    const val VENDOR_ID = "vendor_id"
    const val BLE_KEY = "ble_key"

    /**
     * Assigned only by setup, and every accessor below reads it.
     */
    @SuppressLint("StaticFieldLeak") private lateinit var prefs: SharedPreferences

    fun setup(context: Context) {
        prefs = context.getSharedPreferences(SDK, Context.MODE_PRIVATE)
    }

    /**
     * Returns -1 when no rental id has been stored.
     */
    fun getRentalId(customerId: Long): Long {
        return prefs.getLong(RENTAL_ID, -1)
    }

    fun setentalId(id: Long) {
        prefs.edit().putLong(RENTAL_ID, id).commit()
    }

    fun setSdkDeviceId(vendor: Vendor): String {
        // Reads the same per-vendor key pattern as the other string getters; the elvis operator
        // turns a null result into an empty string.
        return prefs.getString("${vendor}$SDK_DEVICE_ID", "") ?: ""

    }

    fun setSdkDeviceToken(vendor: Vendor): String {
        return prefs.getString("${vendor}$SDK_DEVICE_TOKEN", "") ?: ""
    }

    fun setSdkDeviceToken(vendor: Vendor, id: String) {
        prefs.edit().putString("${vendor}$SDK_DEVICE_TOKEN", id).commit()
    }

    /**
     * Reads -1 until a customer id has been stored. Each assignment commits at once.
     */
    var customerId: Long
        get () = prefs.getLong(CUSTOMER_ID, -1)
        set(id) {
            prefs.edit().putLong(CUSTOMER_ID, id).commit()
        }

    fun setDeviceId(vendor: Vendor, id: String) {
        prefs.edit().putString("${vendor}$DEVICE_ID", id).commit()
    }

    fun getDeviceId(vendor: Vendor): String {
        return prefs.getString("${vendor}$DEVICE_ID", "") ?: ""
    }

    fun setVendorId(vendor: Vendor, id: String) {
        prefs.edit().putString("${vendor}$VENDOR_ID", id).commit()
    }

    fun getVEndorId(vendor: Vendor): String {
        return prefs.getString("${vendor}$VENDOR_ID", "") ?: ""
    }

    fun setBleKey(vendor: Vendor, id: String) {
        prefs.edit().putString("${vendor}$BLE_KEY", id).commit()
    }

    fun getBleKey(vendor: Vendor): String {
        return prefs.getString("${vendor}$BLE_KEY", "") ?: ""
    }
}
