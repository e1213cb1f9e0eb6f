/*
 * Shows a bottom sheet of actions for one widget: resize or move, customise, add widgets and
 * remove. The caller passes a listener and a widget id through setItemClickListener before the
 * sheet's view is built. Each row's title, description and icon all forward to that listener.
 * Resize and remove rows then dismiss the sheet; customise and add rows leave it open.
 */
package com.app.flowlauncher.feeds

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.flowlauncher.R
import com.app.flowlauncher.databinding.WidgetEditDialogLayoutBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WidgetEditDialog : BottomSheetDialogFragment() {

    private lateinit var binding: WidgetEditDialogLayoutBinding

    private var itemClickListener: ItemClickListener? = null

    /**
     * Stays null until setItemClickListener runs, and resize taps then skip the callback but still
     * dismiss.
     */
    private var widgetId: Int? = null

    /**
     * Must run before onViewCreated reads widgetId. Neither value goes into a Bundle, so a
     * recreated fragment starts with both null.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener?, widgetId: Int) {
        this.itemClickListener = itemClickListener
        this.widgetId = widgetId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WidgetEditDialogLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Runs when the dialog is shown, after onCreateView has set binding.
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            bottomSheetDialog.setContentView(binding.root)
            // Let the sheet's rounded layout show through the container
            val parent = binding.root.parent as View
            parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
            // design_bottom_sheet is the Material frame that holds the sheet's content; the !!
            // throws if it is missing.
            val bottomSheetInternal =
                bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            BottomSheetBehavior.from(bottomSheetInternal!!)
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, id -3 relabels the row as a move action, while 0 or 7 keep the layout's
        // resize text.
        if (widgetId != null && widgetId!! < 0) {
            binding.resizeWidget.text = "Move Widget"
            binding.resizeDetails.text = "Move widget vertically to fit your needs"
        }
        // The title, description and icon form one row, and each gets the same handler so the
        // whole row responds to taps.
        binding.resizeWidget.setOnClickListener {
            widgetId?.let { id -> itemClickListener?.resizeClicked(id) }
            dismiss()
        }
        binding.resizeDetails.setOnClickListener {
            widgetId?.let { id -> itemClickListener?.resizeClicked(id) }
            dismiss()
        }
        binding.resizeIv.setOnClickListener {
            widgetId?.let { id -> itemClickListener?.resizeClicked(id) }
            dismiss()
        }


        // These handlers don't dismiss, so the sheet stays open unless the listener closes it.
        binding.customiseLauncher.setOnClickListener {
            itemClickListener?.customiseClicked()
        }
        binding.customiseLauncherDesc.setOnClickListener {
            itemClickListener?.customiseClicked()
        }
        binding.customiseLauncherIv.setOnClickListener {
            itemClickListener?.customiseClicked()
        }


        binding.addWidgetsDesc.setOnClickListener {
            itemClickListener?.addWidgetsClicked()
        }
        binding.addWidgetsIv.setOnClickListener {
            itemClickListener?.addWidgetsClicked()
        }
        binding.addWidgets.setOnClickListener {
            itemClickListener?.addWidgetsClicked()
        }

        // removeClicked gets no id, so the listener must already know which widget is meant.
        binding.removeWidget.setOnClickListener {
            itemClickListener?.removeClicked()
            dismiss()
        }
        binding.removeDetails.setOnClickListener {
            itemClickListener?.removeClicked()
            dismiss()
        }
        binding.removeIv.setOnClickListener {
            itemClickListener?.removeClicked()
            dismiss()
        }
    }
}
