/*
 * Hands each observed list, with its element type unchecked, to HomeScreenFragment.handleList for
 * the stored fragment.
 */
package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class HomeScreenFragmentListObserver(private val fragment: HomeScreenFragment) : Observer<List<*>> {
    override fun onChanged(value: List<*>) {
        HomeScreenFragment.handleList(fragment, value)
    }
}
