/*
 * Callbacks that HomeActivity's pages implement. redirectToHome is called when a home intent
 * arrives.
 */
package com.app.flowlauncher.homeScreen

interface HomeCallInterface {
    fun redirectToHome()

    fun updateShared(changedPackageName: String)
}
