package com.app.flowlauncher.feeds

/** What the widget edit sheet reports. */
interface ItemClickListener {
    fun resizeClicked(widgetId: Int)

    fun customiseClicked()

    fun addWidgetsClicked()

    fun removeClicked()
}
