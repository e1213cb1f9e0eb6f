package com.app.flowlauncher

import android.content.ComponentName
import android.content.Intent
import android.content.pm.*
import android.os.Looper
import android.view.*
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.app.flowlauncher.homeScreen.*
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: android.app.Application get() = RuntimeEnvironment.getApplication()
val prefs get() = SharedPreferencesHelper(app)

fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun startHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle(100) }

inline fun <reified T : Fragment> HomeActivity.fragment(): T = supportFragmentManager.fragments.filterIsInstance<T>().first()

fun HomeActivity.horizontal() = findViewById<ViewPager2>(R.id.homePager)
fun HomeActivity.vertical() = fragment<HomeVerticalSlidingFragment>().requireView().findViewById<ViewPager2>(R.id.verticalViewPager)

fun openDrawer(): AppsDrawerFragment = startHome().also { it.vertical().setCurrentItem(1, false); idle(100) }.fragment()

fun addApp(label: String, packageName: String, category: Int = ApplicationInfo.CATEGORY_UNDEFINED) {
    val info = ResolveInfo().apply {
        nonLocalizedLabel = label
        activityInfo = ActivityInfo().apply {
            this.packageName = packageName
            name = "$packageName.Main"
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; this.category = category }
        }
    }
    shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info)
    shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(packageName, "$packageName.Main"))
}

fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun <T : View> View.find(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
    else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(type) } }

fun nextActivity(): Intent = shadowOf(app).nextStartedActivity

fun nextTarget() = nextActivity().run { component?.className ?: dataString ?: action }

fun View.click(id: Int) = findViewById<View>(id).performClick()
