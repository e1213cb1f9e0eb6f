package com.app.flowlauncher.homeScreen

import android.view.View

class HomeScreenFragmentPomodoroThirdClickListener(private val fragment: HomeScreenFragment) : View.OnClickListener {
    override fun onClick(view: android.view.View) {
        // The third pomodoro option routes to its own handler on the fragment.
        HomeScreenFragment.handlePomodoroThird(fragment, view)
    }
}
