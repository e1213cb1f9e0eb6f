package com.app.flowlauncher

import com.app.flowlauncher.Utils.UserHandle

/** A launchable activity: what a tap on an app in the drawer, the favourites or the home screen opens. */
data class AppInfoModel(
    val activityInfoPackageName: String?,
    val applicationInfoPackageName: String?,
    val labelName: String?,
    val usageTime: String?,
    val usageTimeInMS: Long?,
    val category: Int?,
    val listTag: String?,
    val userHandle: UserHandle,
    val name: String
) {
    /** The key under which favourites are saved. */
    val componentKey get() = "$activityInfoPackageName/$name"
}
