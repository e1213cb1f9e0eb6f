/*
 * Finds the earliest calendar event instance in the rest of today and formats it as one line for
 * the feed's calendar card. Every query path returns null without READ_CALENDAR, so callers check
 * hasPermission to tell "no access" apart from "no meeting".
 */
package com.app.flowlauncher.feeds

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import android.text.format.DateFormat
import androidx.core.content.ContextCompat
import com.app.flowlauncher.Utils.Utils

data class MeetingModel(val id: Long, val title: String, val begin: Long) {
    /**
     * The time follows the device's 12- or 24-hour setting.
     */
    fun describe(context: Context) = "$title at " + DateFormat.getTimeFormat(context).format(begin)

    companion object {
        fun hasPermission(context: Context) =
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED

        fun getNextMeeting(context: Context): MeetingModel? {
            if (!hasPermission(context)) return null
            val uri = CalendarContract.Instances.CONTENT_URI.buildUpon()
            ContentUris.appendId(uri, System.currentTimeMillis())
            // The window runs from now to the next local midnight, which is startOfToday plus
            // 86,400,000 ms.
            ContentUris.appendId(uri, Utils.startOfToday() + 24 * 60 * 60 * 1000)
            val projection = arrayOf(CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN)
            // Rows are sorted by start time ascending, so the first row is the earliest; use
            // closes the cursor, and a null cursor falls through to return null.
            context.contentResolver.query(uri.build(), projection, null, null, CalendarContract.Instances.BEGIN + " ASC")?.use {
                // A null title becomes an empty string.
                if (it.moveToFirst()) return MeetingModel(it.getLong(0), it.getString(1).orEmpty(), it.getLong(2))
            }
            return null
        }
    }
}
