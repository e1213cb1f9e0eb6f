package com.app.flowlauncher.homeScreen

import android.view.View

class HomeScreenFragmentPomodoroSecondClickListener(private val fragment: HomeScreenFragment) : View.OnClickListener {
    override fun onClick(view: android.view.View) {
        // The second pomodoro option routes to its own handler on the fragment.
        HomeScreenFragment.handlePomodoroSecond(fragment, view)
    }
}
