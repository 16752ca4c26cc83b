package com.zendavik.abook.extension

import android.content.Context
import com.zendavik.abook.data.Data
import com.zendavik.abook.data.Error
import com.zendavik.abook.mvp.BaseView
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException

fun <T> Single<T>.applySchedulers(): Single<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
fun <T> Flowable<T>.applySchedulers(): Flowable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
fun <T> Observable<T>.applySchedulers(): Observable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
fun Completable.applySchedulers(): Completable = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

@JvmName("applySchedulersOf") fun <T> applySchedulers(single: Single<T>) = single.applySchedulers()
@JvmName("applySchedulersOf") fun <T> applySchedulers(flowable: Flowable<T>) = flowable.applySchedulers()
@JvmName("applySchedulersOf") fun <T> applySchedulers(observable: Observable<T>) = observable.applySchedulers()
@JvmName("applySchedulersOf") fun applySchedulers(completable: Completable) = completable.applySchedulers()

// Local data first (if any), then the server's, saved by `save` before it is emitted. When the server fails
// after local data was emitted, the local data comes again carrying the error; with no local data the error ends the stream.
fun <T : Any> dataFlowable(
        remote: Single<T>,
        local: Single<T>? = null,
        save: (Data<T>) -> Completable = { Completable.complete() }
): Flowable<Data<T>> = Flowable.defer {
    val shown = ArrayList<T>(1)
    val network = remote.map { Data(it) }.flatMap { save(it).toSingleDefault(it) }.toFlowable()
    if (local == null) network
    else local.doOnSuccess { shown.add(it) }.map { Data(it, Data.Source.Local) }.toFlowable()
            .onErrorResumeNext(Flowable.empty())
            .concatWith(network.onErrorResumeNext { e: Throwable ->
                if (shown.isEmpty()) Flowable.error(e) else Flowable.just(Data(shown[0], Data.Source.Local, e))
            })
}

// One answer: the server's data (saved by `save`), or the local data carrying the server's error when it fails
fun <T : Any> serverOrLocal(remote: Single<T>, local: Single<T>, save: (Data<T>) -> Completable): Flowable<Data<T>> =
        dataFlowable(remote, null, save).onErrorResumeNext { e: Throwable -> local.map { Data(it, Data.Source.Local, e) }.toFlowable() }

@JvmName("dataFlowableOf")
fun <T : Any> Single<T>.dataFlowable(local: Single<T>, save: (Data<T>) -> Completable): Flowable<Data<T>> =
        dataFlowable(this, local, save)

// Shows on the view the server failure that came with the data
fun <T> Flowable<Data<T>>.delegateData(view: BaseView?): Flowable<Data<T>> =
        doOnNext { data -> data.error?.let { Error.parseError(it, view) } }

@JvmName("delegateDataOf")
fun <T> delegateData(flowable: Flowable<Data<T>>, view: BaseView?): Flowable<Data<T>> = flowable.delegateData(view)

fun checkInternet(context: Context): Completable = Completable.fromAction {
    if (!context.isNetworkAvailable()) throw ConnectException("No internet connection")
}
