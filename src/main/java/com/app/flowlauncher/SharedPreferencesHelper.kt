/*
 * Wraps one private SharedPreferences file with typed accessors for onboarding flags, focus-timer
 * state, the icon setting, favorites, feed widget ids and heights, and habits. Lists are kept as
 * one string joined by newlines, so every read parses the whole value and every write replaces it.
 * Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.app.flowlauncher

import android.content.Context

class SharedPreferencesHelper(context: Context) {
    private val prefs = context.getSharedPreferences("flow_launcher", Context.MODE_PRIVATE)

    /**
     * Empty pieces are dropped, and the default applies only when the key was never written; an
     * empty list is stored as "", which reads back as an empty list rather than the default.
     */
    private fun getList(key: String, default: List<String> = emptyList()) =
        prefs.getString(key, null)?.split("\n")?.filter { it.isNotEmpty() } ?: default

    /**
     * An entry that contains a newline comes back as two entries on the next read.
     */
    private fun putList(key: String, list: List<String>) = prefs.edit().putString(key, list.joinToString("\n")).apply()

    val feedFtuxPlayed get() = prefs.getBoolean("feed_ftux_played", false)
    fun setFeedFtuxPlayed() = prefs.edit().putBoolean("feed_ftux_played", true).apply()

    val appsFtuxPlayed get() = prefs.getBoolean("apps_ftux_played", false)
    fun setAppsFtuxPlayed() = prefs.edit().putBoolean("apps_ftux_played", true).apply()

    /**
     * Returns POMODORO_STOPPED when nothing is stored.
     */
    fun getPomodoroStatus(): String = prefs.getString("pomodoro_status", null) ?: POMODORO_STOPPED
    fun setPomodoroStatus(status: String) = prefs.edit().putString("pomodoro_status", status).apply()

    // Running: when focus mode ends (epoch ms). Paused: the time that was left (ms).
    var pomodoroTime: Long
        get() = prefs.getLong("pomodoro_time", 0)
        set(value) = prefs.edit().putLong("pomodoro_time", value).apply()

    var hideAppIcons: Boolean
        get() = prefs.getBoolean("hide_app_icons", false)
        set(value) = prefs.edit().putBoolean("hide_app_icons", value).apply()

    /**
     * The entries are componentKey strings, kept in the user's order.
     */
    var favorites: List<String>
        get() = getList("favorites")
        set(value) = putList("favorites", value)

    // Negative ids are the built-in widgets, positive ones app widgets.
    var widgetIds: List<Int>
        get() = getList("widget_ids", listOf("-1", "-2", "-3", "-4")).map { it.toInt() }
        set(value) = putList("widget_ids", value.map { it.toString() })

    /**
     * Height in dp per widget id; 0 means none has been set.
     */
    fun getWidgetHeight(widgetId: Int) = prefs.getInt("widget_height_$widgetId", 0)
    fun setWidgetHeight(widgetId: Int, heightDp: Int) = prefs.edit().putInt("widget_height_$widgetId", heightDp).apply()

    /**
     * The key uses the id's decimal text, so widget -4 reads "habits_-4".
     */
    fun getHabits(widgetId: Long) = getList("habits_$widgetId")
    fun setHabits(widgetId: Long, habits: List<String>) = putList("habits_$widgetId", habits)

    /**
     * Done marks are keyed by both widget and day string, so a new day reads a fresh, empty list.
     */
    fun getDoneHabits(widgetId: Long, day: String) = getList("habits_done_${widgetId}_$day")
    fun setDoneHabits(widgetId: Long, day: String, habits: List<String>) = putList("habits_done_${widgetId}_$day", habits)

    companion object {
        const val POMODORO_RUNNING = "POMODORO_RUNNING"
        const val POMODORO_PAUSED = "POMODORO_PAUSED"
        const val POMODORO_STOPPED = "POMODORO_STOPPED"
    }
}
