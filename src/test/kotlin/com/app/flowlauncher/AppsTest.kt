package com.app.flowlauncher

import android.app.*
import android.app.usage.UsageStatsManager
import android.appwidget.*
import android.content.*
import android.content.pm.ApplicationInfo
import android.provider.*
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.allApps.*
import com.app.flowlauncher.feeds.*
import com.app.flowlauncher.homeScreen.AppsDrawerFragment
import com.app.flowlauncher.settings.SettingsActivityV2
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

fun AppsDrawerFragment.row(position: Int) = recyclerView.findViewHolderForAdapterPosition(position)!!.itemView

fun AppsDrawerFragment.app(position: Int) = (recyclerView.findViewHolderForAdapterPosition(position) as AppDrawerAdapter.ViewHolder).binding

fun touch(view: View, action: Int, y: Float = 1f) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, y, 0))

/** The drawer (J4 to J8) and the feeds page (J16, J17). */
@RunWith(RobolectricTestRunner::class)
class AppsTest {
    private fun AppsDrawerFragment.labels() = adapter.appList.filterIsInstance<AllAppsSealedModel.AppInfoModel>().map { it.labelName }

    @Before
    fun apps() {
        selectedItem = 0
        addApp("beta", "com.b")
        addApp("Alpha", "com.a")
        addApp("Bravo", "com.c", ApplicationInfo.CATEGORY_GAME)
    }

    @Test
    fun drawerListsSortedTaggedAppsWithUsageAndLaunchesThem() {
        val stats = UsageStatsBuilder.newBuilder().setPackageName("com.a").setFirstTimeStamp(Utils.startOfToday() + 1)
            .setLastTimeStamp(System.currentTimeMillis()).setTotalTimeInForeground(65 * 60_000).build()
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats)
        val drawer = openDrawer()
        val apps = drawer.adapter.appList.filterIsInstance<AllAppsSealedModel.AppInfoModel>().take(3)
        assertEquals(listOf("Alpha" to "A", "beta" to "B", "Bravo" to null), apps.map { it.labelName to it.listTag })
        assertEquals(listOf("1h 5m", null), apps.take(2).map { it.usageTime })
        assertEquals(listOf("", "12m", "2h 5m"), listOf(59_000L, 720_000L, 7_500_000L).map { Utils.formatUsageTime(it) })
        assertEquals("1h 5m", drawer.app(3).usageTimeText.text)
        drawer.app(3).appNameTextView.performClick()
        assertEquals("com.a.Main", nextTarget())
        drawer.app(3).appClickView.performLongClick()
        assertEquals("package:com.a", nextTarget())
    }

    @Test
    fun drawerSearchFiltersByLabelIgnoringCase() {
        val drawer = openDrawer()
        drawer.row(1).click(R.id.searchBar)
        val search = (drawer.requireView() as ViewGroup).getChildAt(0) as EditText
        search.setText("BR")
        assertEquals(listOf("Bravo"), drawer.labels())
        search.setText("")
        assertEquals(4, drawer.labels().size)
    }

    @Test
    fun drawerCategoryFiltersAndHidesTags() {
        val drawer = openDrawer()
        val chips = drawer.row(2) as RecyclerView
        assertEquals(listOf("All", "Other", "Games"), texts(chips))
        chips.getChildAt(2).performClick()
        idle(100)
        assertEquals(listOf("Bravo"), drawer.labels())
        assertEquals(2 to View.GONE, selectedItem to drawer.app(3).appNameTag.visibility)
    }

    @Test
    fun fastScrollerShowsSectionsWithHapticAndSettingsIconOpensSettings() {
        val drawer = openDrawer()
        val scroller = drawer.fastScroller
        val titles = listOf(0, 3, 4).map {
            touch(scroller, MotionEvent.ACTION_MOVE, (it + 0.5f) * scroller.height / drawer.adapter.itemCount)
            scroller.bubble.text
        }
        assertEquals(listOf("#", "A", "B"), titles)
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(drawer.recyclerView).lastHapticFeedbackPerformed())
        drawer.row(0).click(R.id.settingsIv)
        assertEquals(SettingsActivityV2::class.java.name, nextTarget())
    }

    private val home by lazy { startHome() }
    private val feeds by lazy { home.horizontal().setCurrentItem(0, false); idle(100); home.fragment<FeedsFragment>() }
    private fun card(position: Int) = (feeds.requireView() as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
    private fun refresh() = feeds.adapter.refresh().also { idle() }

    private fun sheet(viewId: Int, open: () -> Unit) {
        open()
        idle()
        (feeds.childFragmentManager.findFragmentByTag("widgetEdit") as WidgetEditDialog).requireView().click(viewId)
        idle()
    }

    @Test
    fun feedBuiltInWidgetsShowAndOpenTheirApps() {
        assertEquals(listOf(-1, -2, -3, -4), feeds.adapter.widgetIds)
        card(0).performClick()
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, nextTarget())
        card(1).performClick()
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextTarget())
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR)
        refresh()
        assertEquals(listOf("No more meetings today"), texts(card(1)))
        card(1).performClick()
        assertEquals("content://com.android.calendar/time", nextTarget())
        assertTrue(texts(card(2))[0].startsWith("Screen time today: "))
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        refresh()
        touch(card(2), MotionEvent.ACTION_UP)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextTarget())
    }

    @Test
    fun feedHabitTrackerAddsAndTogglesHabits() {
        card(3).find(Button::class.java)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.window!!.decorView.find(EditText::class.java)!!.setText("Run")
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
        idle()
        val habits = card(3).find(ListView::class.java)!!
        assertEquals(listOf("Run") to "○ Run", prefs.getHabits(-4) to habits.adapter.getItem(0))
        habits.performItemClick(null, 0, 0)
        assertEquals(listOf("Run") to "✓ Run", prefs.getDoneHabits(-4, MyFeedsAdapter.HabitTrackerWidgetViewHolder.today()) to habits.adapter.getItem(0))
    }

    @Test
    fun feedHostsAppWidgetsAndEditsThroughTheSheet() {
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, AppWidgetProviderInfo().apply { provider = ComponentName("w", "W") })
        prefs.widgetIds = listOf(-1, -2, 7)
        val widget = (card(2) as ViewGroup).getChildAt(0) as AppWidgetHostView
        sheet(R.id.resizeWidget) { touch(widget, MotionEvent.ACTION_DOWN); idle(1000) }
        sheet(R.id.resizeIv) { feeds.openEditDialog(7) }
        assertEquals(250, prefs.getWidgetHeight(7))
        sheet(R.id.resizeDetails) { card(1).performLongClick() }
        assertEquals(listOf(-2, -1, 7), prefs.widgetIds)
        sheet(R.id.removeWidget) { feeds.openEditDialog(7) }
        assertEquals(listOf(-2, -1), feeds.adapter.widgetIds)
        sheet(R.id.customiseLauncher) { feeds.openEditDialog(-1) }
        assertEquals(CustomizationActivity::class.java.name, nextTarget())
        sheet(R.id.addWidgets) { feeds.openEditDialog(-1) }
        val pick = shadowOf(home).nextStartedActivityForResult.intent
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Intent())
        assertEquals(listOf(-2, -1, pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)), prefs.widgetIds)
    }
}
