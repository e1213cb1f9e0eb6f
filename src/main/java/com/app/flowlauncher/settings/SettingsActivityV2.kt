/*
 * Builds a settings screen of seven rows that share one row layout. Each setup helper fills a
 * row's title, description, tinted circle background and icon, then attaches a click handler.
 * onCreate must assign `binding` before any helper runs, because every helper reads it; the
 * helpers do not depend on each other's order. Most handlers log a Firebase Analytics event and
 * then launch an app activity or an external intent, while the support row only opens a dialog.
 * Two extra text views open an email composer through redirectToEmail and a chat link through
 * loadUrl.
 */
package com.app.flowlauncher.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.PremiumActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.allApps.AnalyticsConstants
import com.app.flowlauncher.databinding.ActivitySettingsV2Binding
import com.app.flowlauncher.favorites.FavoritesActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

class SettingsActivityV2 : BaseActivity() {
    /**
     * Assigned once in onCreate; reading it before that throws
     * UninitializedPropertyAccessException, so no helper may be called earlier.
     */
    private lateinit var binding: ActivitySettingsV2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent, so its root becomes the whole content view on the next line.
        binding = ActivitySettingsV2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setup Customisation
        setCustomisationView()

        // Setup Edit Fav
        setEditFavView()

        // Setup Default Launcher
        setDefaultLauncherView()

        // Setup Premium
        setPremiumView()

        //Setup Rate Us
        setRateUsView()

        //Setup Support
        setSupportView()

        //setup privacy policy
        setPrivacyPolicy()

        // Opens the email composer, with a toast fallback inside redirectToEmail.
        binding.gmailTv.setOnClickListener{
            redirectToEmail()
        }

        // Opens the chat link through the shared ACTION_VIEW helper.
        binding.telegramTv.setOnClickListener {
            loadUrl("https://t.me/example_support")
        }
    }



    private fun setCustomisationView(){
        binding.customisationLayout.titleTv.text = "Customisation"
        binding.customisationLayout.descTv.text = "Change Wallpapers, widgets etc to get the best experience"
        // SRC_IN keeps only the drawable's alpha shape and fills it with the given colour, so the
        // circle shows the solid hex colour. A six-digit hex string parses as fully opaque.
        binding.customisationLayout.circleBg.setColorFilter(Color.parseColor("#C64A15"), PorterDuff.Mode.SRC_IN)
        binding.customisationLayout.icon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_box))
        // Shows the trailing arrow. Rows that skip this line (default launcher, rate us, support)
        // keep whatever visibility the row layout declares.
        binding.customisationLayout.icRightIcon.visibility = View.VISIBLE
        binding.customisationLayout.root.setOnClickListener {
            // The event is logged before the activity starts; in the Edit Favorites handler below
            // the order is reversed, and either order logs once per tap.
            firebaseAnalytics.logEvent(
                AnalyticsConstants.Events.CUSTOMIZATION, // Event name (static)
                Bundle().apply {
                    putString(AnalyticsConstants.Properties.CLICKED, AnalyticsConstants.Properties.TRUE)
                }
            )
            startActivity(Intent(this@SettingsActivityV2, CustomizationActivity::class.java))
        }
    }

    private fun setEditFavView(){
        binding.editFavLayout.titleTv.text = "Edit Favorites"
        binding.editFavLayout.descTv.text = "Add, Remove or Reorder the apps that will be shown in Home Screen"
        binding.editFavLayout.circleBg.setColorFilter(Color.parseColor("#007AE1"), PorterDuff.Mode.SRC_IN)
        binding.editFavLayout.icon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.round_edit_24))
        binding.editFavLayout.icRightIcon.visibility = View.VISIBLE
        binding.editFavLayout.root.setOnClickListener {
            startActivity(Intent(this@SettingsActivityV2, FavoritesActivity::class.java))
            firebaseAnalytics.logEvent(
                AnalyticsConstants.Events.EDIT_FAVORITES, // Event name (static)
                Bundle().apply {
                    putString(AnalyticsConstants.Properties.CLICKED, AnalyticsConstants.Properties.TRUE)
                }
            )
        }
    }

    private fun setDefaultLauncherView(){
        binding.setDefaultLauncher.titleTv.text = "Set Default Launcher"
        binding.setDefaultLauncher.descTv.text = "Choose Flow Launcher as the default launcher to replace your default Home-Screen"
        binding.setDefaultLauncher.circleBg.setColorFilter(Color.parseColor("#C200E1"), PorterDuff.Mode.SRC_IN)
        binding.setDefaultLauncher.icon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.round_home_24))
        binding.setDefaultLauncher.root.setOnClickListener {
            // Opens the system screen where the user picks the default home app; this screen
            // itself does not change that choice.
            val homeIntent = Intent(Settings.ACTION_HOME_SETTINGS)
            startActivity(homeIntent);
            firebaseAnalytics.logEvent(
                AnalyticsConstants.Events.DEFAULT_LAUNCHER, // Event name (static)
                Bundle().apply {
                    putString(AnalyticsConstants.Properties.CLICKED, AnalyticsConstants.Properties.TRUE)
                }
            )
        }
    }

    private fun setPremiumView(){
        binding.getPremium.titleTv.text = "Get Premium ✨"
        binding.getPremium.descTv.text = "Unlock Premium Features like customisations, wallpapers, Hidden apps, icon packs, etc"
        // Only the premium row overrides the title, description and arrow colours; the other rows
        // keep the layout's defaults.
        binding.getPremium.titleTv.setTextColor(Color.parseColor("#FFEAC1"))
        binding.getPremium.descTv.setTextColor(Color.parseColor("#81796B"))
        binding.getPremium.icRightIcon.setColorFilter(Color.parseColor("#C0A674"), PorterDuff.Mode.SRC_IN)
        binding.getPremium.circleBg.setColorFilter(Color.parseColor("#BD7D00"), PorterDuff.Mode.SRC_IN)
        binding.getPremium.icon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_diamond))
        binding.getPremium.icRightIcon.visibility = View.VISIBLE
        binding.getPremium.root.setOnClickListener {
            // Unlike the other rows, this event carries a source property instead of the clicked
            // flag.
            firebaseAnalytics.logEvent(
                AnalyticsConstants.Events.PREMIUM_CLICKED, // Event name (static)
                Bundle().apply {
                    putString(
                        AnalyticsConstants.Properties.SOURCE,
                        "settings"
                    )
                }
            )

            // Sends the same "settings" value as an extra, so the opened activity gets the source
            // that analytics recorded.
            startActivity(Intent(this@SettingsActivityV2, PremiumActivity::class.java).apply {
                putExtra("source","settings")
            })
        }
    }

    private fun setRateUsView(){
        binding.rateUs.titleTv.text = "Rate Us"
        binding.rateUs.descTv.text = "Please Rate us 5 stars on the Play Store and share your honest feedback."
        binding.rateUs.circleBg.setColorFilter(Color.parseColor("#038C5B"), PorterDuff.Mode.SRC_IN)
        binding.rateUs.icon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.round_star_rate_24))
        binding.rateUs.root.setOnClickListener {
            // The market scheme is handled by an installed store app; the id query carries this
            // app's own package name, so the store opens this app's listing.
            val uri =  Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY drops the store screen from the back stack once the user leaves it.
            // NEW_DOCUMENT together with MULTIPLE_TASK opens it in a fresh task each time, instead
            // of stacking it inside this activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            // If no app handles the market scheme, startActivity throws ActivityNotFoundException
            // and the catch opens the web listing for the same package instead.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName&hl=en_IN")))
            }
            // Logged after whichever path ran, so the event counts the tap, not a successful store
            // launch.
            firebaseAnalytics.logEvent(
                AnalyticsConstants.Events.RATE_US, // Event name (static)
                Bundle().apply {
                    putString(AnalyticsConstants.Properties.CLICKED, AnalyticsConstants.Properties.TRUE)
                }
            )
        }
    }

    private fun setSupportView() {
        binding.support.titleTv.text = "Support"
        binding.support.descTv.text = "Feel free to write to us for any help or if you want to request any feature"
        binding.support.circleBg.setColorFilter(Color.parseColor("#BF3900"), PorterDuff.Mode.SRC_IN)
        binding.support.icon.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.round_chat_24)
        )
        binding.support.root.setOnClickListener {
            // Shows SupportDialog through this activity's fragment manager; this row logs no
            // analytics event.
            SupportDialog().show(supportFragmentManager, "")
        }
    }

    private fun setPrivacyPolicy() {
        binding.privacyPolicy.titleTv.text = "Privacy Policy"
        binding.privacyPolicy.descTv.text = "Get to know what data we collect and how we use it and our terms and conditions"
        binding.privacyPolicy.circleBg.setColorFilter(Color.parseColor("#007AE1"), PorterDuff.Mode.SRC_IN)
        binding.privacyPolicy.icon.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_privacy_shield)
        )
        binding.privacyPolicy.icRightIcon.visibility = View.VISIBLE
        // Hands the policy address to whichever app handles web links.
        binding.privacyPolicy.root.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://launcher-docs.example/privacy-policy")))
            firebaseAnalytics.logEvent(
                AnalyticsConstants.Events.PRIVACY, // Event name (static)
                Bundle().apply {
                    putString(AnalyticsConstants.Properties.CLICKED, AnalyticsConstants.Properties.TRUE)
                }
            )
        }
    }

    /**
     * Prefills a feedback email. On failure it shows the address in a toast, so the user can still
     * write manually.
     */
    fun redirectToEmail() {
        val recipientEmail = "feedback@mail.example"
        val subject = "Flow Launcher: Feedback"
        val message = "Please describe your issue here....."

        // SENDTO with a mailto URI limits the chooser to apps that handle mailto; the recipient
        // goes in the URI, while subject and body go in extras.
        val intent = Intent(Intent.ACTION_SENDTO)

        intent.data = Uri.parse("mailto:$recipientEmail")
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, message)

        // Catches every Exception, not only ActivityNotFoundException. The user sees the toast and
        // the exception is sent to Crashlytics as a non-fatal report instead of crashing the
        // screen.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "Please write to us at $recipientEmail", Toast.LENGTH_SHORT).show()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Parses the string and sends a plain ACTION_VIEW intent, so the app registered for that URI's
     * scheme opens it.
     */
    private fun loadUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }
}
