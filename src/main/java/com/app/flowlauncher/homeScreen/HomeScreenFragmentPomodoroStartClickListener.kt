/*
 * Start button listener; handlePomodoroStart vibrates and opens the pomodoro dialog.
 */
package com.app.flowlauncher.homeScreen

import android.view.View

class HomeScreenFragmentPomodoroStartClickListener(private val fragment: HomeScreenFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The fragment reference lives as long as the view holding this listener.
        HomeScreenFragment.handlePomodoroStart(fragment, view)
    }
}
