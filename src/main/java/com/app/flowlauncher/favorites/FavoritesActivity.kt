/*
 * Lets the user choose and order favorite apps in a single list. A tap adds or removes an app's
 * componentKey, and a long press moves it up one slot. Each change rewrites the stored favorites
 * and rebuilds the list from the installed apps.
 */
package com.app.flowlauncher.favorites

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.Utils

class FavoritesActivity : BaseActivity() {
    lateinit var listView: ListView
    private lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    /**
     * Must stay in the same order as the adapter rows, because clicks index into it by position.
     */
    private var apps = emptyList<AppInfoModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferencesHelper = SharedPreferencesHelper(this)
        listView = ListView(this)
        setContentView(listView)
        listView.setOnItemClickListener { _, _, position, _ ->
            val key = apps[position].componentKey
            val favorites = sharedPreferencesHelper.favorites
            // Toggles the key: it is removed if present, otherwise appended at the end.
            sharedPreferencesHelper.favorites = if (key in favorites) favorites - key else favorites + key
            showApps()
        }
        listView.setOnItemLongClickListener { _, _, position, _ ->
            sharedPreferencesHelper.favorites = Utils.moveUp(sharedPreferencesHelper.favorites, apps[position].componentKey)
            showApps()
            true
        }
        showApps()
    }

    private fun showApps() {
        val favorites = sharedPreferencesHelper.favorites
        // Favorites come first in stored order; the rest get Int.MAX_VALUE and keep their
        // alphabetical order because sortedBy is stable. With favorites [B, A], B sorts at 0 and A
        // at 1.
        apps = Utils.getLaunchableApps(this).sortedBy { favorites.indexOf(it.componentKey).let { i -> if (i < 0) Int.MAX_VALUE else i } }
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            apps.map { (if (it.componentKey in favorites) "★ " else "☆ ") + it.labelName })
    }
}
