/*
 * Forwards every touch on an app widget item to the shared handler, with the holder, list position
 * and provider info fixed when this listener was built.
 */
package com.app.flowlauncher.feeds

class AppWidgetViewHolderTouchListener(
    private val holder: MyFeedsAdapter.AppWidgetViewHolder,
    private val adapter: MyFeedsAdapter,
    private val position: Int,
    private val info: android.appwidget.AppWidgetProviderInfo
) : android.view.View.OnTouchListener {
    override fun onTouch(view: android.view.View, event: android.view.MotionEvent): Boolean {
        return MyFeedsAdapter.AppWidgetViewHolder.handleTouch(holder, adapter, position, info, view, event)
    }
}
