// Stand-in for Firebase Analytics (no registry serves it): writes each event and its parameters to
// the device log under the tag "Analytics" instead of sending them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("Analytics", name + " " + params?.keySet()?.associateWith { params.get(it) })
    }

    companion object {
        private val instance = FirebaseAnalytics()
        @JvmStatic fun getInstance(context: Context) = instance
    }
}
