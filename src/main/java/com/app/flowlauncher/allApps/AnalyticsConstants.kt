/*
 * Event names and parameter keys passed to Firebase Analytics, kept in one place so every caller
 * logs the same strings. PremiumActivity, for example, logs PREMIUM_VIEWED with SOURCE.
 */
package com.app.flowlauncher.allApps

object AnalyticsConstants {
    object Events {
        const val CUSTOMIZATION = "customization_clicked"
        const val EDIT_FAVORITES = "edit_favorites_clicked"
        const val DEFAULT_LAUNCHER = "default_launcher_clicked"
        const val PREMIUM_CLICKED = "premium_clicked"
        const val PREMIUM_VIEWED = "premium_viewed"
        const val RATE_US = "rate_us_clicked"
        const val PRIVACY = "privacy_policy_clicked"
    }

    object Properties {
        const val CLICKED = "clicked"
        const val TRUE = "true"
        const val SOURCE = "source"
    }
}
