/*
 * Robolectric tests that drive the launcher end to end. They register fake launcher apps, usage
 * stats, calendar rows and widgets through shadows, start real activities and click their views.
 * idle advances the main looper's clock, so timers and delayed posts run in a fixed order. Many
 * helpers rely on the drawer adapter's first three rows being placeholders, and on nextTarget
 * using up one started intent per call. Preferences are written before an activity starts, so its
 * first load sees them.
 */
package com.app.flowlauncher

import android.app.*
import android.app.usage.UsageStatsManager
import android.appwidget.*
import android.content.*
import android.content.pm.*
import android.net.Uri
import android.os.Looper
import android.provider.*
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.SharedPreferencesHelper.Companion.POMODORO_RUNNING
import com.app.flowlauncher.SharedPreferencesHelper.Companion.POMODORO_STOPPED
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.allApps.*
import com.app.flowlauncher.favorites.FavoritesActivity
import com.app.flowlauncher.feeds.*
import com.app.flowlauncher.homeScreen.*
import com.app.flowlauncher.settings.*
import java.io.File
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.fakes.RoboCursor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

val app: Application get() = RuntimeEnvironment.getApplication()
/**
 * A new helper on each use; all of them read the same stored preferences.
 */
val prefs get() = SharedPreferencesHelper(app)
/**
 * Advances the paused main looper by ms and runs everything that falls due; idle() runs only the
 * tasks already due.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
/**
 * Brings the activity to resumed, then idles 100 ms so both pagers have created their fragments.
 */
fun startHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle(100) }
/**
 * Throws NoSuchElementException when no fragment of type T is attached to the activity's fragment
 * manager.
 */
inline fun <reified T : androidx.fragment.app.Fragment> HomeActivity.fragment(): T = supportFragmentManager.fragments.filterIsInstance<T>().first()
fun HomeActivity.horizontal() = findViewById<ViewPager2>(R.id.homePager)
fun HomeActivity.vertical() = fragment<HomeVerticalSlidingFragment>().requireView().findViewById<ViewPager2>(R.id.verticalViewPager)
fun HomeActivity.homeView() = fragment<HomeScreenFragment>().requireView()
/**
 * Moves the vertical pager to the drawer page without animation, then idles so the drawer fragment
 * is created and resumed.
 */
fun openDrawer(): AppsDrawerFragment = startHome().also { it.vertical().setCurrentItem(1, false); idle(100) }.fragment()
/**
 * The row must already be laid out, or the !! throws.
 */
fun AppsDrawerFragment.row(position: Int) = recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
/**
 * App rows start at position 3, after the header, search bar and category placeholders.
 */
fun AppsDrawerFragment.app(position: Int) = (recyclerView.findViewHolderForAdapterPosition(position) as AppDrawerAdapter.ViewHolder).binding
fun AppsDrawerFragment.labels() = adapter.appList.filterIsInstance<AllAppsSealedModel.AppInfoModel>().map { it.labelName }
/**
 * A single-pointer event at x 1 and the given y, with zero down and event times.
 */
fun touch(view: View, action: Int, y: Float = 1f) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, y, 0))
fun View.click(id: Int) = findViewById<View>(id).performClick()
fun View.text(id: Int) = findViewById<TextView>(id)
/**
 * Pops the oldest recorded started activity, so each call uses up one intent.
 */
fun nextActivity(): Intent = shadowOf(app).nextStartedActivity
/**
 * Reduces an intent to one comparable string: the component class for explicit intents, otherwise
 * the data, otherwise the action.
 */
fun nextTarget() = nextActivity().run { component?.className ?: dataString ?: action }

/**
 * Registers an activity named packageName.Main that resolves for the launcher intent, with the
 * given label and category; the category defaults to -1.
 */
fun addApp(label: String, packageName: String, category: Int = -1) {
    val info = ResolveInfo().apply {
        nonLocalizedLabel = label
        activityInfo = ActivityInfo().apply {
            this.packageName = packageName
            name = "$packageName.Main"
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; this.category = category }
        }
    }
    shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info)
    // Also declares the component, so lookups by ComponentName succeed.
    shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(packageName, "$packageName.Main"))
}

/**
 * Returns the view and all its descendants in depth-first pre-order.
 */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.run { (0 until childCount).flatMap { getChildAt(it).all() } } ?: emptyList())
/**
 * isShown also needs every ancestor to be visible, so text in hidden sections is left out.
 */
fun texts(view: View) = view.all().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
inline fun <reified T : View> View.find() = all().filterIsInstance<T>().first()

/** HomeActivity's pages (J1 to J3, J19) and the home screen (J11, J12, J14, J15). */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    // Visibility of the two hint animations, in order.
    private fun HomeActivity.hints() = fragment<HomeVerticalSlidingFragment>().requireView()
        .run { listOf(R.id.feedsAnim, R.id.swipeUpAnim).map { findViewById<View>(it).isShown } }

    @Test // J1; the README's start command prints what the home page shows
    fun startsOnHomeScreenPage() {
        val home = startHome()
        // Both pagers start on the home page.
        assertEquals(1 to 0, home.horizontal().currentItem to home.vertical().currentItem)
        println("HomeActivity shows: " + texts(home.homeView()))
        home.vertical().setCurrentItem(1, false)
        // On the drawer page the horizontal pager stops taking swipes; back on the home page it
        // takes them again.
        assertTrue(home.fragment<AppsDrawerFragment>().isResumed && !home.horizontal().isUserInputEnabled)
        home.vertical().currentItem = 0
        assertTrue(home.horizontal().isUserInputEnabled)
    }

    @Test
    fun focusModeKeepsTheDrawerClosed() {
        // Ten minutes of running focus time, stored before the activity starts.
        prefs.setPomodoroStatus(POMODORO_RUNNING)
        prefs.pomodoroTime = System.currentTimeMillis() + 600_000
        val home = startHome()
        home.vertical().currentItem = 1
        idle(1000)
        // Within a second the pager is back on the home page and a snackbar mentions focus mode.
        assertEquals(0, home.vertical().currentItem)
        assertTrue(home.window.decorView.text(R.id.snackbar_text).text.contains("focus mode"))
    }

    @Test
    fun hintsPlayOnceEachInOrder() {
        val first = startHome()
        // A first launch shows only the first hint. After detaching that fragment and idling 3 s,
        // the next activity shows only the second hint. After another 3 s and a pause and resume,
        // neither shows.
        assertEquals(listOf(true, false), first.hints())
        first.supportFragmentManager.beginTransaction().detach(first.fragment<HomeVerticalSlidingFragment>()).commitNow()
        idle(3000)
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        assertEquals(listOf(false, true), home.hints())
        idle(3000)
        controller.pause().resume()
        assertEquals(listOf(false, false), home.hints())
    }

    @Test
    fun homeButtonReturnsHomeAndRecreatedFragmentsGetPreferences() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.vertical().setCurrentItem(1, false)
        home.horizontal().setCurrentItem(0, false)
        // A home intent to the resumed activity puts the horizontal pager back on 1 and, through
        // redirectToHome, the vertical pager on 0.
        controller.newIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
        assertEquals(1 to 0, home.horizontal().currentItem to home.vertical().currentItem)
        // After recreation the restored fragment has its preferences helper set.
        assertNotNull(controller.recreate().get().fragment<HomeVerticalSlidingFragment>().sharedPreferencesHelper)
    }

    @Test
    fun favoritesShowInOrderAndLaunch() {
        addApp("Alpha", "com.a")
        addApp("Beta", "com.b")
        // The stored favourite order decides the rows, not the labels, so Beta comes first. Keys
        // take the form package/activity.
        prefs.favorites = listOf("com.b/com.b.Main", "com.a/com.a.Main")
        val favorites = startHome().homeView().findViewById<LinearLayout>(R.id.favoritesLayout)
        assertEquals(listOf("Beta", "Alpha"), texts(favorites))
        favorites.getChildAt(1).performClick()
        assertEquals("com.a.Main", nextTarget())
    }

    @Test
    fun focusModeStartsPausesResumesAndStops() {
        val home = startHome()
        val view = home.homeView()
        view.click(R.id.startFocus)
        idle()
        val dialog = home.fragment<HomeScreenFragment>().childFragmentManager.fragments.single().requireView()
        // Index 1 gives 45 minutes, so a second later the time reads 44 and some seconds with
        // pause shown.
        dialog.findViewById<Spinner>(R.id.spinner).setSelection(1)
        dialog.click(R.id.startButton)
        idle(1000)
        assertTrue(view.text(R.id.focusTimeText).text.startsWith("44:") && view.text(R.id.pauseFocus).isShown)
        view.click(R.id.pauseFocus)
        assertEquals("Paused", view.text(R.id.focusTimeText).text)
        // Pausing stores the remaining milliseconds, just under 2,700,000.
        assertTrue(prefs.pomodoroTime in 2_600_000..2_700_000 && view.text(R.id.resumeFocus).isShown)
        view.click(R.id.resumeFocus)
        assertEquals(POMODORO_RUNNING, prefs.getPomodoroStatus())
        view.click(R.id.stopFocus)
        assertTrue(prefs.getPomodoroStatus() == POMODORO_STOPPED && view.text(R.id.startFocus).isShown)
        view.click(R.id.goalFocus)
        assertEquals(PomodoroActivity::class.java.name, nextTarget())
    }

    @Test
    fun focusLabelsAndTimeOut() {
        // Labels map to minutes; the hour label gives 60.
        assertEquals(listOf(25, 45, 60), listOf("25 mins", "45 mins", "1 hour").map { Utils.parsePomodoroMinutes(it) })
        startHome()
        prefs.setPomodoroStatus(POMODORO_RUNNING)
        // An end time 1 ms in the past is stopped by the next one-second refresh.
        prefs.pomodoroTime = System.currentTimeMillis() - 1
        idle(1000)
        assertEquals(POMODORO_STOPPED, prefs.getPomodoroStatus())
    }

    @Test
    fun nextMeetingShowsOnlyWithPermissionAndOpensTheEvent() {
        shadowOf(app.contentResolver).setCursor(RoboCursor().apply {
            setColumnNames(listOf("event_id", "title", "begin"))
            // The cursor row holds an event id, a title and a start time one minute ahead.
            setResults(arrayOf(arrayOf(42L, "Standup", System.currentTimeMillis() + 60_000)))
        })
        // Without READ_CALENDAR the card stays hidden, even though the cursor has a row.
        assertFalse(startHome().homeView().text(R.id.meetingCard).isShown)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR)
        val card = startHome().homeView().text(R.id.meetingCard)
        assertTrue(card.text.contains("Standup"))
        card.performClick()
        // The click opens the event by its id, 42.
        assertEquals("content://com.android.calendar/events/42", nextTarget())
    }

    @Test
    fun updateBannerShowsForNewerVersionAndFallsBackToTheWebStore() {
        // With no remote value the banner is hidden.
        assertFalse(startHome().homeView().text(R.id.updateBanner).isShown)
        // A remote latest_version_code of 2 is above the installed code, so the banner shows.
        File(app.filesDir, "remote_config.properties").writeText("latest_version_code=2")
        val banner = startHome().homeView().text(R.id.updateBanner)
        // checkActivities makes starts fail for intents that do not resolve. Only the web store
        // listing resolves, so the click has to fall back to it.
        shadowOf(app).checkActivities(true)
        val web = "https://play.google.com/store/apps/details?id=com.app.flowlauncher&hl=en_IN"
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), ResolveInfo().apply { activityInfo = ActivityInfo() })
        banner.performClick()
        assertEquals(web, nextTarget())
    }
}

/** The drawer (J4 to J8) and the feeds page (J16, J17). */
@RunWith(RobolectricTestRunner::class)
class AppsTest {
    /**
     * The fragment never resets selectedItem, so each test starts on All. Apps are added out of
     * order and in mixed case: beta, Alpha, and a game, Bravo.
     */
    init {
        selectedItem = 0
        addApp("beta", "com.b")
        addApp("Alpha", "com.a")
        addApp("Bravo", "com.c", ApplicationInfo.CATEGORY_GAME)
    }

    @Test
    fun drawerListsSortedTaggedAppsWithUsageAndLaunchesThem() {
        // 65 minutes of foreground time for com.a, starting just after the start of today so it
        // counts as today's usage.
        val stats = UsageStatsBuilder.newBuilder().setPackageName("com.a").setFirstTimeStamp(Utils.startOfToday() + 1)
            .setLastTimeStamp(System.currentTimeMillis()).setTotalTimeInForeground(65 * 60_000).build()
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats)
        val drawer = openDrawer()
        val apps = drawer.adapter.appList.filterIsInstance<AllAppsSealedModel.AppInfoModel>()
        // Apps are sorted by label ignoring case. beta and Bravo share the B tag, so only the
        // first of them shows it.
        assertEquals(listOf("Alpha" to "A", "beta" to "B", "Bravo" to null), apps.take(3).map { it.labelName to it.listTag })
        // Under a minute formats as an empty string; 720,000 ms as 12m and 7,500,000 ms as 2h 5m.
        assertEquals(listOf("", "12m", "2h 5m"), listOf(59_000L, 720_000L, 7_500_000L).map { Utils.formatUsageTime(it) })
        // Position 3 is Alpha, the first app row, and its 65 minutes read 1h 5m.
        assertEquals("1h 5m", drawer.app(3).usageTimeText.text)
        drawer.app(3).appNameTextView.performClick()
        assertEquals("com.a.Main", nextTarget())
        drawer.app(3).appClickView.performLongClick()
        // A long click opens the app details screen for the package.
        assertEquals("package:com.a", nextTarget())
    }

    @Test
    fun drawerSearchAndCategoryFilterTheList() {
        val drawer = openDrawer()
        // The search bar is adapter row 1; clicking it reveals the search field, which is the
        // first child of the fragment's root.
        drawer.row(1).click(R.id.searchBar)
        val search = (drawer.requireView() as ViewGroup).getChildAt(0) as EditText
        // BR matches only Bravo; an empty query brings back all four launchable apps.
        search.setText("BR")
        assertEquals(listOf("Bravo"), drawer.labels())
        search.setText("")
        assertEquals(4, drawer.labels().size)
        // Rebinding row 2 and idling lets the chip list pick up the rebuilt categories.
        drawer.adapter.notifyItemChanged(2)
        idle(100)
        val chips = drawer.row(2) as RecyclerView
        // Category -1 is titled Other and the game category Games.
        assertEquals(listOf("All", "Other", "Games"), texts(chips))
        chips.getChildAt(2).performClick()
        idle(100)
        assertEquals(listOf("Bravo"), drawer.labels())
        // The chip index is stored, and Bravo's tag is hidden because the only other B app comes
        // before it.
        assertEquals(2 to View.GONE, selectedItem to drawer.app(3).appNameTag.visibility)
    }

    @Test
    fun fastScrollerShowsSectionsWithHapticAndSettingsIconOpensSettings() {
        val drawer = openDrawer()
        val scroller = drawer.fastScroller
        // Touches the vertical middle of rows 0, 3 and 4 on the scroller's track, at y = (row +
        // 0.5) × height / itemCount.
        val titles = listOf(0, 3, 4).map {
            touch(scroller, MotionEvent.ACTION_MOVE, (it + 0.5f) * scroller.height / drawer.adapter.itemCount)
            scroller.bubble.text
        }
        // Placeholder rows show #, then come the A and B tags.
        assertEquals(listOf("#", "A", "B"), titles)
        // Moving between sections vibrates through the recycler view.
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(drawer.recyclerView).lastHapticFeedbackPerformed())
        // The settings icon sits in header row 0.
        drawer.row(0).click(R.id.settingsIv)
        assertEquals(SettingsActivityV2::class.java.name, nextTarget())
    }

    private val home by lazy { startHome() }
    /**
     * Feeds is horizontal page 0; switching there and idling creates its fragment.
     */
    private val feeds by lazy { home.horizontal().setCurrentItem(0, false); idle(100); home.fragment<FeedsFragment>() }
    private fun card(position: Int) = (feeds.requireView() as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
    private fun refresh() = feeds.adapter.refresh().also { idle() }

    /**
     * Opens the widget edit sheet in some way, clicks one of its options, and lets the result
     * settle.
     */
    private fun sheet(viewId: Int, open: () -> Unit) {
        open()
        idle()
        (feeds.childFragmentManager.findFragmentByTag("widgetEdit") as WidgetEditDialog).requireView().click(viewId)
        idle()
    }

    @Test
    fun feedBuiltInWidgetsShowAndOpenTheirApps() {
        card(0).performClick()
        // Card 0 opens the alarm list; card 1 asks for calendar permission until it is granted.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, nextTarget())
        card(1).performClick()
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextTarget())
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR)
        refresh()
        // With permission and no events left, the calendar card says so and opens the calendar.
        assertEquals(listOf("No more meetings today"), texts(card(1)))
        card(1).performClick()
        assertEquals("content://com.android.calendar/time", nextTarget())
        assertTrue(texts(card(2))[0].startsWith("Screen time today: "))
        // Once usage access is denied, a touch-up on the screen-time card opens the usage-access
        // settings.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        refresh()
        touch(card(2), MotionEvent.ACTION_UP)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextTarget())
    }

    @Test
    fun feedHabitTrackerAddsAndTogglesHabits() {
        card(3).find<Button>().performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The new habit is stored under widget id -4 and starts unchecked; one item click marks it
        // done for today.
        dialog.window!!.decorView.find<EditText>().setText("Run")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val habits = card(3).find<ListView>()
        assertEquals(listOf("Run") to "○ Run", prefs.getHabits(-4) to habits.adapter.getItem(0))
        habits.performItemClick(null, 0, 0)
        assertEquals(listOf("Run") to "✓ Run", prefs.getDoneHabits(-4, MyFeedsAdapter.HabitTrackerWidgetViewHolder.today()) to habits.adapter.getItem(0))
    }

    @Test
    fun feedHostsAppWidgetsAndEditsThroughTheSheet() {
        // With ids -1, -2 and 7, the bound widget 7 is hosted in card 2.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, AppWidgetProviderInfo().apply { provider = ComponentName("w", "W") })
        prefs.widgetIds = listOf(-1, -2, 7)
        val widget = (card(2) as ViewGroup).getChildAt(0) as AppWidgetHostView
        // Each sheet call opens the edit sheet one way and clicks one option. After the resize
        // steps widget 7 is 250 high, and resizeDetails from card 1 swaps the first two ids.
        sheet(R.id.resizeWidget) { touch(widget, MotionEvent.ACTION_DOWN); idle(1000) }
        sheet(R.id.resizeIv) { feeds.openEditDialog(7) }
        assertEquals(250, prefs.getWidgetHeight(7))
        sheet(R.id.resizeDetails) { card(1).performLongClick() }
        assertEquals(listOf(-2, -1, 7), prefs.widgetIds)
        sheet(R.id.removeWidget) { feeds.openEditDialog(7) }
        assertEquals(listOf(-2, -1), feeds.adapter.widgetIds)
        sheet(R.id.customiseLauncher) { feeds.openEditDialog(-1) }
        assertEquals(CustomizationActivity::class.java.name, nextTarget())
        // Add widgets starts a picker for a result; an OK result appends the picked id.
        sheet(R.id.addWidgets) { feeds.openEditDialog(-1) }
        val pick = shadowOf(home).nextStartedActivityForResult.intent
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Intent())
        assertEquals(listOf(-2, -1, pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)), prefs.widgetIds)
    }
}

/** Settings (J9), customisation (J10), favourites (J11), goal timer (J13), premium and support (J18). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun settings() = Robolectric.buildActivity(SettingsActivityV2::class.java).setup().get()
    /**
     * Analytics events are read back from log lines under the Analytics tag.
     */
    private fun analytics() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    @Test
    fun rowsOpenTheirTargetsAndLogEvents() {
        val settings = settings().window.decorView
        // Each settings row opens its target; the first six also log an event whose name comes
        // before the first space.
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
        // When no mail app resolves, the email row shows a toast with the address instead.
        shadowOf(app).checkActivities(true)
        settings().window.decorView.click(R.id.gmailTv)
        assertEquals("Please write to us at feedback@mail.example", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun customisationHidesDrawerIconsAndOpensWallpaperPicker() {
        addApp("Alpha", "com.a")
        val customisation = Robolectric.buildActivity(CustomizationActivity::class.java).setup().get()
        // Hiding icons here makes the drawer row hide its icon and show the label in its no-image
        // text.
        customisation.hideIconsSwitch.performClick()
        customisation.wallpaperButton.performClick()
        // The wallpaper button starts an intent that carries ACTION_SET_WALLPAPER in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SET_WALLPAPER, nextActivity().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val row = openDrawer().app(3)
        assertEquals(View.GONE to "Alpha", row.appIcon.visibility to row.noImageAppNameTextView.text)
    }

    @Test
    fun favoritesAreAddedReorderedAndRemoved() {
        addApp("Alpha", "com.a")
        addApp("Beta", "com.b")
        val list = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get().listView
        // Two clicks at position 1 star both added apps, which end up ahead of the unstarred
        // entry. A long click then reorders them, and a click at 0 removes com.a.
        list.performItemClick(null, 1, 0)
        list.performItemClick(null, 1, 0)
        assertEquals(listOf("★ Beta", "★ Alpha", "☆ Flow Launcher"), (0 until 3).map { list.adapter.getItem(it) })
        list.onItemLongClickListener.onItemLongClick(list, null, 1, 0)
        assertEquals(listOf("com.a/com.a.Main", "com.b/com.b.Main"), prefs.favorites)
        list.performItemClick(null, 0, 0)
        assertEquals(listOf("com.b/com.b.Main"), prefs.favorites)
    }

    @Test
    fun goalTimerCountsDownTheChosenTime() {
        val pomodoro = Robolectric.buildActivity(PomodoroActivity::class.java).setup().get().binding
        pomodoro.goalEditText.setText("Write")
        pomodoro.spinner.setSelection(1)
        pomodoro.fabArrow.performClick()
        val timer = Robolectric.buildActivity(PomodoroTimerActivity::class.java, nextActivity()).setup().get()
        // Spinner index 1 starts at 45:00, shows 44:59 a second later, and Done! at the end.
        assertEquals(listOf("Write", "45:00"), texts(timer.window.decorView))
        idle(1000)
        assertEquals("44:59", timer.timerText.text)
        idle(45 * 60_000)
        assertEquals("Done!", timer.timerText.text)
    }

    @Test
    fun premiumReportsItsSourceAndSupportOffersEmail() {
        val premium = Robolectric.buildActivity(PremiumActivity::class.java, Intent().putExtra("source", "settings")).setup().get()
        // The source extra is both shown and logged.
        assertTrue(texts(premium.window.decorView).single().endsWith("Opened from: settings"))
        assertEquals("premium_viewed {source=settings}", analytics().last())
        val settings = settings()
        // The support dialog's Email us button opens a mailto intent.
        settings.window.decorView.click(R.id.support)
        idle()
        ((settings.supportFragmentManager.fragments.single() as SupportDialog).dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("mailto:feedback@mail.example", nextTarget())
    }
}
