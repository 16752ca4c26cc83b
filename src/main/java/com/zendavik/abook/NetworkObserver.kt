package com.zendavik.abook

import android.content.Context
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

// The device's connectivity, shared by all who watch it; a new watcher gets the current state first
class NetworkObserver(context: Context) {

    val connectivity: Observable<Connectivity> = ReactiveNetwork.observeNetworkConnectivity(context.applicationContext)
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()
}
