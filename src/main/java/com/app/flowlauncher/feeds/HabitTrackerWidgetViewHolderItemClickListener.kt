/*
 * Forwards item clicks from an AdapterView in the habit tracker widget to its holder's static
 * item-click handler.
 */
package com.app.flowlauncher.feeds

class HabitTrackerWidgetViewHolderItemClickListener(
    private val holder: MyFeedsAdapter.HabitTrackerWidgetViewHolder
) : android.widget.AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: android.widget.AdapterView<*>?,
        view: android.view.View?,
        position: Int,
        id: Long
    ) {
        // The parent and the view may be null here, and both are passed on as they are.
        MyFeedsAdapter.HabitTrackerWidgetViewHolder.handleItemClick(holder, parent, view, position, id)
    }
}
