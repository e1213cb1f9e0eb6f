/*
 * Delivers clicks on a habit tracker widget to HabitTrackerWidgetViewHolder.handleClick, adding
 * the adapter, the holder and the id fixed when this listener was created.
 */
package com.app.flowlauncher.feeds

class HabitTrackerWidgetViewHolderClickListener(
    private val adapter: MyFeedsAdapter,
    private val id: Long,
    private val holder: MyFeedsAdapter.HabitTrackerWidgetViewHolder
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        MyFeedsAdapter.HabitTrackerWidgetViewHolder.handleClick(adapter, id, holder, view)
    }
}
