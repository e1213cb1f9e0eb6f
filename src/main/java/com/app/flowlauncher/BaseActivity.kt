/*
 * Base for the app's activities. onCreate stores the application context in Utils.appContext and
 * gets the FirebaseAnalytics instance, so subclasses can use either only after calling
 * super.onCreate.
 */
package com.app.flowlauncher

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.flowlauncher.Utils.Utils
import com.google.firebase.analytics.FirebaseAnalytics

open class BaseActivity : AppCompatActivity() {
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.appContext = applicationContext
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }
}
