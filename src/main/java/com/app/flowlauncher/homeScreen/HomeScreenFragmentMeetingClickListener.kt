/*
 * Listener for the next-meeting card; HomeScreenFragment.handleMeetingClick opens the event, if
 * one is loaded.
 */
package com.app.flowlauncher.homeScreen

import android.view.View

class HomeScreenFragmentMeetingClickListener(private val fragment: HomeScreenFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Each click forwards the clicked view along with the captured fragment.
        HomeScreenFragment.handleMeetingClick(fragment, view)
    }
}
