/*
 * Forwards each observed String to HomeScreenFragment.handleText, together with the fragment given
 * at construction.
 */
package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class HomeScreenFragmentTextObserver(private val fragment: HomeScreenFragment) : Observer<String> {
    override fun onChanged(value: String) {
        HomeScreenFragment.handleText(fragment, value)
    }
}
