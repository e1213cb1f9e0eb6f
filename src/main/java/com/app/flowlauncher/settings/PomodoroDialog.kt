/*
 * Shows the same three durations in a bottom sheet. Start hands the chosen label to
 * HomeActivity.startPomodoro and dismisses the sheet. The content view is attached in the dialog's
 * show listener. At that point the sheet's parent is made transparent and the sheet is forced
 * fully expanded at the display's height.
 */
package com.app.flowlauncher.settings

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import com.app.flowlauncher.R
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.databinding.PomodoroBottomSheetBinding
import com.app.flowlauncher.homeScreen.HomeActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PomodoroDialog : BottomSheetDialogFragment() {
    private lateinit var binding: PomodoroBottomSheetBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PomodoroBottomSheetBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Left empty; the content is attached in the show listener instead.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            // The binding is already set here, because onCreateView runs before the dialog is
            // shown.
            bottomSheetDialog.setContentView(binding.root)
            val parentLayout = binding.root.parent as View
            // With the parent transparent, only the inflated layout's own background is visible.
            parentLayout.setBackgroundColor(resources.getColor(android.R.color.transparent))

            // Open the sheet fully expanded at screen height
            val layout = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            val behavior = BottomSheetBehavior.from(layout)

            // Uses full display metrics, not the window's; on a 2400 px tall screen the peek
            // height becomes 2400, so the collapsed sheet is no shorter than the screen.
            val displayMetrics = Resources.getSystem().displayMetrics
            val height = displayMetrics.heightPixels
            behavior.peekHeight = height
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return bottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.startButton.setOnClickListener {
            Utils.vibrate(it)
            val selectedItem = binding.spinner.selectedItem.toString()
            (activity as HomeActivity).startPomodoro(selectedItem)
            // Lets the dismissal go through even if the activity has already saved its state.
            dismissAllowingStateLoss()
        }
        setUpSpinner()
    }



    private fun setUpSpinner() {
        val items = arrayOf("25 mins", "45 mins", "1 hour")
        // With no context the adapter is null and the spinner is left with no items.
        val adapter = context?.let { ArrayAdapter(it, R.layout.spinner_list_item, items) }
        adapter?.setDropDownViewResource(R.layout.spinner_list_item)
        binding.spinner.setAdapter(adapter)
    }
}
