/*
 * Lets the user type a goal and pick one of three fixed durations. The arrow button then starts
 * PomodoroTimerActivity with both values as extras.
 */
package com.app.flowlauncher.settings

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.databinding.ActivityPomodoroBinding

class PomodoroActivity : AppCompatActivity() {
    lateinit var binding: ActivityPomodoroBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPomodoroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.pomodoroHeader.header.text = "Pomodoro"

        setUpSpinner()

        binding.fabArrow.setOnClickListener {
            val i = Intent(this@PomodoroActivity, PomodoroTimerActivity::class.java).apply {
                putExtra("GOAL-TEXT", binding.goalEditText.text.toString())
                // Sends the shown label, such as "45 mins", under "TIMER" rather than a number of
                // minutes.
                putExtra("TIMER", binding.spinner.selectedItem.toString())
            }
            startActivity(i)
        }
    }

    private fun setUpSpinner() {
        // Array order sets the spinner positions, and the first entry is selected until the user
        // picks another.
        val items = arrayOf("25 mins", "45 mins", "1 hour")
        val adapter = ArrayAdapter(this, R.layout.spinner_list_item, items)
        adapter.setDropDownViewResource(R.layout.spinner_list_item)
        binding.spinner.setAdapter(adapter)
    }
}
