/*
 * Keeps the signed-in user in step across the saved settings repository, the Crashlytics user id,
 * the login flag, the purchase flags on stored books and the Facebook session. logOut clears each
 * of these in turn.
 */
package com.zendavik.abook.utils

import android.content.Context
import com.zendavik.abook.Prefs
import com.zendavik.abook.data.model.app.BookPrefs
import com.zendavik.abook.data.model.app.BookPrefs_Table
import com.zendavik.abook.data.model.User
import com.zendavik.abook.di.Injector
import com.facebook.login.LoginManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.raizlabs.android.dbflow.sql.language.SQLite

object UserUtils {

    fun setUserToDb(user: User) {
        Injector.appComponent.savedSettingsRepository().saveUser(user)
        // The id is sent with a "user" prefix; for example, id 42 becomes "user42".
        FirebaseCrashlytics.getInstance().setUserId("user" + user.id)
    }

    fun removeUserFromDB(): Boolean {
        // The Crashlytics id is blanked first; the Boolean returned is the repository's result
        // from removing the user.
        FirebaseCrashlytics.getInstance().setUserId("")
        return Injector.appComponent.savedSettingsRepository().removeUser()
    }

    fun logOut(context: Context) {
        Prefs(context).setLogin(false)
        removeUserFromDB()
        // The purchases recorded on this device were the last account's: the next one owns what the server says
        SQLite.update(BookPrefs::class.java).set(BookPrefs_Table.purchased.eq(false)).execute()
        // The Facebook session is ended last, after the local login state is cleared.
        LoginManager.getInstance().logOut()
    }
}
