package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class AppsDrawerFragmentListObserver(private val fragment: AppsDrawerFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        // Star projection: only the List itself is checked, not its element types.
        AppsDrawerFragment.handleList(fragment, value as List<*>)
    }
}
