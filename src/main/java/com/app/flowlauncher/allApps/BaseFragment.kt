/*
 * Common fragment base whose onAttach gives a HomeVerticalSlidingFragment a new
 * SharedPreferencesHelper built from the attaching context; other subclasses get nothing here.
 */
package com.app.flowlauncher.allApps

import android.content.Context
import androidx.fragment.app.Fragment
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.homeScreen.HomeVerticalSlidingFragment

open class BaseFragment : Fragment() {
    // Hands the injected members to every instance, also to those the FragmentManager re-creates.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (this is HomeVerticalSlidingFragment) sharedPreferencesHelper = SharedPreferencesHelper(context)
    }
}
