/*
 * Holds the home screen's LiveData and the pomodoro state machine, which is stored through
 * SharedPreferencesHelper. The status is RUNNING, PAUSED or STOPPED. pomodoroTime is an end
 * timestamp while running, the remaining milliseconds while paused, and 0 once stopped. Pause,
 * resume and stop go through setPomodoro, which writes both values and then recomputes the text
 * and flag.
 */
package com.app.flowlauncher.homeScreen

import android.app.Application
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.SharedPreferencesHelper.Companion.POMODORO_PAUSED
import com.app.flowlauncher.SharedPreferencesHelper.Companion.POMODORO_RUNNING
import com.app.flowlauncher.SharedPreferencesHelper.Companion.POMODORO_STOPPED
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.feeds.MeetingModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class HomeScreenViewModel(application: Application) : AndroidViewModel(application) {
    private val sharedPreferencesHelper = SharedPreferencesHelper(application)
    val favorites = MutableLiveData<List<AppInfoModel>>()
    val focusTimeLeft = MutableLiveData<String>()
    val focusOn = MutableLiveData<Boolean>()
    val updateAvailable = MutableLiveData<Boolean>()
    val nextMeeting = MutableLiveData<MeetingModel>()
    /**
     * Read from preferences on every access, so a status written elsewhere, such as by
     * HomeActivity.startPomodoro, is seen at once.
     */
    val pomodoroStatus get() = sharedPreferencesHelper.getPomodoroStatus()

    fun load() {
        val apps = Utils.getLaunchableApps(getApplication()).associateBy { it.componentKey }
        // Keeps the stored favourite order and drops keys that no longer match a launchable app.
        favorites.value = sharedPreferencesHelper.favorites.mapNotNull { apps[it] }
        MeetingModel.getNextMeeting(getApplication())?.let { nextMeeting.value = it }
        refreshPomodoro()
    }

    fun refreshPomodoro() {
        val now = System.currentTimeMillis()
        // An expired running timer is switched to STOPPED before the text and flag are computed.
        if (pomodoroStatus == POMODORO_RUNNING && now >= sharedPreferencesHelper.pomodoroTime) {
            sharedPreferencesHelper.setPomodoroStatus(POMODORO_STOPPED)
        }
        // A running timer with 600,000 ms left gives 600 s, shown as 10:00.
        val left = (if (pomodoroStatus == POMODORO_RUNNING) sharedPreferencesHelper.pomodoroTime - now
        else sharedPreferencesHelper.pomodoroTime) / 1000
        focusTimeLeft.value = if (pomodoroStatus == POMODORO_PAUSED) "Paused" else "%02d:%02d".format(left / 60, left % 60)
        // True for both RUNNING and PAUSED.
        focusOn.value = pomodoroStatus != POMODORO_STOPPED
    }

    private fun setPomodoro(status: String, time: Long) {
        sharedPreferencesHelper.pomodoroTime = time
        sharedPreferencesHelper.setPomodoroStatus(status)
        refreshPomodoro()
    }

    fun pausePomodoro() {
        // Turns the end timestamp into remaining time: a timer ending 1,500,000 ms from now stores
        // 1,500,000.
        if (pomodoroStatus == POMODORO_RUNNING) setPomodoro(POMODORO_PAUSED, sharedPreferencesHelper.pomodoroTime - System.currentTimeMillis())
    }

    fun resumePomodoro() {
        // Turns the remaining time back into an end timestamp counted from now, so the time spent
        // paused is not counted.
        if (pomodoroStatus == POMODORO_PAUSED) setPomodoro(POMODORO_RUNNING, sharedPreferencesHelper.pomodoroTime + System.currentTimeMillis())
    }

    fun stopPomodoro() = setPomodoro(POMODORO_STOPPED, 0)

    fun checkUpdate() {
        val app = getApplication<Application>()
        val installed = PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0))
        // getLong returns 0 for a key with no value, which keeps the banner hidden.
        updateAvailable.value = FirebaseRemoteConfig.getInstance().getLong("latest_version_code") > installed
    }
}
