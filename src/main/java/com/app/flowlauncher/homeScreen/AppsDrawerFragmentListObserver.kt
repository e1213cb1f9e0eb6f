/*
 * Passes each observed list, with its element type unchecked, to AppsDrawerFragment.handleList for
 * the stored fragment.
 */
package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class AppsDrawerFragmentListObserver(private val fragment: AppsDrawerFragment) : Observer<List<*>> {
    override fun onChanged(value: List<*>) {
        AppsDrawerFragment.handleList(fragment, value)
    }
}
