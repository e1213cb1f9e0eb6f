/*
 * Adapts the stored feed ids to cards built in code; each row is a vertical LinearLayout filled by
 * one of five holder types. getItemViewType caps ids at 0, so -1 to -4 select the date, calendar,
 * screen time and habit cards, and every positive app widget id shares type 0. Holders reach
 * shared state through the owning FeedsFragment: its preferences helper, AppWidgetHost, calendar
 * permission launcher and openEditDialog. widgetIds is a snapshot, so refresh must be called after
 * the stored list changes.
 */
package com.app.flowlauncher.feeds

import android.Manifest
import android.app.AppOpsManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.Intent
import android.provider.AlarmClock
import android.provider.CalendarContract
import android.provider.Settings
import android.text.format.DateFormat
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.Utils
import java.time.LocalDate
import java.util.Date

class MyFeedsAdapter(val fragment: FeedsFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var widgetIds = emptyList<Int>()
    /**
     * A getter, so it always returns the fragment's current helper, which must already be set when
     * binding starts.
     */
    val sharedPreferencesHelper get() = fragment.sharedPreferencesHelper

    fun refresh() {
        widgetIds = sharedPreferencesHelper.widgetIds
        notifyDataSetChanged()
    }

    override fun getItemCount() = widgetIds.size

    /**
     * Ids [-1, -4, 7, 12] give types -1, -4, 0, 0; a negative id outside -1..-4 also falls through
     * to AppWidgetViewHolder.
     */
    override fun getItemViewType(position: Int) = widgetIds[position].coerceAtMost(0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val card = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 24, 32, 24)
            // Full width, with height wrapping the content.
            layoutParams = RecyclerView.LayoutParams(-1, -2)
        }
        return when (viewType) {
            DATE -> DateWidgetViewHolder(card)
            CALENDAR -> CalenderWidgetViewHolder(card)
            SCREEN_TIME -> ScreenTimeWidgetViewHolder(card)
            HABIT_TRACKER -> HabitTrackerWidgetViewHolder(card)
            else -> AppWidgetViewHolder(card)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val widgetId = widgetIds[position]
        // Built-in cards open the edit dialog on a long press; app widgets do this in their own
        // touch handling.
        if (widgetId < 0) holder.itemView.setOnLongClickListener {
            fragment.openEditDialog(widgetId)
            true
        }
        when (holder) {
            is DateWidgetViewHolder -> holder.bind(this)
            is CalenderWidgetViewHolder -> holder.bind(this)
            is ScreenTimeWidgetViewHolder -> holder.bind(this)
            is HabitTrackerWidgetViewHolder -> holder.bind(this, widgetId.toLong())
            is AppWidgetViewHolder -> holder.bind(this, position)
        }
    }

    class DateWidgetViewHolder(val card: LinearLayout) : RecyclerView.ViewHolder(card) {
        /**
         * Created during construction, so it becomes the card's first child.
         */
        val dateText = textView(card, 28f)

        fun bind(adapter: MyFeedsAdapter) {
            // Full weekday, day of month and full month name, read at bind time; the text updates
            // only when the card is rebound.
            dateText.text = DateFormat.format("EEEE, d MMMM", Date())
            card.setOnClickListener(DateWidgetViewHolderClickListener(adapter, this))
        }

        companion object {
            fun handleClick(adapter: MyFeedsAdapter, holder: DateWidgetViewHolder, view: View) =
                adapter.fragment.startActivity(Intent(AlarmClock.ACTION_SHOW_ALARMS))
        }
    }

    class CalenderWidgetViewHolder(val card: LinearLayout) : RecyclerView.ViewHolder(card) {
        val meetingText = textView(card, 18f)

        fun bind(adapter: MyFeedsAdapter) {
            // getNextMeeting returns null without permission, so the permission check comes first
            // and shows the prompt rather than "No more meetings today".
            val meeting = MeetingModel.getNextMeeting(card.context)
            meetingText.text = when {
                !MeetingModel.hasPermission(card.context) -> "Tap to show today's meetings"
                meeting == null -> "No more meetings today"
                else -> meeting.describe(card.context)
            }
            card.setOnClickListener(CalenderWidgetViewHolderClickListener(adapter))
        }

        companion object {
            /**
             * Without permission it asks for it, and calendarPermission's callback refreshes the
             * feed; with permission it opens the calendar app's time view.
             */
            fun handleClick(adapter: MyFeedsAdapter, view: View) {
                if (!MeetingModel.hasPermission(view.context)) adapter.fragment.calendarPermission.launch(Manifest.permission.READ_CALENDAR)
                else adapter.fragment.startActivity(Intent(Intent.ACTION_VIEW,
                    CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build()))
            }
        }
    }

    class ScreenTimeWidgetViewHolder(val card: LinearLayout) : RecyclerView.ViewHolder(card) {
        val screenTimeText = textView(card, 18f)

        fun bind(adapter: MyFeedsAdapter) {
            // Sums today's foreground time over all packages; under a minute formats as "", so
            // "0m" is shown.
            screenTimeText.text = if (!hasUsageAccess(card.context)) "Tap to allow usage access for screen time"
            else "Screen time today: " + Utils.formatUsageTime(Utils.getTodayUsage(card.context).values.sum()).ifEmpty { "0m" }
            card.setOnTouchListener(ScreenTimeWidgetViewHolderTouchListener(adapter, this))
        }

        companion object {
            /**
             * Returns true only for MODE_ALLOWED; any other mode counts as no access.
             */
            @Suppress("DEPRECATION")
            fun hasUsageAccess(context: Context) = context.getSystemService(AppOpsManager::class.java).checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED

            fun handleTouch(adapter: MyFeedsAdapter, holder: ScreenTimeWidgetViewHolder, view: View, event: MotionEvent): Boolean {
                // Only a finger lift while access is missing opens the settings screen and
                // consumes the event; every other event returns false and is handled normally.
                if (event.action != MotionEvent.ACTION_UP || hasUsageAccess(view.context)) return false
                adapter.fragment.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                return true
            }
        }
    }

    class HabitTrackerWidgetViewHolder(val card: LinearLayout) : RecyclerView.ViewHolder(card) {
        /**
         * Created here but added in init after the title, so the children are title, list, button.
         */
        val habitsList = ListView(card.context)
        val addButton = Button(card.context).apply { text = "Add habit" }
        /**
         * Set by bind; the companion handlers read adapter, widgetId and habits from the holder.
         */
        lateinit var adapter: MyFeedsAdapter
        var widgetId = 0L
        var habits = emptyList<String>()

        init {
            textView(card, 18f).text = "Habits"
            card.addView(habitsList)
            card.addView(addButton)
        }

        fun bind(adapter: MyFeedsAdapter, widgetId: Long) {
            this.adapter = adapter
            this.widgetId = widgetId
            habits = adapter.sharedPreferencesHelper.getHabits(widgetId)
            // today() is the local ISO date, so done marks start empty on each new local day.
            val done = adapter.sharedPreferencesHelper.getDoneHabits(widgetId, today())
            habitsList.adapter = ArrayAdapter(card.context, android.R.layout.simple_list_item_1,
                habits.map { (if (it in done) "✓ " else "○ ") + it })
            // Height is 48 dp per habit, so the list shows every row without scrolling inside the
            // feed: 3 habits at density 2.0 give 288 px, and none gives 0.
            habitsList.layoutParams = LinearLayout.LayoutParams(-1, Utils.dpToPx(48, card.context) * habits.size)
            habitsList.onItemClickListener = HabitTrackerWidgetViewHolderItemClickListener(this)
            addButton.setOnClickListener(HabitTrackerWidgetViewHolderClickListener(adapter, widgetId, this))
        }

        companion object {
            fun today() = LocalDate.now().toString()

            fun handleClick(adapter: MyFeedsAdapter, id: Long, holder: HabitTrackerWidgetViewHolder, view: View) {
                val input = EditText(view.context).apply { hint = "Habit" }
                AlertDialog.Builder(view.context).setTitle("New habit").setView(input)
                    .setPositiveButton("Add") { _, _ ->
                        val name = input.text.toString().trim()
                        // Appends to the stored habits; duplicate names are allowed and then share
                        // one done state, because done marks are matched by name.
                        if (name.isNotEmpty()) adapter.sharedPreferencesHelper.setHabits(id, adapter.sharedPreferencesHelper.getHabits(id) + name)
                        holder.bind(adapter, id)
                    }.setNegativeButton("Cancel", null).show()
            }

            fun handleItemClick(holder: HabitTrackerWidgetViewHolder, parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val helper = holder.adapter.sharedPreferencesHelper
                // habits and the list rows come from the same bind, so position maps to the habit
                // shown.
                val habit = holder.habits[position]
                val done = helper.getDoneHabits(holder.widgetId, today())
                // If the habit is marked done today, its first match is removed; otherwise it is
                // added.
                helper.setDoneHabits(holder.widgetId, today(), if (habit in done) done - habit else done + habit)
                holder.bind(holder.adapter, holder.widgetId)
            }
        }
    }

    class AppWidgetViewHolder(val card: LinearLayout) : RecyclerView.ViewHolder(card) {
        /**
         * The pending long-press action, kept on the holder so the matching UP or CANCEL can
         * remove it.
         */
        var pendingLongPress: Runnable? = null

        fun bind(adapter: MyFeedsAdapter, position: Int) {
            // A recycled holder may still contain an earlier widget's view, so the card is cleared
            // first.
            card.removeAllViews()
            val widgetId = adapter.widgetIds[position]
            // Without provider info there is nothing to show, so the card stays empty.
            val info = AppWidgetManager.getInstance(card.context).getAppWidgetInfo(widgetId) ?: return
            val hostView = adapter.fragment.appWidgetHost.createView(card.context.applicationContext, widgetId, info)
            val height = adapter.sharedPreferencesHelper.getWidgetHeight(widgetId)
            // A stored dp height is converted to pixels; 0 means wrap content (-2), and the width
            // always matches the parent (-1).
            card.addView(hostView, -1, if (height > 0) Utils.dpToPx(height, card.context) else -2)
            hostView.setOnTouchListener(AppWidgetViewHolderTouchListener(this, adapter, position, info))
        }

        companion object {
            fun handleTouch(holder: AppWidgetViewHolder, adapter: MyFeedsAdapter, position: Int, info: AppWidgetProviderInfo,
                            view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // The id is read at press time from the adapter's current snapshot.
                        val widgetId = adapter.widgetIds[position]
                        holder.pendingLongPress = Runnable { adapter.fragment.openEditDialog(widgetId) }
                        // Fires after the system long-press timeout unless it is cancelled first,
                        // opening the edit dialog for this widget.
                        view.postDelayed(holder.pendingLongPress, ViewConfiguration.getLongPressTimeout().toLong())
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.removeCallbacks(holder.pendingLongPress)
                }
                // Returns true for every action, so this view keeps receiving the gesture through
                // UP or CANCEL.
                return true
            }
        }
    }

    companion object {
        /**
         * These match the default widgetIds in SharedPreferencesHelper and double as view types.
         */
        const val DATE = -1
        const val CALENDAR = -2
        const val SCREEN_TIME = -3
        const val HABIT_TRACKER = -4

        /**
         * Creates a TextView and appends it to the card at once, so the order of calls sets the
         * order of children.
         */
        fun textView(card: LinearLayout, size: Float) = TextView(card.context).apply {
            textSize = size
            card.addView(this)
        }
    }
}
