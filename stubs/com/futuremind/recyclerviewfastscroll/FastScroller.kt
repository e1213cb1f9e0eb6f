// Stand-in for the fast-scroll library's view (not served): dragging it scrolls the RecyclerView to the same
// fraction and shows the adapter's section title for that row.
package com.futuremind.recyclerviewfastscroll

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class FastScroller(context: Context) : FrameLayout(context) {
    private var recyclerView: RecyclerView? = null
    val bubble = TextView(context).apply {
        textSize = 28f
        visibility = INVISIBLE
    }

    init {
        addView(bubble, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END))
    }

    /**
     * Only stores the list in this stub; the library's setRecyclerView also registers a scroll
     * listener so its handle follows the list, and this stub has no handle.
     */
    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val list = recyclerView ?: return false
        val count = list.adapter?.itemCount ?: 0
        if (count == 0 || height == 0) return false
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            bubble.visibility = INVISIBLE
            return true
        }
        val position = (event.y / height * count).toInt().coerceIn(0, count - 1)
        list.scrollToPosition(position)
        bubble.text = (list.adapter as? SectionTitleProvider)?.getSectionTitle(position)
        bubble.y = event.y.coerceIn(0f, (height - bubble.height).toFloat().coerceAtLeast(0f))
        bubble.visibility = VISIBLE
        return true
    }
}
