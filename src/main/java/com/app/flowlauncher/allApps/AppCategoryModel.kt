package com.app.flowlauncher.allApps

/** A drawer category: an ApplicationInfo category, or null for "All". */
data class AppCategoryModel(val title: String, val category: Int?)

/** Index of the selected category; 0 is "All". */
var selectedItem = 0
