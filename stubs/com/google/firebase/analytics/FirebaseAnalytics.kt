// Stand-in for Firebase Analytics (not served): logs each event and its parameters under the tag "Analytics".
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * Only logs events locally, and getInstance ignores its context.
 */
class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("Analytics", name + " " + params?.keySet()?.associateWith { params.get(it) })
    }

    companion object {
        private val instance = FirebaseAnalytics()
        @JvmStatic fun getInstance(context: Context) = instance
    }
}
