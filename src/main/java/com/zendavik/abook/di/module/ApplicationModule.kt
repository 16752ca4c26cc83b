/*
 * Supplies app-wide objects built from the application context: the network observer and a
 * one-shot connected signal, the tablet flag, preferences, and the local part of a log-out. The
 * end-session Completable reads the active shelves and the shelves marked for deletion, deletes
 * each one in turn, and then clears recent searches and the login flag. Nothing happens until it
 * is subscribed, and a failing shelf deletion stops the later steps.
 */
package com.zendavik.abook.di.module

import android.content.Context
import android.net.NetworkInfo
import com.zendavik.abook.NetworkObserver
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.ShelfLocalAction
import com.zendavik.abook.data.repository.saved_settings.SavedSettingsRepository
import com.zendavik.abook.data.repository.search.storage.SearchStorage
import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import dagger.Module
import dagger.Provides
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Named

@Module
class ApplicationModule(private val context: Context) {
    @Provides fun provideContext(): Context = context
    @Provides fun provideNetworkObserver(): NetworkObserver = NetworkObserver(context)
    // Emits once the network is (back) on
    @Provides fun provideNetworkState(networkObserver: NetworkObserver): Observable<Connectivity> =
        networkObserver.connectivity.filter { it.state() == NetworkInfo.State.CONNECTED }.take(1)
    @Provides fun provideIsTablet(): Boolean = context.resources.getBoolean(R.bool.isTablet)
    @Provides fun providePrefs(context: Context): Prefs = Prefs(context)
    // The local part of a log-out: the user's shelves and recent searches leave the device
    @Provides fun provideEndSession(context: Context, shelfLocal: ShelfStorage.Local, searchLocal: SearchStorage.Local): Completable =
        shelfLocal.getShelves().zipWith(shelfLocal.getShelvesWithActon(ShelfLocalAction.DELETE)) { shelves, deleted -> shelves + deleted }
            .flatMapCompletable { shelves -> Completable.concat(shelves.map { shelfLocal.deleteShelf(it) }) }
            .andThen(Completable.fromAction {
                // Runs only after every shelf deletion has completed.
                searchLocal.deleteRecentSearches()
                Prefs(context).setLogin(false)
            })
    /**
     * removeUser runs when this Boolean is provided, so each injection of it removes the saved
     * user and yields that call's result.
     */
    @Provides @Named("removeUserFromDB") fun providerRemoveUserFromDB(savedSettingsRepository: SavedSettingsRepository): Boolean = savedSettingsRepository.removeUser()
}
