/*
 * Row kinds of the all-apps list: three singleton rows (header, search bar, categories) and one
 * data row per app. Its AppInfoModel has the same fields as com.app.flowlauncher.AppInfoModel,
 * except that userHandle and name may also be null.
 */
package com.app.flowlauncher.allApps

import com.app.flowlauncher.Utils.UserHandle

sealed class AllAppsSealedModel {
    object Header : AllAppsSealedModel()
    object SearchBar : AllAppsSealedModel()
    object Categories : AllAppsSealedModel()

    data class AppInfoModel(
        val activityInfoPackageName: String?,
        val applicationInfoPackageName: String?,
        val labelName: String?,
        val usageTime: String?,
        val usageTimeInMS: Long?,
        val category: Int?,
        val listTag: String?,
        val userHandle: UserHandle?,
        val name: String?
    ) : AllAppsSealedModel()
}
