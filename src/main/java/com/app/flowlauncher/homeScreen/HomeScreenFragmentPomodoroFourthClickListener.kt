package com.app.flowlauncher.homeScreen

import android.view.View

class HomeScreenFragmentPomodoroFourthClickListener(private val fragment: HomeScreenFragment) : View.OnClickListener {
    override fun onClick(view: android.view.View) {
        // The fourth pomodoro option routes to its own handler on the fragment.
        HomeScreenFragment.handlePomodoroFourth(fragment, view)
    }
}
