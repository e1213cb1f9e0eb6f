/*
 * Passes each MeetingModel delivered to this Observer on to HomeScreenFragment.handleMeeting,
 * together with the fragment it was built with.
 */
package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer
import com.app.flowlauncher.feeds.MeetingModel

class HomeScreenFragmentMeetingObserver(private val fragment: HomeScreenFragment) : Observer<MeetingModel> {
    override fun onChanged(value: MeetingModel) {
        HomeScreenFragment.handleMeeting(fragment, value)
    }
}
