/*
 * Turns each launchable app into an AppInfoModel that carries today's foreground usage, formatted
 * and raw, its category and an initial-letter tag. The icon-hiding preference is republished on
 * every load.
 */
package com.app.flowlauncher.homeScreen

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.allApps.AllAppsSealedModel

class AppsDrawerViewModel(application: Application) : AndroidViewModel(application) {
    val apps = MutableLiveData<List<AllAppsSealedModel.AppInfoModel>>()
    val query = MutableLiveData("")
    val hideAppIcons = MutableLiveData<Boolean>()

    fun load() {
        val usage = Utils.getTodayUsage(getApplication())
        // A tag is kept only on the first app in each run of equal initials, which relies on
        // getLaunchableApps returning apps sorted by label. Alpha, beta and Bravo get A, B and
        // none. An empty label gives an empty tag, which equals this starting value and so shows
        // no tag.
        var lastTag = ""
        apps.value = Utils.getLaunchableApps(getApplication()).map { app ->
            val tag = app.labelName.orEmpty().take(1).uppercase()
            val usageMs = usage[app.activityInfoPackageName]
            AllAppsSealedModel.AppInfoModel(app.activityInfoPackageName, app.applicationInfoPackageName, app.labelName,
                usageMs?.let { Utils.formatUsageTime(it) }, usageMs, app.category, tag.takeIf { it != lastTag }, null, app.name)
                .also { lastTag = tag }
        }
        hideAppIcons.value = SharedPreferencesHelper(getApplication()).hideAppIcons
    }
}
