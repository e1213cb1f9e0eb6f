/*
 * Process-wide helpers shared by the screens: finding and launching apps, caching activity icons,
 * opening the store listing, summing today's usage and formatting it, reordering lists and parsing
 * timer labels. appContext is set by BaseActivity.onCreate and must be set before
 * isInternetAvailable runs. Icons are cached in a concurrent map keyed by component, filled lazily
 * on first request.
 */
package com.app.flowlauncher.Utils

import android.annotation.SuppressLint
import android.app.usage.UsageStatsManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.View
import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.allApps.AllAppsSealedModel
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.ConcurrentHashMap

object Utils {
    /**
     * Holds the application context rather than an activity's; reading it before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var appContext: Context

    private val iconCache = ConcurrentHashMap<String, Drawable>()

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives false.
     */
    @Suppress("DEPRECATION")
    fun isInternetAvailable() = appContext.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true

    fun vibrate(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    /**
     * Converts dp to pixels using the display density and truncates the result, so 48 dp at
     * density 2.0 gives 96 px.
     */
    fun dpToPx(dp: Int, context: Context) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    fun getCachedAppIcon(
        packageName: String?,
        context: Context?,
        appInfo: AllAppsSealedModel.AppInfoModel?,
        packageManager: android.content.pm.PackageManager?
    ): Drawable? {
        // Without a package name or a manager there is nothing to look up, so it returns null and
        // caches nothing.
        if (packageName == null || packageManager == null) return null
        // A null appInfo or a null name gives an empty class name.
        val component = ComponentName(packageName, appInfo?.name.orEmpty())
        // The key is "package/class"; on a miss the package manager is asked once and the icon
        // stored, and later calls get the same Drawable back. If getActivityIcon throws, the
        // exception reaches the caller and nothing is cached.
        return iconCache.getOrPut(component.flattenToString()) { packageManager.getActivityIcon(component) }
    }

    /**
     * Lists every activity that answers MAIN with the LAUNCHER category, so a package with two
     * such activities yields two entries. The result is sorted by lowercased label, with usage
     * fields and listTag left null.
     */
    fun getLaunchableApps(context: Context): List<AppInfoModel> {
        val packageManager = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return packageManager.queryIntentActivities(intent, 0).map {
            val activity = it.activityInfo
            AppInfoModel(activity.packageName, activity.applicationInfo.packageName, it.loadLabel(packageManager).toString(),
                null, null, activity.applicationInfo.category, null, UserHandle(), activity.name)
        }.sortedBy { it.labelName?.lowercase() }
    }

    fun launchApp(context: Context, app: AppInfoModel) {
        val packageName = app.activityInfoPackageName ?: return
        // An empty activity name falls back to the package's default launch intent; if there is no
        // such intent, or no package, it returns without starting anything.
        val intent = if (app.name.isEmpty()) context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        else Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(packageName, app.name)
        // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a context that is not an
        // activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Tries the store app's scheme first and falls back to the web listing when no app can handle
     * that scheme.
     */
    fun openStoreListing(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}&hl=en_IN")))
        }
    }

    /**
     * Epoch milliseconds of today's local midnight in the device's time zone.
     */
    fun startOfToday() = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * Sums foreground time per package from midnight to now; daily buckets can repeat a package,
     * which is why entries are grouped first. A null result becomes an empty map.
     */
    fun getTodayUsage(context: Context): Map<String, Long> {
        val manager = context.getSystemService(UsageStatsManager::class.java)
        return manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startOfToday(), System.currentTimeMillis())
            .orEmpty().groupBy { it.packageName }.mapValues { entry -> entry.value.sumOf { it.totalTimeInForeground } }
    }

    /**
     * Truncates to whole minutes: 59,999 ms gives "", 2,700,000 gives "45m" and 5,400,000 gives
     * "1h 30m".
     */
    fun formatUsageTime(ms: Long): String {
        val minutes = ms / 60000
        return when {
            minutes == 0L -> ""
            minutes < 60 -> "${minutes}m"
            else -> "${minutes / 60}h ${minutes % 60}m"
        }
    }

    /**
     * Returns a new list with the item swapped with the one before it, so [a, b, c] with c gives
     * [a, c, b]. When the item is first or absent (index 0 or -1), the copy is unchanged; with
     * duplicates, only the first occurrence moves.
     */
    fun <T> moveUp(list: List<T>, item: T) = list.toMutableList().apply {
        val index = indexOf(item)
        if (index > 0) add(index - 1, removeAt(index))
    }

    /**
     * Reads the number before the first space: "25 min" gives 25 and "2 hours" gives 120. A label
     * that does not start with a number throws NumberFormatException.
     */
    fun parsePomodoroMinutes(label: String): Int {
        val number = label.trim().substringBefore(" ").toInt()
        return if (label.contains("hour")) number * 60 else number
    }
}
