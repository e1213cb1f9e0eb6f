/*
 * Stop button listener; handlePomodoroStop sets the timer to stopped with zero time.
 */
package com.app.flowlauncher.homeScreen

import android.view.View

class HomeScreenFragmentPomodoroStopClickListener(private val fragment: HomeScreenFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        HomeScreenFragment.handlePomodoroStop(fragment, view)
    }
}
