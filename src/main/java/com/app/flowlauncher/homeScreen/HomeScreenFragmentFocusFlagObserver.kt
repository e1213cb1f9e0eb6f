/*
 * Forwards each focus on/off value to HomeScreenFragment.handleFocusFlag, which swaps the timer
 * buttons.
 */
package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class HomeScreenFragmentFocusFlagObserver(private val fragment: HomeScreenFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        HomeScreenFragment.handleFocusFlag(fragment, value)
    }
}
