package com.app.flowlauncher

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.app.flowlauncher.homeScreen.AppsDrawerFragment
import com.app.flowlauncher.homeScreen.HomeActivity
import com.app.flowlauncher.homeScreen.HomeScreenFragment
import com.app.flowlauncher.homeScreen.HomeVerticalSlidingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private fun HomeActivity.horizontal() = findViewById<ViewPager2>(R.id.homePager)
    private fun HomeActivity.vertical() = fragment<HomeVerticalSlidingFragment>().requireView().findViewById<ViewPager2>(R.id.verticalViewPager)
    private fun HomeActivity.anim(id: Int) = fragment<HomeVerticalSlidingFragment>().requireView().findViewById<LottieAnimationView>(id)

    /** J1, and the start command: prints what the home page shows. */
    @Test
    fun startsOnHomeScreenPageAndLocksSwipingInTheDrawer() {
        val home = startHome()
        assertEquals(1, home.horizontal().currentItem)
        assertEquals(0, home.vertical().currentItem)
        println("HomeActivity shows: " + texts(home.fragment<HomeScreenFragment>().requireView()))
        home.vertical().currentItem = 1
        idle(1000)
        assertEquals(1, home.vertical().currentItem)
        assertNotNull(home.fragment<AppsDrawerFragment>().view)
        assertFalse(home.horizontal().isUserInputEnabled)
        home.vertical().currentItem = 0
        idle(1000)
        assertTrue(home.horizontal().isUserInputEnabled)
    }

    @Test
    fun focusModeKeepsTheDrawerClosed() {
        prefs.setPomodoroStatus(SharedPreferencesHelper.POMODORO_RUNNING)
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
        idle()
        val home = controller.get()
        assertEquals(View.VISIBLE, home.anim(R.id.feedsAnim).visibility)
        assertEquals(View.GONE, home.anim(R.id.swipeUpAnim).visibility)
        idle(3000)
        assertTrue(prefs.feedFtuxPlayed)
        assertFalse(prefs.appsFtuxPlayed)
        controller.pause().resume()
        assertEquals(View.GONE, home.anim(R.id.feedsAnim).visibility)
        assertEquals(View.VISIBLE, home.anim(R.id.swipeUpAnim).visibility)
        idle(3000)
        assertTrue(prefs.appsFtuxPlayed)
        controller.pause().resume()
        assertEquals(View.GONE, home.anim(R.id.swipeUpAnim).visibility)
    }

    @Test
    fun homeButtonReturnsToHomePage() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
        val home = controller.get()
        home.vertical().currentItem = 1
        home.horizontal().setCurrentItem(0, false)
        idle(1000)
        controller.newIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
        idle(1000)
        assertEquals(1, home.horizontal().currentItem)
        assertEquals(0, home.vertical().currentItem)
    }

    @Test
    fun recreatedSlidingFragmentGetsItsPreferences() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
        val recreated = controller.recreate().get()
        idle()
        assertNotNull(recreated.fragment<HomeVerticalSlidingFragment>().sharedPreferencesHelper)
    }
}
