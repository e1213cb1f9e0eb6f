package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class AppsDrawerFragmentTextObserver(private val fragment: AppsDrawerFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        // A non-String emission makes this cast throw instead of being skipped.
        AppsDrawerFragment.handleText(fragment, value as String)
    }
}
