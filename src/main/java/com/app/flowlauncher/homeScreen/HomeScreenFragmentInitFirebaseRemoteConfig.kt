/*
 * Sets up Firebase Remote Config only when internet is available: it initializes Firebase, applies
 * the fetch settings and defaults, then starts a fetch-and-activate.
 */
package com.app.flowlauncher.homeScreen

import com.app.flowlauncher.R
import com.app.flowlauncher.Utils.Utils
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

suspend fun HomeScreenFragment.initFirebaseRemoteConfigSuspend() {
    if (Utils.isInternetAvailable()) {
        // With no context, such as a detached fragment, initialization is skipped but getInstance
        // still runs.
        context?.let { safeContext -> FirebaseApp.initializeApp(safeContext) }
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // A 5-second minimum interval lets almost every call fetch fresh values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(5)
            .build()
        // The settings and defaults tasks are started without waiting for them to finish.
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            task.isSuccessful
        }
    }
}
