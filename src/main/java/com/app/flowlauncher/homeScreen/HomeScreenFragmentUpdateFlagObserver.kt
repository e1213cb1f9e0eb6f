/*
 * Forwards the update-available flag to handleUpdateFlag, which shows or hides the update banner.
 */
package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class HomeScreenFragmentUpdateFlagObserver(private val fragment: HomeScreenFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        HomeScreenFragment.handleUpdateFlag(fragment, value)
    }
}
