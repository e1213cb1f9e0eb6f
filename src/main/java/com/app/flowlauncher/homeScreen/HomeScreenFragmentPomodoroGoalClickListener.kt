/*
 * Goal button listener; HomeScreenFragment.handlePomodoroGoal opens PomodoroActivity.
 */
package com.app.flowlauncher.homeScreen

import android.view.View

class HomeScreenFragmentPomodoroGoalClickListener(private val fragment: HomeScreenFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        HomeScreenFragment.handlePomodoroGoal(fragment, view)
    }
}
