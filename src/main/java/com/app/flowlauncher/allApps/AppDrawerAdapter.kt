/*
 * Backs the app drawer list: positions 0, 1 and 2 show a fixed header, a search bar and a
 * horizontal category row, and every later position shows one app from appList. getItemCount is
 * appList.size, so appList also holds entries for those first three rows. App rows load their
 * icons off the main thread and pass clicks and long clicks to the callbacks given to the
 * constructor. setData diffs a new list against the old one. getSectionTitle supplies the fast
 * scroller's letter and triggers haptics when that letter changes.
 */
package com.app.flowlauncher.allApps

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.Utils.UserHandle
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.databinding.AllAppsSearchBarLayoutBinding
import com.app.flowlauncher.databinding.AppNameLayoutBinding
import com.app.flowlauncher.databinding.CategoriesRecyclerLayoutBinding
import com.app.flowlauncher.databinding.HeaderTextLayoutBinding
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The lambdas are the adapter's only ways to reach the caller. App clicks get a rebuilt
 * AppInfoModel, and long clicks get the label and package as strings.
 */
class AppDrawerAdapter(
    var appList: MutableList<AllAppsSealedModel>,
    var categories: List<AppCategoryModel>,
    var hideAppIcons: Boolean,
    private val appClickListener: (AppInfoModel) -> Unit,
    private val appLongClickListener: (String, String) -> Unit,
    private val redirectToSettings: () -> Unit,
    private val onSearchClick: () -> Unit,
    private val onCategoriesClicked: (AppCategoryModel) -> Unit,
    private val triggerHaptic: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionTitleProvider {

    /**
     * Set only when the category row binds, so it stays null until that row has been shown.
     */
    private var categoriesAdapter: CategoriesAppsAdapter? = null
    /**
     * Holds the last letter returned by getSectionTitle, so haptics fire once per change of letter
     * rather than on every call.
     */
    private var lastScrolledTag = ""

    /**
     * The field is read on the category row's next bind. The live nested adapter, if one has been
     * bound, gets the list at once.
     */
    fun updateCategoriesData(newList: List<AppCategoryModel>) {
        categories = newList
        categoriesAdapter?.setData(newList)
    }
    companion object {
        /**
         * Chosen by position alone in getItemViewType, not by the type of the item in appList.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_SEARCH_BAR = 1
        private const val VIEW_TYPE_CATEGORIES = 2
        private const val VIEW_TYPE_NORMAL = 3
    }

    inner class HeaderViewHolder(private val binding: HeaderTextLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.header.text = "Apps"
            binding.settingsIv.setOnClickListener {
                redirectToSettings()
            }
        }
    }

    inner class SearchBarViewHolder(private val binding: AllAppsSearchBarLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * With focus turned off, a tap does not start editing in place; it only runs
         * onSearchClick.
         */
        fun bind() {
            binding.searchBar.apply {
                isFocusable = false
                isClickable = true
                setOnClickListener {
                    onSearchClick()
                }
            }
        }
    }

    inner class CategoriesViewHolder(private val binding: CategoriesRecyclerLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // A fresh horizontal layout manager goes with each new adapter, so the nested list
            // starts from the position given to scrollToPosition.
            val layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
            // A new adapter is built on every bind and kept in the field, so updateCategoriesData
            // reaches the one on screen.
            categoriesAdapter = CategoriesAppsAdapter(categories.toMutableList(), onCategoriesClicked)
            binding.categoryRecyclerView.adapter = categoriesAdapter
            binding.categoryRecyclerView.layoutManager = layoutManager

            // Scroll to the selected category position
            layoutManager.scrollToPosition(selectedItem)
        }
    }

    inner class ViewHolder(val binding: AppNameLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Belongs to the holder, not the row. A recycled holder cancels the load left from its
         * previous row, or a late result could set another app's icon here.
         */
        private var iconJob: Job? = null
        /**
         * Any exception hides the row and logs it to Crashlytics instead of crashing. Examples are
         * an index past the list end, or a cast failure when the item at this position is not an
         * AppInfoModel.
         */
        fun bind(position: Int) {
            try {
                val packageManager = binding.root.context.applicationContext.packageManager
                // Runs first so that the pair of views picked below (icon layout or no-image
                // layout) is the visible one.
                toggleIconLayoutVisibility(hideAppIcons)

                val appInfoModel = appList[position] as AllAppsSealedModel.AppInfoModel
                val packageName = appInfoModel.activityInfoPackageName
                val appName = appInfoModel.labelName
                val usageTime = appInfoModel.usageTime.orEmpty()
                val listTag = appInfoModel.listTag.orEmpty()

                val appNameTextView = if (hideAppIcons) binding.noImageAppNameTextView else binding.appNameTextView
                val dotIcon = if (hideAppIcons) binding.noImageDotIcon else binding.dotIcon
                val usageTimeText = if (hideAppIcons) binding.noImageUsageTimeText else binding.usageTimeText
                appNameTextView.text = appName
                val appClickView = if (hideAppIcons) binding.noImageAppClickView else binding.appClickView

                // A blank string like "  " is treated the same as empty, and the dot is hidden
                // along with the text so no dangling separator shows.
                if (usageTime.isEmpty() || usageTime.isBlank()) {
                    usageTimeText.visibility = View.GONE
                    dotIcon.visibility = View.GONE
                } else {
                    usageTimeText.visibility = View.VISIBLE
                    dotIcon.visibility = View.VISIBLE
                    usageTimeText.text = usageTime
                }

                iconJob?.cancel()
                if (!hideAppIcons) {
                    // Starts on Main, moves to IO inside loadImageInBackground, and resumes on
                    // Main for setImageDrawable. With icons hidden, no job starts and appIcon
                    // stays GONE.
                    iconJob = CoroutineScope(Dispatchers.Main).launch {
                        val icon = loadImageInBackground(
                            packageName = packageName,
                            context = binding.root.context,
                            appInfo = appInfoModel,
                            packageManager = packageManager
                        )
                        binding.appIcon.setImageDrawable(icon)
                    }
                }

                // The letter tag shows only when the item has a non-empty listTag and selectedItem
                // is 0.
                binding.appNameTag.visibility =
                    if (listTag != "" && selectedItem == 0) View.VISIBLE else View.GONE
                binding.appNameTag.text = listTag

                // All three click targets build the same AppInfoModel. A null userHandle becomes
                // UserHandle() and a null name becomes "", so the callback always gets non-null
                // values for those two.
                appNameTextView.setOnClickListener {
                    appClickListener(
                        AppInfoModel(
                            appInfoModel.activityInfoPackageName,
                            appInfoModel.applicationInfoPackageName,
                            appInfoModel.labelName,
                            appInfoModel.usageTime,
                            appInfoModel.usageTimeInMS,
                            appInfoModel.category,
                            appInfoModel.listTag,
                            appInfoModel.userHandle ?: UserHandle(),
                            appInfoModel.name ?: ""
                        )
                    )
                }

                appClickView.setOnClickListener {
                    appClickListener(
                        AppInfoModel(
                            appInfoModel.activityInfoPackageName,
                            appInfoModel.applicationInfoPackageName,
                            appInfoModel.labelName,
                            appInfoModel.usageTime,
                            appInfoModel.usageTimeInMS,
                            appInfoModel.category,
                            appInfoModel.listTag,
                            appInfoModel.userHandle ?: UserHandle(),
                            appInfoModel.name ?: ""
                        )
                    )
                }

                // Returning true consumes the long press, so the click listener on the same view
                // does not also fire when it is released.
                appClickView.setOnLongClickListener {
                    appLongClickListener(appName.toString(), packageName.toString())
                    true
                }

                appNameTextView.setOnLongClickListener {
                    appLongClickListener(appName.toString(), packageName.toString())
                    true
                }

                binding.appIcon.setOnClickListener {
                    appClickListener(
                        AppInfoModel(
                            appInfoModel.activityInfoPackageName,
                            appInfoModel.applicationInfoPackageName,
                            appInfoModel.labelName,
                            appInfoModel.usageTime,
                            appInfoModel.usageTimeInMS,
                            appInfoModel.category,
                            appInfoModel.listTag,
                            appInfoModel.userHandle ?: UserHandle(),
                            appInfoModel.name ?: ""
                        )
                    )
                }

                binding.appIcon.setOnLongClickListener {
                    appLongClickListener(appName.toString(), packageName.toString())
                    true
                }

                // Must be reset here because a recycled holder may still be GONE from an earlier
                // bind that failed.
                binding.root.visibility = View.VISIBLE

            } catch (e: Exception) {
                binding.root.visibility = View.GONE
                // Log the exception to Crashlytics with the stack trace
                FirebaseCrashlytics.getInstance().log(e.stackTraceToString())
            }
        }

        /**
         * Both layouts live in one item view. The icon set and the no-image set always get
         * opposite visibilities, so only one name view, one dot and one click area show.
         */
        private fun toggleIconLayoutVisibility(hideAppIcons: Boolean) {
            val visibility = if (hideAppIcons) View.GONE else View.VISIBLE

            binding.appIcon.visibility = visibility
            binding.usageTimeText.visibility = visibility
            binding.dotIcon.visibility = visibility
            binding.appClickView.visibility = visibility
            binding.appNameTextView.visibility = visibility

            val inverseVisibility = if (hideAppIcons) View.VISIBLE else View.GONE
            binding.noImageUsageTimeText.visibility = inverseVisibility
            binding.noImageDotIcon.visibility = inverseVisibility
            binding.noImageAppNameTextView.visibility = inverseVisibility
            binding.noImageAppClickView.visibility = inverseVisibility

            // The tag's padding depends on the layout. With icons hidden it gets 15dp above and
            // below. With icons shown it gets 18dp above and 0 below. Both are converted to pixels
            // through Utils.dpToPx.
            val topPadding = if (hideAppIcons) 15 else 18
            val bottomPadding = if (hideAppIcons) 15 else 0

            binding.appNameTag.setPadding(
                0,
                Utils.dpToPx(topPadding, binding.root.context),
                0,
                Utils.dpToPx(bottomPadding, binding.root.context)
            )
        }
    }

    /**
     * Position 3 and beyond are app rows. So appList indices 0–2 are taken by the fixed rows, and
     * the first app sits at index 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> VIEW_TYPE_HEADER
            1 -> VIEW_TYPE_SEARCH_BAR
            2 -> VIEW_TYPE_CATEGORIES
            else -> VIEW_TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val headerBinding = HeaderTextLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                HeaderViewHolder(headerBinding)
            }
            VIEW_TYPE_SEARCH_BAR -> {
                val searchBarBinding = AllAppsSearchBarLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                SearchBarViewHolder(searchBarBinding)
            }
            VIEW_TYPE_CATEGORIES -> {
                val categoriesBinding = CategoriesRecyclerLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                CategoriesViewHolder(categoriesBinding)
            }
            else -> {
                val binding = AppNameLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ViewHolder(binding)
            }
        }
    }

    /**
     * Only app rows need the position, because they read from appList. The other rows read adapter
     * fields.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bind()
            is SearchBarViewHolder -> holder.bind()
            is CategoriesViewHolder -> holder.bind()
            is ViewHolder -> holder.bind(position)
        }
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    /**
     * The old list is copied with toList before appList is cleared, because clear works in place
     * and the diff needs both lists intact. Updates are dispatched only after the new items are
     * in, so rebinds read the new data. Example: 10 old items and 12 new ones that add two apps
     * yield two insert notifications.
     */
    fun setData(newList: List<AllAppsSealedModel>) {
        val diffCallback = AllAppsDiffCallback(appList.toList(), newList.toList())
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // Clears the same list object passed to the constructor, so any other holder of that
        // reference sees the new contents too.
        appList.clear()
        appList.addAll(newList)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Runs Utils.getCachedAppIcon on the IO dispatcher and hands its result, which may be null,
     * back to the caller's dispatcher.
     */
    suspend fun loadImageInBackground(
        packageName: String?,
        context: Context?,
        appInfo: AllAppsSealedModel.AppInfoModel?,
        packageManager: PackageManager?
    ): Drawable? {
        return withContext(Dispatchers.IO) {
            Utils.getCachedAppIcon(packageName, context, appInfo, packageManager)
        }
    }

    /**
     * Falls back to "#" for the fixed rows, which are not AppInfoModel, and for any exception. An
     * empty label is one case: substring(0, 1) throws, the exception is recorded, and "#" is
     * returned.
     */
    override fun getSectionTitle(position: Int): String {
        var tag = "#"
        try {
            val item = appList[position]
            if (item is AllAppsSealedModel.AppInfoModel) {
                // Takes the first character in the default locale's uppercase, so "spotify" gives
                // "S".
                val label = item.labelName?.substring(0, 1).toString().uppercase(Locale.getDefault())

                // Trigger haptic if tag changed during scroll
                if (lastScrolledTag != label) {
                    triggerHaptic()
                    lastScrolledTag = label
                }
                // The haptic check above runs before this assignment, so a label seen on the
                // previous call triggers nothing.
                tag = label
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return tag
    }
}
