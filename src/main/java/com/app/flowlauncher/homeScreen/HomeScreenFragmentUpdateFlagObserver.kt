package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class HomeScreenFragmentUpdateFlagObserver(private val fragment: HomeScreenFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        HomeScreenFragment.handleUpdateFlag(fragment, value as Boolean)
    }
}
