/*
 * Full-screen countdown showing a goal line from the GOAL-TEXT extra and a timer for the TIMER
 * label, which defaults to 25 mins. The time is drawn once before the timer starts, then on each
 * one-second tick, and is replaced by Done! at the end. The timer is cancelled in onDestroy, so
 * its callbacks stop with the activity.
 */
package com.app.flowlauncher.settings

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.Utils.Utils

class PomodoroTimerActivity : BaseActivity() {
    lateinit var goalText: TextView
    lateinit var timerText: TextView
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goalText = TextView(this).apply { textSize = 22f; text = intent.getStringExtra("GOAL-TEXT") }
        timerText = TextView(this).apply { textSize = 64f }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(goalText)
            addView(timerText)
        })
        val minutes = Utils.parsePomodoroMinutes(intent.getStringExtra("TIMER") ?: "25 mins")
        showTimeLeft(minutes * 60_000L)
        countDownTimer = object : CountDownTimer(minutes * 60_000L, 1000) {
            override fun onTick(millisUntilFinished: Long) = showTimeLeft(millisUntilFinished)

            override fun onFinish() {
                timerText.text = "Done!"
            }
        }.start()
    }

    private fun showTimeLeft(ms: Long) {
        // Rounds up to whole seconds: 2,699,000 ms shows 44:59 and 2,699,001 ms shows 45:00. Any
        // last fraction of a second shows 00:01 rather than 00:00.
        val seconds = (ms + 999) / 1000
        timerText.text = "%02d:%02d".format(seconds / 60, seconds % 60)
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
