/*
 * Holds one launchable activity's package names, label, usage, category, list tag, user handle and
 * class name. componentKey joins package and class as "pkg/Act", the form in which favorites are
 * stored.
 */
package com.app.flowlauncher

import com.app.flowlauncher.Utils.UserHandle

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
    val componentKey get() = "$activityInfoPackageName/$name"
}
