/*
 * Fills the vertical pager: position 0 is the home screen and every later position is the app
 * drawer. The caller chooses the page count.
 */
package com.app.flowlauncher.homeScreen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class VerticalViewPagerAdapter(activity: FragmentActivity, private val pageCount: Int) : FragmentStateAdapter(activity) {
    override fun getItemCount() = pageCount

    override fun createFragment(position: Int): Fragment = if (position == 0) HomeScreenFragment() else AppsDrawerFragment()
}
