package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class AppsDrawerFragmentFlagObserver(private val fragment: AppsDrawerFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        // The cast throws ClassCastException if the emitted value is not a Boolean.
        AppsDrawerFragment.handleFlag(fragment, value as Boolean)
    }
}
