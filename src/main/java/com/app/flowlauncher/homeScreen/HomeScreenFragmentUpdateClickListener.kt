/*
 * Routes each click on its view to HomeScreenFragment.handleUpdateClick, passing the stored
 * fragment.
 */
package com.app.flowlauncher.homeScreen

import android.view.View

class HomeScreenFragmentUpdateClickListener(private val fragment: HomeScreenFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        HomeScreenFragment.handleUpdateClick(fragment, view)
    }
}
