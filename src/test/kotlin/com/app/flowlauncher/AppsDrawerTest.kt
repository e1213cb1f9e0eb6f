package com.app.flowlauncher

import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.SystemClock
import android.provider.Settings
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.allApps.AllAppsSealedModel
import com.app.flowlauncher.allApps.AppDrawerAdapter
import com.app.flowlauncher.allApps.selectedItem
import com.app.flowlauncher.homeScreen.AppsDrawerFragment
import com.app.flowlauncher.homeScreen.HomeVerticalSlidingFragment
import com.app.flowlauncher.settings.SettingsActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

fun openDrawer(): AppsDrawerFragment {
    val home = startHome()
    home.fragment<HomeVerticalSlidingFragment>().requireView().findViewById<ViewPager2>(R.id.verticalViewPager).setCurrentItem(1, false)
    idle(1000)
    return home.fragment()
}

fun AppsDrawerFragment.row(position: Int) = recyclerView.findViewHolderForAdapterPosition(position)!!

@RunWith(RobolectricTestRunner::class)
class AppsDrawerTest {
    private fun AppsDrawerFragment.labels() = adapter.appList.filterIsInstance<AllAppsSealedModel.AppInfoModel>().map { it.labelName }

    @Before
    fun apps() {
        selectedItem = 0
        addApp("beta", "com.b")
        addApp("Alpha", "com.a")
        addApp("Bravo", "com.c", ApplicationInfo.CATEGORY_GAME)
    }

    @Test
    fun listsSortedTaggedAppsWithUsageAndLaunchesThem() {
        val stats = UsageStatsBuilder.newBuilder().setPackageName("com.a").setFirstTimeStamp(Utils.startOfToday() + 1)
            .setLastTimeStamp(System.currentTimeMillis()).setTotalTimeInForeground(65 * 60_000).build()
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats)
        val drawer = openDrawer()
        val apps = drawer.adapter.appList.drop(3).filterIsInstance<AllAppsSealedModel.AppInfoModel>()
        assertEquals(listOf("Alpha" to "A", "beta" to "B", "Bravo" to null), apps.take(3).map { it.labelName to it.listTag })
        assertEquals(listOf("1h 5m", null), apps.take(2).map { it.usageTime })
        val row = (drawer.row(3) as AppDrawerAdapter.ViewHolder).binding
        assertEquals("1h 5m", row.usageTimeText.text)
        row.appNameTextView.performClick()
        assertEquals("com.a.Main", nextActivity()!!.component!!.className)
        row.appClickView.performLongClick()
        val info = nextActivity()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:com.a", info.action to info.dataString)
    }

    @Test
    fun searchFiltersByLabelIgnoringCase() {
        val drawer = openDrawer()
        drawer.row(1).itemView.findViewById<EditText>(R.id.searchBar).performClick()
        val search = (drawer.requireView() as ViewGroup).getChildAt(0) as EditText
        assertEquals(View.VISIBLE, search.visibility)
        search.setText("BR")
        assertEquals(listOf("Bravo"), drawer.labels())
        search.setText("")
        assertTrue(drawer.labels().containsAll(listOf("Alpha", "beta", "Bravo")))
    }

    @Test
    fun categoryFiltersAndHidesTags() {
        val drawer = openDrawer()
        val chips = drawer.row(2).itemView as RecyclerView
        idle(100)
        assertEquals(listOf("All", "Other", "Games"), texts(chips))
        chips.getChildAt(2).performClick()
        idle(100)
        assertEquals(2, selectedItem)
        assertEquals(listOf("Bravo"), drawer.labels())
        assertEquals(View.GONE, (drawer.row(3) as AppDrawerAdapter.ViewHolder).binding.appNameTag.visibility)
        chips.getChildAt(0).performClick()
        assertEquals(0, selectedItem)
        assertTrue(drawer.labels().size > 3)
    }

    @Test
    fun fastScrollerShowsSectionAndFiresHapticOncePerLetter() {
        val drawer = openDrawer()
        val scroller = drawer.fastScroller
        val count = drawer.adapter.itemCount
        fun drag(position: Int) = scroller.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
            10f, (position + 0.5f) * scroller.height / count, 0))
        drag(0)
        assertEquals("#", scroller.bubble.text)
        drag(3)
        assertEquals("A", scroller.bubble.text)
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(drawer.recyclerView).lastHapticFeedbackPerformed())
        drag(4)
        assertEquals("B", scroller.bubble.text)
    }

    @Test
    fun settingsIconOpensSettings() {
        openDrawer().row(0).itemView.findViewById<View>(R.id.settingsIv).performClick()
        assertEquals(SettingsActivityV2::class.java.name, nextActivity()!!.component!!.className)
    }

    @Test
    fun usageTimeFormat() {
        assertEquals(listOf("", "12m", "1h 0m", "2h 5m"), listOf(59_000L, 12 * 60_000L, 60 * 60_000L, 125 * 60_000L).map { Utils.formatUsageTime(it) })
    }
}
