/*
 * Builds the app drawer page in code: a search field, hidden at first, above a RecyclerView list
 * with a FastScroller on its right edge. AppsDrawerViewModel reloads the apps on every resume and
 * publishes the apps, the query and the icon-hiding flag as LiveData. Observer classes pass each
 * change to the companion's handle methods, which rebuild the category chips and filter the list
 * again. showApps is the one place that joins the app list, the query and the chip index in
 * selectedItem. Three placeholder rows always come first, so app rows start at adapter position 3.
 */
package com.app.flowlauncher.homeScreen

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.allApps.*
import com.app.flowlauncher.settings.SettingsActivityV2
import com.futuremind.recyclerviewfastscroll.FastScroller

class AppsDrawerFragment : BaseFragment() {
    lateinit var viewModel: AppsDrawerViewModel
    lateinit var adapter: AppDrawerAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var fastScroller: FastScroller
    private lateinit var searchField: EditText
    /**
     * Chip list handed to the adapter. It holds only the All entry, whose null category matches
     * every app, until handleList rebuilds it from the loaded apps.
     */
    private var categories = listOf(AppCategoryModel("All", null))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The field stays GONE until the search-bar row's callback reveals it. Its text listener
        // reads viewModel, which is only set in onViewCreated, but the listener fires only on
        // edits made after the view exists.
        searchField = EditText(context).apply {
            hint = "Search apps"
            visibility = View.GONE
            doAfterTextChanged { viewModel.query.value = it.toString() }
        }
        recyclerView = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // Callbacks in order: launch the app, open the system app-details screen for the
        // long-pressed package, open settings, reveal the search field, select a category chip,
        // and vibrate through the recycler view.
        adapter = AppDrawerAdapter(placeholders().toMutableList(), categories, false,
            { Utils.launchApp(requireContext(), it) },
            { _, packageName ->
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
            },
            { startActivity(Intent(context, SettingsActivityV2::class.java)) },
            { showSearchField() },
            { category ->
                selectedItem = categories.indexOf(category)
                // A selected chip's index is stored before the chips are rebound and the list is
                // filtered again. indexOf gives -1 for an unknown chip, and showApps maps that
                // back to All.
                adapter.updateCategoriesData(categories)
                showApps()
            },
            { Utils.vibrate(recyclerView) })
        recyclerView.adapter = adapter
        fastScroller = FastScroller(context).apply { setRecyclerView(recyclerView) }
        val listFrame = FrameLayout(context).apply {
            addView(recyclerView)
            // The scroller is 48 dp wide, full height (-1 is MATCH_PARENT) and pinned to the end
            // edge over the list.
            addView(fastScroller, FrameLayout.LayoutParams(Utils.dpToPx(48, context), -1, Gravity.END))
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(searchField)
            // Zero height with weight 1 lets the list take all the space left under the search
            // field.
            addView(listFrame, LinearLayout.LayoutParams(-1, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model is scoped to this fragment's ViewModelStore. The observers use
        // viewLifecycleOwner, so they detach when the view is destroyed.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))[AppsDrawerViewModel::class.java]
        viewModel.apps.observe(viewLifecycleOwner, AppsDrawerFragmentListObserver(this))
        viewModel.query.observe(viewLifecycleOwner, AppsDrawerFragmentTextObserver(this))
        viewModel.hideAppIcons.observe(viewLifecycleOwner, AppsDrawerFragmentFlagObserver(this))
    }

    override fun onResume() {
        super.onResume()
        // Reloads the apps, today's usage and the icon flag on every resume, so installs and usage
        // since the last visit show up.
        viewModel.load()
    }

    private fun showSearchField() {
        searchField.visibility = View.VISIBLE
        searchField.requestFocus()
        // Focus comes first so the keyboard has a target to attach to.
        requireContext().getSystemService(InputMethodManager::class.java).showSoftInput(searchField, 0)
    }

    private fun showApps() {
        // Falls back to the All entry when selectedItem is -1 or points past the list, for example
        // after a reload drops a category.
        val category = categories.getOrElse(selectedItem) { categories[0] }.category
        // The placeholders are prepended on every update, so the header, search bar and chip rows
        // are never filtered out.
        adapter.setData(placeholders() + filterApps(viewModel.apps.value.orEmpty(), viewModel.query.value.orEmpty(), category))
    }

    companion object {
        private fun placeholders() =
            listOf(AllAppsSealedModel.Header, AllAppsSealedModel.SearchBar, AllAppsSealedModel.Categories)

        /**
         * Case-insensitive substring match on the label. An empty query matches every app and a
         * null category means All, so the query BR keeps Bravo but not beta or Alpha.
         */
        fun filterApps(apps: List<AllAppsSealedModel.AppInfoModel>, query: String, category: Int?) = apps.filter {
            it.labelName.orEmpty().contains(query, ignoreCase = true) && (category == null || it.category == category)
        }

        fun handleList(fragment: AppsDrawerFragment, list: List<*>) {
            val apps = list.filterIsInstance<AllAppsSealedModel.AppInfoModel>()
            // Chips become All followed by each distinct category number in ascending order,
            // titled by the platform's category name or Other when it has none. Categories -1 and
            // CATEGORY_GAME (0) give All, Other, Games. Apps with a null category add no chip.
            fragment.categories = listOf(AppCategoryModel("All", null)) + apps.mapNotNull { it.category }.distinct().sorted()
                .map { AppCategoryModel(ApplicationInfo.getCategoryTitle(fragment.context, it)?.toString() ?: "Other", it) }
            fragment.adapter.updateCategoriesData(fragment.categories)
            // selectedItem keeps its index across rebuilds, even when a different chip now sits at
            // that index.
            fragment.showApps()
        }

        /**
         * The text argument is ignored, because showApps reads the query from the view model
         * again.
         */
        fun handleText(fragment: AppsDrawerFragment, text: String) = fragment.showApps()

        fun handleFlag(fragment: AppsDrawerFragment, hideAppIcons: Boolean) {
            // Sets the flag on the adapter, then rebinds every row, since the flag affects all app
            // rows.
            fragment.adapter.hideAppIcons = hideAppIcons
            fragment.adapter.notifyDataSetChanged()
        }
    }
}
