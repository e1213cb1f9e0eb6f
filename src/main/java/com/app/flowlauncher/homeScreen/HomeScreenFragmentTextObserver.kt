package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class HomeScreenFragmentTextObserver(private val fragment: HomeScreenFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        // A non-String emission makes this cast fail with ClassCastException.
        HomeScreenFragment.handleText(fragment, value as String)
    }
}
