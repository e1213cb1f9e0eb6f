// Stand-in for Firebase's FirebaseApp (no registry serves Firebase): keeps the app context.
package com.google.firebase

import android.content.Context

/**
 * Unlike Firebase's, initializeApp returns no FirebaseApp.
 */
object FirebaseApp {
    var context: Context? = null

    fun initializeApp(context: Context) {
        this.context = context.applicationContext
    }
}
