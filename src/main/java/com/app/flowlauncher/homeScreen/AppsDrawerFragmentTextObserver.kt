/*
 * Hands each observed String to AppsDrawerFragment.handleText, together with the fragment given at
 * construction.
 */
package com.app.flowlauncher.homeScreen

import androidx.lifecycle.Observer

class AppsDrawerFragmentTextObserver(private val fragment: AppsDrawerFragment) : Observer<String> {
    override fun onChanged(value: String) {
        AppsDrawerFragment.handleText(fragment, value)
    }
}
