/*
 * Hosts the feed: a RecyclerView whose rows are the ids in SharedPreferencesHelper.widgetIds,
 * negative for built-in cards and positive for app widgets owned by one AppWidgetHost. The
 * fragment answers the callbacks from the adapter and the edit dialog. Picking adds a widget,
 * resizing reorders a card or changes a widget's height, and removing drops an id; each step
 * changes stored state and then refreshes the adapter. The host listens for widget updates only
 * between onStart and onStop.
 */
package com.app.flowlauncher.feeds

import android.app.Activity
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.allApps.BaseFragment

class FeedsFragment : BaseFragment(), ItemClickListener {
    lateinit var appWidgetHost: AppWidgetHost
    lateinit var adapter: MyFeedsAdapter
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    /**
     * Set by openEditDialog and used by removeClicked.
     */
    private var editedWidgetId = 0
    /**
     * The id allocated before the picker opens, kept until its result arrives.
     */
    private var pickedWidgetId = 0
    /**
     * Refreshes after either answer, so the calendar card shows meetings or the prompt again.
     */
    val calendarPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { adapter.refresh() }
    /**
     * On success the allocated id is appended to the stored list; on cancel it is freed, so the
     * host keeps no id without a row.
     */
    private val widgetPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            sharedPreferencesHelper.widgetIds += pickedWidgetId
            adapter.refresh()
        } else {
            appWidgetHost.deleteAppWidgetId(pickedWidgetId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        sharedPreferencesHelper = SharedPreferencesHelper(requireContext())
        // The same host id is used every time, so ids allocated earlier stay with this host.
        appWidgetHost = AppWidgetHost(requireContext().applicationContext, APP_WIDGET_HOST_ID)
        // The adapter reads sharedPreferencesHelper through this fragment, so the helper must be
        // set first.
        adapter = MyFeedsAdapter(this)
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FeedsFragment.adapter
        }
    }

    override fun onStart() {
        super.onStart()
        appWidgetHost.startListening()
        adapter.refresh()
    }

    override fun onStop() {
        super.onStop()
        appWidgetHost.stopListening()
    }

    fun openEditDialog(widgetId: Int) {
        editedWidgetId = widgetId
        WidgetEditDialog().apply { setItemClickListener(this@FeedsFragment, widgetId) }.show(childFragmentManager, "widgetEdit")
    }

    override fun resizeClicked(widgetId: Int) {
        // Built-in cards have no height setting, so resizing moves them up one slot instead.
        if (widgetId < 0) {
            sharedPreferencesHelper.widgetIds = Utils.moveUp(sharedPreferencesHelper.widgetIds, widgetId)
        } else {
            val height = sharedPreferencesHelper.getWidgetHeight(widgetId)
            // Heights cycle through WIDGET_HEIGHTS: 0 (unset) goes to 150, 150 to 250, and 350
            // back to 150.
            sharedPreferencesHelper.setWidgetHeight(widgetId, WIDGET_HEIGHTS.firstOrNull { it > height } ?: WIDGET_HEIGHTS[0])
        }
        adapter.refresh()
    }

    override fun customiseClicked() = startActivity(Intent(context, CustomizationActivity::class.java))

    override fun addWidgetsClicked() {
        // The id is allocated before picking because the pick intent carries it as an extra.
        pickedWidgetId = appWidgetHost.allocateAppWidgetId()
        widgetPicker.launch(Intent(AppWidgetManager.ACTION_APPWIDGET_PICK).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pickedWidgetId))
    }

    override fun removeClicked() {
        // Removes the first occurrence of the edited id; built-in ids have no host allocation to
        // free. Removing every card stores an empty list, which does not bring the defaults back.
        sharedPreferencesHelper.widgetIds -= editedWidgetId
        if (editedWidgetId > 0) appWidgetHost.deleteAppWidgetId(editedWidgetId)
        adapter.refresh()
    }

    companion object {
        const val APP_WIDGET_HOST_ID = 1024
        val WIDGET_HEIGHTS = listOf(150, 250, 350)
    }
}
