package com.zendavik.abook.utils

import android.content.Context
import com.zendavik.abook.Prefs
import com.zendavik.abook.data.model.User
import com.zendavik.abook.di.Injector
import com.facebook.login.LoginManager
import com.google.firebase.crashlytics.FirebaseCrashlytics

object UserUtils {

    fun setUserToDb(user: User) {
        Injector.appComponent.savedSettingsRepository().saveUser(user)
        FirebaseCrashlytics.getInstance().setUserId("user" + user.id)
    }

    fun removeUserFromDB(): Boolean {
        FirebaseCrashlytics.getInstance().setUserId("")
        return Injector.appComponent.savedSettingsRepository().removeUser()
    }

    fun logOut(context: Context) {
        Prefs(context).setLogin(false)
        removeUserFromDB()
        LoginManager.getInstance().logOut()
    }
}
