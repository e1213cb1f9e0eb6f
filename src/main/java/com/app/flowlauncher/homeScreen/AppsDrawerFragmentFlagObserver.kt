/*
 * Hands each Boolean that an androidx Observer receives to AppsDrawerFragment.handleFlag, along
 * with the stored fragment.
 */
package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class AppsDrawerFragmentFlagObserver(private val fragment: AppsDrawerFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        AppsDrawerFragment.handleFlag(fragment, value)
    }
}
