/*
 * A category's title and optional category number.
 */
package com.app.flowlauncher.allApps

data class AppCategoryModel(val title: String, val category: Int?)

/**
 * Top-level index of the highlighted category, read by CategoriesAppsAdapter.
 */
var selectedItem = 0
