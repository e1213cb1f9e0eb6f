/*
 * Shows category titles as padded TextViews, colors the row at selectedItem white and the others
 * gray, and passes a tapped category to onClick.
 */
package com.app.flowlauncher.allApps

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CategoriesAppsAdapter(
    private var list: MutableList<AppCategoryModel>,
    private val onClick: (AppCategoryModel) -> Unit
) : RecyclerView.Adapter<CategoriesAppsAdapter.ViewHolder>() {
    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(TextView(parent.context).apply { setPadding(32, 16, 32, 16) })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = list[position]
        holder.textView.text = category.title
        // selectedItem is read only while binding, so changing it recolors rows only after they
        // are rebound.
        holder.textView.setTextColor(if (position == selectedItem) Color.WHITE else Color.GRAY)
        holder.textView.setOnClickListener { onClick(category) }
    }

    override fun getItemCount() = list.size

    /**
     * Copies the given list and redraws every row without diffing.
     */
    fun setData(newList: List<AppCategoryModel>) {
        list = newList.toMutableList()
        notifyDataSetChanged()
    }
}
