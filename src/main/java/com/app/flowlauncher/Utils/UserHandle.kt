package com.app.flowlauncher.Utils

/** The profile an app belongs to; the launcher lists the current user's apps only. */
class UserHandle
