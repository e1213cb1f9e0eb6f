package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class HomeScreenFragmentFocusFlagObserver(private val fragment: HomeScreenFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        // Throws ClassCastException when the emitted value is anything but a Boolean.
        HomeScreenFragment.handleFocusFlag(fragment, value as Boolean)
    }
}
