/*
 * Facebook login for an Activity: the constructor registers the result callback, and login asks
 * for email and public profile. The Activity must pass its onActivityResult through here, or the
 * callback never fires.
 */
package com.zendavik.abook.data

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FbAuth(private val context: Activity, callback: FacebookCallback<LoginResult>) {

    private val callbackManager = CallbackManager.Factory.create()

    init {
        LoginManager.getInstance().registerCallback(callbackManager, callback)
    }

    fun login() = LoginManager.getInstance().logInWithReadPermissions(context, listOf("email", "public_profile"))

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
