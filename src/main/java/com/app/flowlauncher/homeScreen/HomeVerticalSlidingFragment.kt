/*
 * Hosts a two-page vertical ViewPager2, built by VerticalViewPagerAdapter with a fade transformer,
 * and holds it on page 0 while the pomodoro status in preferences is anything other than
 * "POMODORO_STOPPED". When a page is selected it tells HomeActivity to enable horizontal swiping
 * on page 0 and disable it on page 1. On each resume it plays at most one first-run Lottie hint,
 * the feed hint before the swipe-up hint. It hides that hint after 3 seconds and records it as
 * played. The binding lives from onCreateView to onDestroyView, so delayed work reaches views
 * through the nullable _binding.
 */
package com.app.flowlauncher.homeScreen

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.allApps.BaseFragment
import com.app.flowlauncher.databinding.FragHomeVerticalSlidingBinding
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject

class HomeVerticalSlidingFragment : BaseFragment(), HomeCallInterface {
    private var _binding: FragHomeVerticalSlidingBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; code that may run after the view
     * is gone uses _binding instead.
     */
    private val binding get() = _binding!!
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragHomeVerticalSlidingBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Must be injected before onViewCreated and onResume, since the page callback and
     * playLottieAnim read it.
     */
    @Inject lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity?.let leaves the adapter null when the fragment has no activity.
        binding.verticalViewPager.adapter = activity?.let { VerticalViewPagerAdapter(it, 2) }
        binding.verticalViewPager.setPageTransformer(FadeVerticalPageTransformer())
        // Keeps one page on each side of the current one alive; with two pages, both stay built.
        binding.verticalViewPager.setOffscreenPageLimit(1)

        binding.verticalViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // While focus mode runs, the apps drawer stays locked and the user is kept on the home page
                if (position == 0) {
                    // Any status other than exactly "POMODORO_STOPPED" counts as focus mode
                    // running.
                    if (sharedPreferencesHelper.getPomodoroStatus() != "POMODORO_STOPPED") {
                        // While dragging from page 0 toward page 1, position stays 0, so setting
                        // the current item back to 0 pulls the pager home.
                        binding.verticalViewPager.currentItem = 0
                        Snackbar.make(binding.root, "Only Home-screen apps can be accessed in focus mode. To access apps drawer, stop focus mode.", Snackbar.LENGTH_LONG).allowInfiniteLines().show()
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    // Unchecked cast; this throws ClassCastException if the host activity is not a
                    // HomeActivity.
                    0 -> (activity as HomeActivity).enableHorizontalSwiping()
                    1 -> (activity as HomeActivity).disableHorizontalSwiping()
                }
            }
        })
    }
    /**
     * Lets the message wrap instead of staying on one line; if snackbar_text is missing or not a
     * TextView, the as? cast yields null and the snackbar comes back unchanged.
     */
    fun Snackbar.allowInfiniteLines(): Snackbar {
        val textView = this.view.findViewById<View>(R.id.snackbar_text) as? TextView
        textView?.isSingleLine = false
        return this
    }

    private fun playLottieAnim(){
        try {
            // The swipe-up hint shows only on a later resume, after the feed hint has been marked
            // played.
            if (!sharedPreferencesHelper.feedFtuxPlayed) {
                binding.feedsAnim.visibility = View.VISIBLE
                binding.feedsAnim.playAnimation()

                // Runs after 3000 ms; if the activity is gone by then, nothing runs and the flag
                // stays unset, so the hint plays again on the next resume.
                Handler().postDelayed({
                    activity?.runOnUiThread {
                        // The view may have been destroyed during the delay, hence the null-safe
                        // _binding access.
                        _binding?.feedsAnim?.visibility = View.GONE
                        _binding?.feedsAnim?.cancelAnimation()
                        sharedPreferencesHelper.setFeedFtuxPlayed()
                    }
                }, 3000)
            } else if (!sharedPreferencesHelper.appsFtuxPlayed) {
                binding.swipeUpAnim.visibility = View.VISIBLE
                binding.swipeUpAnim.playAnimation()

                Handler().postDelayed({
                    activity?.runOnUiThread {

                        _binding?.swipeUpAnim?.visibility = View.GONE
                        _binding?.swipeUpAnim?.cancelAnimation()
                        sharedPreferencesHelper.setAppsFtuxPlayed()
                    }
                }, 3000)
            }
        } catch (e: Exception) {
            // Any failure is reported to Crashlytics and the hint is skipped rather than crashing
            // resume.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
    override fun onResume() {
        super.onResume()
        Log.i("Lifecycle","Sliding onResume " + hashCode())
        // Runs on every resume; the played flags stop a hint from repeating once set.
        playLottieAnim()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.i("Lifecycle","Sliding Destroy View " + hashCode())
        // Drops the binding so the destroyed view hierarchy is not kept.
        _binding = null
    }

    override fun redirectToHome() {
        // Sends the pager back to page 0; throws if called while the fragment has no view.
        binding.verticalViewPager.currentItem = 0
    }

    override fun updateShared(changedPackageName: String) {}
}
