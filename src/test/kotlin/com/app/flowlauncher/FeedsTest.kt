package com.app.flowlauncher

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Process
import android.provider.AlarmClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.feeds.FeedsFragment
import com.app.flowlauncher.feeds.MyFeedsAdapter
import com.app.flowlauncher.feeds.WidgetEditDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedsTest {
    private val home by lazy { startHome() }
    private val feeds by lazy {
        home.findViewById<ViewPager2>(R.id.homePager).setCurrentItem(0, false)
        idle(1000)
        home.fragment<FeedsFragment>()
    }

    private fun row(position: Int) = (feeds.requireView() as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    private fun sheet(open: () -> Unit, viewId: Int) {
        open()
        idle()
        (feeds.childFragmentManager.findFragmentByTag("widgetEdit") as WidgetEditDialog).requireView().findViewById<View>(viewId).performClick()
        idle()
    }

    @Test
    fun builtInWidgetsShowAndOpenTheirApps() {
        assertEquals(listOf(-1, -2, -3, -4), feeds.adapter.widgetIds)
        row(0).performClick()
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, nextActivity()!!.action)
        assertEquals(listOf("Tap to show today's meetings"), texts(row(1)))
        row(1).performClick()
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextActivity()!!.action)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        feeds.adapter.refresh()
        idle()
        assertEquals(listOf("No more meetings today"), texts(row(1)))
        row(1).performClick()
        assertEquals("content://com.android.calendar/time", nextActivity()!!.dataString)
        assertTrue(texts(row(2))[0].startsWith("Screen time today: "))
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        feeds.adapter.refresh()
        idle()
        row(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextActivity()!!.action)
    }

    @Test
    fun habitTrackerAddsAndTogglesHabits() {
        row(3).find(Button::class.java)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.find(EditText::class.java)!!.setText("Run")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Run"), prefs.getHabits(-4))
        val habits = row(3).find(ListView::class.java)!!
        assertEquals("○ Run", habits.adapter.getItem(0))
        habits.performItemClick(null, 0, 0)
        assertEquals(listOf("Run"), prefs.getDoneHabits(-4, MyFeedsAdapter.HabitTrackerWidgetViewHolder.today()))
        assertEquals("✓ Run", habits.adapter.getItem(0))
    }

    @Test
    fun appWidgetsAreHostedAndEditedThroughTheSheet() {
        val info = AppWidgetProviderInfo().apply { provider = ComponentName("com.w", "com.w.Widget") }
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, info)
        prefs.widgetIds = listOf(-1, -2, 7)
        val widget = (row(2) as ViewGroup).getChildAt(0)
        assertTrue(widget is AppWidgetHostView)
        sheet({ widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)); idle(1000) }, R.id.resizeWidget)
        assertEquals(150, prefs.getWidgetHeight(7))
        sheet({ feeds.openEditDialog(7) }, R.id.resizeIv)
        assertEquals(250, prefs.getWidgetHeight(7))
        sheet({ row(1).performLongClick() }, R.id.resizeDetails)
        assertEquals(listOf(-2, -1, 7), prefs.widgetIds)
        sheet({ feeds.openEditDialog(7) }, R.id.removeWidget)
        assertEquals(listOf(-2, -1), feeds.adapter.widgetIds)
        sheet({ feeds.openEditDialog(-1) }, R.id.customiseLauncher)
        assertEquals(CustomizationActivity::class.java.name, nextActivity()!!.component!!.className)
        sheet({ feeds.openEditDialog(-1) }, R.id.addWidgets)
        val pick = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.action)
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Intent())
        assertEquals(listOf(-2, -1, pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)), prefs.widgetIds)
    }
}
