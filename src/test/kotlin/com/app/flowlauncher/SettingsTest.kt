package com.app.flowlauncher

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.favorites.FavoritesActivity
import com.app.flowlauncher.settings.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Settings (J9), customisation (J10), favourites (J11), goal timer (J13), premium and support (J18). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun settings() = Robolectric.buildActivity(SettingsActivityV2::class.java).setup().get()
    private fun analytics() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    @Test
    fun rowsOpenTheirTargetsAndLogEvents() {
        val settings = settings().window.decorView
        assertEquals("Customisation", settings.findViewById<View>(R.id.customisationLayout).findViewById<TextView>(R.id.titleTv).text)
        mapOf(R.id.customisationLayout to CustomizationActivity::class.java.name, R.id.editFavLayout to FavoritesActivity::class.java.name,
            R.id.setDefaultLauncher to Settings.ACTION_HOME_SETTINGS, R.id.getPremium to PremiumActivity::class.java.name,
            R.id.rateUs to "market://details?id=com.app.flowlauncher", R.id.privacyPolicy to "https://launcher-docs.example/privacy-policy",
            R.id.telegramTv to "https://t.me/example_support", R.id.gmailTv to "mailto:feedback@mail.example"
        ).forEach { (id, target) -> settings.click(id); assertEquals(target, nextTarget()) }
        assertEquals(listOf("customization_clicked", "edit_favorites_clicked", "default_launcher_clicked", "premium_clicked",
            "rate_us_clicked", "privacy_policy_clicked"), analytics().map { it.substringBefore(" ") })
    }

    @Test
    fun emailFallsBackToToastWithoutMailApp() {
        shadowOf(app).checkActivities(true)
        settings().window.decorView.click(R.id.gmailTv)
        assertEquals("Please write to us at feedback@mail.example", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun customisationHidesDrawerIconsAndOpensWallpaperPicker() {
        addApp("Alpha", "com.a")
        val customisation = Robolectric.buildActivity(CustomizationActivity::class.java).setup().get()
        customisation.hideIconsSwitch.performClick()
        customisation.wallpaperButton.performClick()
        assertEquals(Intent.ACTION_SET_WALLPAPER, nextActivity().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val row = openDrawer().app(3)
        assertEquals(View.GONE to "Alpha", row.appIcon.visibility to row.noImageAppNameTextView.text)
    }

    @Test
    fun favoritesAreAddedReorderedAndRemoved() {
        addApp("Alpha", "com.a")
        addApp("Beta", "com.b")
        val list = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get().listView
        list.performItemClick(null, 1, 0)
        list.performItemClick(null, 1, 0)
        assertEquals(listOf("com.b/com.b.Main", "com.a/com.a.Main"), prefs.favorites)
        assertEquals(listOf("★ Beta", "★ Alpha", "☆ Flow Launcher"), (0 until 3).map { list.adapter.getItem(it) })
        list.onItemLongClickListener.onItemLongClick(list, null, 1, 0)
        assertEquals(listOf("com.a/com.a.Main", "com.b/com.b.Main"), prefs.favorites)
        list.performItemClick(null, 0, 0)
        assertEquals(listOf("com.b/com.b.Main"), prefs.favorites)
    }

    @Test
    fun goalTimerCountsDownTheChosenTime() {
        val pomodoro = Robolectric.buildActivity(PomodoroActivity::class.java).setup().get()
        pomodoro.findViewById<EditText>(R.id.goalEditText).setText("Write")
        pomodoro.findViewById<Spinner>(R.id.spinner).setSelection(1)
        pomodoro.binding.fabArrow.performClick()
        val timer = Robolectric.buildActivity(PomodoroTimerActivity::class.java, nextActivity()).setup().get()
        assertEquals("Write" to "45:00", timer.goalText.text.toString() to timer.timerText.text.toString())
        idle(1000)
        assertEquals("44:59", timer.timerText.text)
        idle(45 * 60_000)
        assertEquals("Done!", timer.timerText.text)
    }

    @Test
    fun premiumReportsItsSourceAndSupportOffersEmail() {
        val premium = Robolectric.buildActivity(PremiumActivity::class.java, Intent().putExtra("source", "settings")).setup().get()
        assertTrue(texts(premium.window.decorView).single().endsWith("Opened from: settings"))
        assertEquals("premium_viewed {source=settings}", analytics().last())
        val settings = settings()
        settings.window.decorView.click(R.id.support)
        idle()
        ((settings.supportFragmentManager.fragments.single() as SupportDialog).dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("mailto:feedback@mail.example", nextTarget())
    }
}
