/*
 * Support prompt whose Email us button calls redirectToEmail on the host. It must be shown from
 * SettingsActivityV2, because the button casts its activity to that class. Close only dismisses
 * the dialog.
 */
package com.app.flowlauncher.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class SupportDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("Support")
            .setMessage("Write to us for any help or to request a feature.")
            .setPositiveButton("Email us") { _, _ -> (activity as SettingsActivityV2).redirectToEmail() }
            .setNegativeButton("Close", null)
            .create()
}
