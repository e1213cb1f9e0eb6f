package com.app.flowlauncher

import android.content.*
import android.content.pm.*
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.*
import com.app.flowlauncher.SharedPreferencesHelper.Companion.POMODORO_PAUSED
import com.app.flowlauncher.SharedPreferencesHelper.Companion.POMODORO_RUNNING
import com.app.flowlauncher.SharedPreferencesHelper.Companion.POMODORO_STOPPED
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.homeScreen.*
import com.app.flowlauncher.settings.*
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class CalendarProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, columns: Array<out String>?, where: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(columns).apply { addRow(arrayOf(42L, "Standup", System.currentTimeMillis() + 60_000)) }
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, where: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private fun HomeActivity.hints() = fragment<HomeVerticalSlidingFragment>().requireView()
        .run { listOf(R.id.feedsAnim, R.id.swipeUpAnim).map { findViewById<View>(it).visibility == View.VISIBLE } }
    private fun homeView() = startHome().fragment<HomeScreenFragment>().requireView()
    private fun View.text(id: Int) = findViewById<TextView>(id)

    @Test // J1; the README's start command prints what the home page shows
    fun startsOnHomeScreenPage() {
        val home = startHome()
        assertEquals(1 to 0, home.horizontal().currentItem to home.vertical().currentItem)
        println("HomeActivity shows: " + texts(home.fragment<HomeScreenFragment>().requireView()))
        home.vertical().setCurrentItem(1, false)
        assertTrue(home.fragment<AppsDrawerFragment>().isResumed && !home.horizontal().isUserInputEnabled)
        home.vertical().currentItem = 0
        assertTrue(home.horizontal().isUserInputEnabled)
    }

    @Test
    fun focusModeKeepsTheDrawerClosed() {
        prefs.setPomodoroStatus(POMODORO_RUNNING)
        prefs.pomodoroTime = System.currentTimeMillis() + 600_000
        val home = startHome()
        home.vertical().currentItem = 1
        idle(1000)
        assertEquals(0, home.vertical().currentItem)
        assertTrue(home.window.decorView.findViewById<TextView>(R.id.snackbar_text).text.contains("focus mode"))
    }

    @Test
    fun hintsPlayOnceEachInOrder() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        assertEquals(listOf(true, false), home.hints())
        idle(3000)
        assertTrue(prefs.feedFtuxPlayed)
        controller.pause().resume()
        assertEquals(listOf(false, true), home.hints())
        idle(3000)
        controller.pause().resume()
        assertEquals(listOf(false, false), home.hints())
        assertTrue(prefs.appsFtuxPlayed)
    }

    @Test
    fun homeButtonReturnsHomeAndRecreatedFragmentsGetPreferences() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.vertical().setCurrentItem(1, false)
        home.horizontal().setCurrentItem(0, false)
        controller.newIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
        assertEquals(1 to 0, home.horizontal().currentItem to home.vertical().currentItem)
        assertNotNull(controller.recreate().get().fragment<HomeVerticalSlidingFragment>().sharedPreferencesHelper)
    }

    @Test
    fun favoritesShowInOrderAndLaunch() {
        addApp("Alpha", "com.a")
        addApp("Beta", "com.b")
        prefs.favorites = listOf("com.b/com.b.Main", "com.a/com.a.Main")
        val favorites = homeView().findViewById<LinearLayout>(R.id.favoritesLayout)
        assertEquals(listOf("Beta", "Alpha"), texts(favorites))
        favorites.getChildAt(1).performClick()
        assertEquals("com.a.Main", nextTarget())
    }

    @Test
    fun focusModeStartsPausesResumesAndStops() {
        val home = startHome()
        val view = home.fragment<HomeScreenFragment>().requireView()
        view.click(R.id.startFocus)
        idle()
        val dialog = home.fragment<HomeScreenFragment>().childFragmentManager.fragments.single() as PomodoroDialog
        dialog.requireView().findViewById<Spinner>(R.id.spinner).setSelection(1)
        dialog.requireView().click(R.id.startButton)
        idle(1000)
        assertTrue(view.text(R.id.focusTimeText).text.startsWith("44:") && view.text(R.id.pauseFocus).isShown)
        view.click(R.id.pauseFocus)
        assertEquals("Paused", view.text(R.id.focusTimeText).text)
        assertTrue(prefs.pomodoroTime in 2_600_000..2_700_000 && view.text(R.id.resumeFocus).isShown)
        view.click(R.id.resumeFocus)
        assertEquals(POMODORO_RUNNING, prefs.getPomodoroStatus())
        view.click(R.id.stopFocus)
        assertTrue(prefs.getPomodoroStatus() == POMODORO_STOPPED && view.text(R.id.startFocus).isShown)
        view.click(R.id.goalFocus)
        assertEquals(PomodoroActivity::class.java.name, nextTarget())
    }

    @Test
    fun focusLabelsPauseAndTimeOut() {
        assertEquals(listOf(25, 45, 60), listOf("25 mins", "45 mins", "1 hour").map { Utils.parsePomodoroMinutes(it) })
        prefs.setPomodoroStatus(POMODORO_PAUSED)
        assertEquals("Paused", homeView().text(R.id.focusTimeText).text)
        prefs.setPomodoroStatus(POMODORO_RUNNING)
        prefs.pomodoroTime = System.currentTimeMillis() - 1
        idle(1000)
        assertEquals(POMODORO_STOPPED, prefs.getPomodoroStatus())
    }

    @Test
    fun nextMeetingShowsOnlyWithPermissionAndOpensTheEvent() {
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        assertFalse(homeView().text(R.id.meetingCard).isShown)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR)
        val card = homeView().text(R.id.meetingCard)
        assertTrue(card.text.contains("Standup"))
        card.performClick()
        assertEquals("content://com.android.calendar/events/42", nextTarget())
    }

    @Test
    fun updateBannerShowsForNewerVersionAndFallsBackToTheWebStore() {
        assertFalse(homeView().text(R.id.updateBanner).isShown)
        File(app.filesDir, "remote_config.properties").writeText("latest_version_code=2")
        val banner = homeView().text(R.id.updateBanner)
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.app.flowlauncher&hl=en_IN"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "b"; name = "B" } })
        banner.performClick()
        assertEquals(web.dataString, nextTarget())
    }
}
