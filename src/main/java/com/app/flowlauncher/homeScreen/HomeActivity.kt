/*
 * Hosts a two-page horizontal pager, with the feeds page at 0 and the vertical home/drawer pager
 * at 1, and opens on page 1. Two public methods lock and unlock swiping on that pager. A home
 * intent that arrives while the activity is visible puts the pager back on page 1 and calls
 * redirectToHome on every HomeCallInterface fragment that has a view. startPomodoro writes the
 * timer state that HomeScreenViewModel reads.
 */
package com.app.flowlauncher.homeScreen

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.databinding.ActivityHomeBinding
import com.app.flowlauncher.feeds.FeedsFragment

class HomeActivity : BaseActivity() {
    private lateinit var binding: ActivityHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.homePager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2

            override fun createFragment(position: Int): Fragment =
                if (position == 0) FeedsFragment() else HomeVerticalSlidingFragment()
        }
        // Only done on a fresh start; after recreation the page the pager restores is kept.
        if (savedInstanceState == null) binding.homePager.setCurrentItem(1, false)
    }

    fun enableHorizontalSwiping() {
        binding.homePager.isUserInputEnabled = true
    }

    fun disableHorizontalSwiping() {
        binding.homePager.isUserInputEnabled = false
    }

    fun startPomodoro(label: String) {
        val sharedPreferencesHelper = SharedPreferencesHelper(this)
        // The end is stored as an absolute timestamp: now plus the label's minutes, so 45 mins
        // ends 2,700,000 ms from now. The status is written second, and HomeScreenViewModel picks
        // up both values on its next refresh.
        sharedPreferencesHelper.pomodoroTime = System.currentTimeMillis() + Utils.parsePomodoroMinutes(label) * 60_000L
        sharedPreferencesHelper.setPomodoroStatus(SharedPreferencesHelper.POMODORO_RUNNING)
    }

    // Home pressed while in front (paused, not stopped): back to the home page.
    override fun onNewIntent(intent: Intent) {
        // STARTED or later means the activity was visible when the intent came. A stopped activity
        // keeps whatever pages it was on.
        val inFront = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        super.onNewIntent(intent)
        if (!inFront || !intent.hasCategory(Intent.CATEGORY_HOME)) return
        binding.homePager.currentItem = 1
        // Fragments without a view are skipped.
        supportFragmentManager.fragments.filter { it is HomeCallInterface && it.view != null }
            .forEach { (it as HomeCallInterface).redirectToHome() }
    }
}
