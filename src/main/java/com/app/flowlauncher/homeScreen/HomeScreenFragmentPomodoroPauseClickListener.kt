/*
 * Pause button listener; handlePomodoroPause pauses only a running timer.
 */
package com.app.flowlauncher.homeScreen

import android.view.View

class HomeScreenFragmentPomodoroPauseClickListener(private val fragment: HomeScreenFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        HomeScreenFragment.handlePomodoroPause(fragment, view)
    }
}
