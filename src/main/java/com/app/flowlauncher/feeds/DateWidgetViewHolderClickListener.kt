/*
 * Sends each click on the date widget to DateWidgetViewHolder.handleClick, along with the adapter
 * and the holder given at construction.
 */
package com.app.flowlauncher.feeds

class DateWidgetViewHolderClickListener(
    private val adapter: MyFeedsAdapter,
    private val holder: MyFeedsAdapter.DateWidgetViewHolder
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        MyFeedsAdapter.DateWidgetViewHolder.handleClick(adapter, holder, view)
    }
}
