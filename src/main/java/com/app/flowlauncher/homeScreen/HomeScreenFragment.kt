/*
 * Shows the home page: clock and date, favourite apps, a focus timer with start, pause, resume,
 * stop and goal controls, a next-meeting card and an update banner. HomeScreenViewModel holds the
 * state as LiveData. One small observer or click-listener class per control passes the fragment to
 * a companion handle method. While the view is resumed, a loop redraws the clock every second and
 * asks the model to refresh the timer. A separate coroutine checks for an update once remote
 * config is set up. Every handler reads binding, so it must only run while the view exists.
 */
package com.app.flowlauncher.homeScreen

import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.allApps.BaseFragment
import com.app.flowlauncher.databinding.FragmentHomeScreenBinding
import com.app.flowlauncher.feeds.MeetingModel
import com.app.flowlauncher.settings.PomodoroActivity
import com.app.flowlauncher.settings.PomodoroDialog
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeScreenFragment : BaseFragment() {
    private var _binding: FragmentHomeScreenBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView. Observers and coroutines are tied to
     * viewLifecycleOwner, so they stop before that.
     */
    private val binding get() = _binding!!
    lateinit var viewModel: HomeScreenViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))[HomeScreenViewModel::class.java]
        viewModel.favorites.observe(viewLifecycleOwner, HomeScreenFragmentListObserver(this))
        viewModel.focusTimeLeft.observe(viewLifecycleOwner, HomeScreenFragmentTextObserver(this))
        viewModel.focusOn.observe(viewLifecycleOwner, HomeScreenFragmentFocusFlagObserver(this))
        viewModel.updateAvailable.observe(viewLifecycleOwner, HomeScreenFragmentUpdateFlagObserver(this))
        viewModel.nextMeeting.observe(viewLifecycleOwner, HomeScreenFragmentMeetingObserver(this))
        binding.startFocus.setOnClickListener(HomeScreenFragmentPomodoroStartClickListener(this))
        binding.pauseFocus.setOnClickListener(HomeScreenFragmentPomodoroPauseClickListener(this))
        binding.stopFocus.setOnClickListener(HomeScreenFragmentPomodoroStopClickListener(this))
        binding.goalFocus.setOnClickListener(HomeScreenFragmentPomodoroGoalClickListener(this))
        binding.resumeFocus.setOnClickListener(HomeScreenFragmentResumeClickListener(this))
        binding.updateBanner.setOnClickListener(HomeScreenFragmentUpdateClickListener(this))
        binding.meetingCard.setOnClickListener(HomeScreenFragmentMeetingClickListener(this))
        // checkUpdate runs only after initFirebaseRemoteConfigSuspend returns, so the comparison
        // sees whatever values that call loaded.
        viewLifecycleOwner.lifecycleScope.launch {
            initFirebaseRemoteConfigSuspend()
            viewModel.checkUpdate()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The block starts again each time the view reaches RESUMED and is cancelled when it
            // drops below. Cancellation ends the endless loop at its delay. load refreshes
            // favourites, meeting and timer once per resume.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.load()
                while (true) {
                    // The clock follows the device's 12/24-hour setting. The date uses a fixed
                    // pattern of full weekday, day number and month name.
                    binding.clock.text = DateFormat.getTimeFormat(context).format(Date())
                    binding.date.text = DateFormat.format("EEEE, d MMMM", Date())
                    delay(1000)
                    // Refreshing after the delay means an expired timer is noticed within about a
                    // second.
                    viewModel.refreshPomodoro()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun handleList(fragment: HomeScreenFragment, list: List<*>) {
            val layout = fragment.binding.favoritesLayout
            // The row list is rebuilt from scratch on every change, in list order. Entries that
            // are not AppInfoModel are skipped.
            layout.removeAllViews()
            list.filterIsInstance<AppInfoModel>().forEach { app ->
                layout.addView(TextView(layout.context).apply {
                    text = app.labelName
                    textSize = 22f
                    // The padding values are in pixels.
                    setPadding(0, 16, 0, 16)
                    setOnClickListener { Utils.launchApp(context, app) }
                })
            }
        }

        fun handleText(fragment: HomeScreenFragment, text: String) {
            fragment.binding.focusTimeText.text = text
        }

        fun handleFocusFlag(fragment: HomeScreenFragment, focusOn: Boolean) {
            // The paused state is read straight from preferences to choose between the pause and
            // resume buttons.
            val paused = fragment.viewModel.pomodoroStatus == SharedPreferencesHelper.POMODORO_PAUSED
            with(fragment.binding) {
                // With focus on, the time, stop and pause-or-resume are shown. With focus off,
                // start and goal are shown instead.
                focusTimeText.isVisible = focusOn
                startFocus.isVisible = !focusOn
                goalFocus.isVisible = !focusOn
                stopFocus.isVisible = focusOn
                pauseFocus.isVisible = focusOn && !paused
                resumeFocus.isVisible = focusOn && paused
            }
        }

        fun handleUpdateFlag(fragment: HomeScreenFragment, updateAvailable: Boolean) {
            fragment.binding.updateBanner.isVisible = updateAvailable
        }

        fun handleMeeting(fragment: HomeScreenFragment, meeting: MeetingModel) {
            // This only ever shows the card, so it stays hidden until a first meeting arrives.
            fragment.binding.meetingCard.isVisible = true
            fragment.binding.meetingCard.text = "Next: " + meeting.describe(fragment.requireContext())
        }

        fun handlePomodoroStart(fragment: HomeScreenFragment, view: View) {
            Utils.vibrate(view)
            // The dialog is shown as a child fragment under the tag pomodoro.
            PomodoroDialog().show(fragment.childFragmentManager, "pomodoro")
        }

        fun handlePomodoroPause(fragment: HomeScreenFragment, view: View) = fragment.viewModel.pausePomodoro()

        fun handlePomodoroStop(fragment: HomeScreenFragment, view: View) = fragment.viewModel.stopPomodoro()

        fun handlePomodoroGoal(fragment: HomeScreenFragment, view: View) =
            fragment.startActivity(Intent(view.context, PomodoroActivity::class.java))

        fun handleResumeClick(fragment: HomeScreenFragment, view: View) = fragment.viewModel.resumePomodoro()

        fun handleUpdateClick(fragment: HomeScreenFragment, view: View) = Utils.openStoreListing(view.context)

        fun handleMeetingClick(fragment: HomeScreenFragment, view: View) {
            // Does nothing when no meeting has been loaded. Otherwise it opens the calendar event
            // by its id, so id 42 opens events/42.
            val meeting = fragment.viewModel.nextMeeting.value ?: return
            fragment.startActivity(Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, meeting.id)))
        }
    }
}
