package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class HomeScreenFragmentListObserver(private val fragment: HomeScreenFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        // Only the List type is verified; elements are passed on unchecked.
        HomeScreenFragment.handleList(fragment, value as List<*>)
    }
}
