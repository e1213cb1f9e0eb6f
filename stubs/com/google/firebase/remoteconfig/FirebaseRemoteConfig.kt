// Stand-in for Firebase Remote Config (not served; no network): defaults from the app's XML resource; a fetch
// activates the key=value lines of remote_config.properties in the app's files folder.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.io.File
import java.util.Properties
import org.xmlpull.v1.XmlPullParser

/**
 * The stored minimum fetch interval is never consulted, unlike Firebase's throttling, and
 * fetchAndActivate gives true whenever the file exists, while Firebase gives true only when newly
 * fetched values were activated.
 */
class FirebaseRemoteConfig private constructor() {
    var settings = FirebaseRemoteConfigSettings.Builder().build()
        private set
    private val defaults = HashMap<String, String>()
    private var active = Properties()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = FirebaseApp.context!!.resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value") defaults[key!!] = parser.text.trim()
            }
        }
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        val file = File(FirebaseApp.context!!.filesDir, "remote_config.properties")
        if (!file.exists()) return Tasks.forResult(false)
        active = Properties().apply { file.reader().use { load(it) } }
        return Tasks.forResult(true)
    }

    fun getLong(key: String): Long = (active.getProperty(key) ?: defaults[key])?.toLongOrNull() ?: 0L

    companion object {
        private val instance = FirebaseRemoteConfig()
        @JvmStatic fun getInstance() = instance
    }
}
