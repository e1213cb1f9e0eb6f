// Stand-in for Firebase Crashlytics (not served): writes the reports to the device log.
package com.google.firebase.crashlytics

import android.util.Log

/**
 * Reports only reach the device log, never Crashlytics.
 */
class FirebaseCrashlytics private constructor() {
    fun log(message: String) {
        Log.w("Crashlytics", message)
    }

    fun recordException(throwable: Throwable) {
        Log.e("Crashlytics", "Non-fatal", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()
        @JvmStatic fun getInstance() = instance
    }
}
