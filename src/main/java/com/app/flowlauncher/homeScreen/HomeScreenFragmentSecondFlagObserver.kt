package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class HomeScreenFragmentSecondFlagObserver(private val fragment: HomeScreenFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        // Kept apart from the first flag observer so each stream has its own handler.
        HomeScreenFragment.handleSecondFlag(fragment, value as Boolean)
    }
}
