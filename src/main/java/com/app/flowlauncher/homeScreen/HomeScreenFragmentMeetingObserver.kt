package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer
import com.app.flowlauncher.feeds.MeetingModel

class HomeScreenFragmentMeetingObserver(private val fragment: HomeScreenFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        // Any value that is not a MeetingModel makes this cast throw.
        HomeScreenFragment.handleMeeting(fragment, value as MeetingModel)
    }
}
