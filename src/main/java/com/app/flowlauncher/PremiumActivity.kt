/*
 * Shows a fixed premium description and logs a PREMIUM_VIEWED event whose SOURCE parameter is the
 * caller's "source" extra, or "unknown" when that extra is absent. firebaseAnalytics is ready here
 * because super.onCreate ran first.
 */
package com.app.flowlauncher

import android.os.Bundle
import android.widget.TextView
import com.app.flowlauncher.allApps.AnalyticsConstants

class PremiumActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getStringExtra("source") ?: "unknown"
        firebaseAnalytics.logEvent(AnalyticsConstants.Events.PREMIUM_VIEWED,
            Bundle().apply { putString(AnalyticsConstants.Properties.SOURCE, source) })
        setContentView(TextView(this).apply {
            textSize = 18f
            setPadding(32, 32, 32, 32)
            text = "Flow Launcher Premium ✨\n\nCustomisations, wallpapers, hidden apps, icon packs and more.\n\nOpened from: $source"
        })
    }
}
