/*
 * Empty class with no members; app entries each carry a new instance.
 */
package com.app.flowlauncher.Utils

class UserHandle
