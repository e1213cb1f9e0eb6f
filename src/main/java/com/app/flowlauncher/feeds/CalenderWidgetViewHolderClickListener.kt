/*
 * Routes each click on the calender widget to CalenderWidgetViewHolder.handleClick, passing the
 * adapter and the clicked view.
 */
package com.app.flowlauncher.feeds

class CalenderWidgetViewHolderClickListener(private val adapter: MyFeedsAdapter) :
    android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        MyFeedsAdapter.CalenderWidgetViewHolder.handleClick(adapter, view)
    }
}
