/*
 * Passes each touch on the screen time widget to ScreenTimeWidgetViewHolder.handleTouch, whose
 * boolean result tells Android whether the event was consumed.
 */
package com.app.flowlauncher.feeds

class ScreenTimeWidgetViewHolderTouchListener(
    private val adapter: MyFeedsAdapter,
    private val holder: MyFeedsAdapter.ScreenTimeWidgetViewHolder
) : android.view.View.OnTouchListener {
    override fun onTouch(view: android.view.View, event: android.view.MotionEvent): Boolean {
        return MyFeedsAdapter.ScreenTimeWidgetViewHolder.handleTouch(adapter, holder, view, event)
    }
}
