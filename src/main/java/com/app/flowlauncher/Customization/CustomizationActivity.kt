/*
 * Builds a settings screen in code from a vertical layout holding a switch and a button. The
 * switch starts from the stored hideAppIcons flag and writes every toggle straight back through
 * SharedPreferencesHelper. The button wraps ACTION_SET_WALLPAPER in a chooser so the user picks
 * the app that handles it.
 */
package com.app.flowlauncher.Customization

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.SharedPreferencesHelper

class CustomizationActivity : BaseActivity() {
    lateinit var hideIconsSwitch: SwitchCompat
    lateinit var wallpaperButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPreferencesHelper = SharedPreferencesHelper(this)
        hideIconsSwitch = SwitchCompat(this).apply {
            text = "Hide app icons"
            isChecked = sharedPreferencesHelper.hideAppIcons
            // There is no separate save step; each toggle is stored immediately.
            setOnCheckedChangeListener { _, checked -> sharedPreferencesHelper.hideAppIcons = checked }
        }
        wallpaperButton = Button(this).apply {
            text = "Change wallpaper"
            setOnClickListener { startActivity(Intent.createChooser(Intent(Intent.ACTION_SET_WALLPAPER), "Set wallpaper")) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // These padding values are raw pixels, not dp.
            setPadding(32, 32, 32, 32)
            addView(hideIconsSwitch)
            addView(wallpaperButton)
        })
    }
}
