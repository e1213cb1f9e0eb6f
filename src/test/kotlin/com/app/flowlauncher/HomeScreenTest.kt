package com.app.flowlauncher

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.app.flowlauncher.SharedPreferencesHelper.Companion.POMODORO_PAUSED
import com.app.flowlauncher.SharedPreferencesHelper.Companion.POMODORO_RUNNING
import com.app.flowlauncher.SharedPreferencesHelper.Companion.POMODORO_STOPPED
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.homeScreen.HomeScreenFragment
import com.app.flowlauncher.settings.PomodoroActivity
import com.app.flowlauncher.settings.PomodoroDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class CalendarProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(projection).apply { addRow(arrayOf(42L, "Standup", System.currentTimeMillis() + 60_000)) }
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private fun homeView() = startHome().fragment<HomeScreenFragment>().requireView()
    private fun View.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun favoritesShowInOrderAndLaunch() {
        addApp("Alpha", "com.a")
        addApp("Beta", "com.b")
        prefs.favorites = listOf("com.b/com.b.Main", "com.a/com.a.Main")
        val favorites = homeView().findViewById<android.widget.LinearLayout>(R.id.favoritesLayout)
        assertEquals(listOf("Beta", "Alpha"), texts(favorites))
        favorites.getChildAt(1).performClick()
        assertEquals("com.a.Main", nextActivity()!!.component!!.className)
    }

    @Test
    fun focusModeStartsPausesResumesAndStops() {
        val home = startHome()
        val view = home.fragment<HomeScreenFragment>().requireView()
        view.text(R.id.startFocus).performClick()
        idle()
        val dialog = home.fragment<HomeScreenFragment>().childFragmentManager.fragments.filterIsInstance<PomodoroDialog>().first()
        dialog.requireView().findViewById<Spinner>(R.id.spinner).setSelection(1)
        dialog.requireView().findViewById<View>(R.id.startButton).performClick()
        idle(1000)
        assertEquals(POMODORO_RUNNING, prefs.getPomodoroStatus())
        assertTrue(view.text(R.id.focusTimeText).text.startsWith("44:") && view.text(R.id.pauseFocus).isShown)
        view.text(R.id.pauseFocus).performClick()
        assertEquals("Paused", view.text(R.id.focusTimeText).text)
        assertTrue(prefs.pomodoroTime in 2_600_000..2_700_000 && view.text(R.id.resumeFocus).isShown)
        view.text(R.id.resumeFocus).performClick()
        assertEquals(POMODORO_RUNNING, prefs.getPomodoroStatus())
        view.text(R.id.stopFocus).performClick()
        assertEquals(POMODORO_STOPPED, prefs.getPomodoroStatus())
        assertTrue(view.text(R.id.startFocus).isShown)
        view.text(R.id.goalFocus).performClick()
        assertEquals(PomodoroActivity::class.java.name, nextActivity()!!.component!!.className)
    }

    @Test
    fun focusLabelsAndTimeOut() {
        assertEquals(listOf(25, 45, 60), listOf("25 mins", "45 mins", "1 hour").map { Utils.parsePomodoroMinutes(it) })
        prefs.setPomodoroStatus(POMODORO_PAUSED)
        prefs.pomodoroTime = 90_000
        assertEquals("Paused", homeView().text(R.id.focusTimeText).text)
        prefs.setPomodoroStatus(POMODORO_RUNNING)
        prefs.pomodoroTime = System.currentTimeMillis() - 1
        idle(1000)
        assertEquals(POMODORO_STOPPED, prefs.getPomodoroStatus())
    }

    @Test
    fun nextMeetingShowsOnlyWithPermissionAndOpensTheEvent() {
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        assertEquals(View.GONE, homeView().text(R.id.meetingCard).visibility)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        val card = homeView().text(R.id.meetingCard)
        assertTrue(card.isShown && card.text.contains("Standup"))
        card.performClick()
        assertEquals("content://com.android.calendar/events/42", nextActivity()!!.dataString)
    }

    @Test
    fun updateBannerShowsForNewerVersionAndOpensTheStore() {
        assertEquals(View.GONE, homeView().text(R.id.updateBanner).visibility)
        File(app.filesDir, "remote_config.properties").writeText("latest_version_code=2")
        val banner = homeView().text(R.id.updateBanner)
        assertTrue(banner.isShown)
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.app.flowlauncher&hl=en_IN"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "B" } })
        banner.performClick()
        assertEquals(web.data, nextActivity()!!.data)
    }
}
