/*
 * A foreground Android service that downloads books chapter by chapter, one book at a time, and
 * reports per-book state over EventBus and a notification. Book ids from start intents go through
 * bookQueueSubject, which fetches each book once the network is up and hands it to addBookToQueue.
 * The running job (a download or a deletion) is pushed into queueSubject, whose switchMap disposes
 * whatever job ran before; when a job emits, nextQueue starts the next waiting book. The
 * pipelines, pause/resume/delete handlers and notification updates all share currentBook,
 * bookQueue, pauseBookQueue, the chapter progress map and the sticky stateList.
 */
package com.zendavik.abook.download

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.exception.LowMemoryException
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Chapter
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.AppErrorEvent
import com.zendavik.abook.event.DownloadPauseEvent
import com.zendavik.abook.event.DownloadProgress
import com.zendavik.abook.event.UpdateQueueItem
import com.zendavik.abook.event.WifiOnlyState
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applyNetworkConnection
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.retryWhenNeedDeleteFile
import com.zendavik.abook.extension.retryWhenTriggered
import com.zendavik.abook.extension.toQueueItem
import com.zendavik.abook.extension.waitForNetwork
import com.zendavik.abook.extension.waitForNetworkToDownload
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.thin.downloadmanager.ThinDownloadManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startService

class DownloadRxService : Service() {
    /**
     * Owns every long-lived subscription; onDestroy clears it, which also disconnects the shared
     * network connection.
     */
    private val disposable = CompositeDisposable()
    /**
     * Emits when a WifiOnlyState event arrives; it is handed to the retry and network operators on
     * the connectivity stream and on every chapter download.
     */
    private val configurationSubject = PublishSubject.create<Unit>()

    /**
     * Per-book state and percentage, reposted as a sticky event after each change so late
     * subscribers see the current picture; stopService removes it.
     */
    private val stateList = DownloadProgress()
    /**
     * Each emitted Observable is the single active job. Emitting a new one disposes the old, so
     * Observable.never() halts work without advancing, while Observable.just(Unit) advances to the
     * next book at once.
     */
    private val queueSubject = PublishSubject.create<Observable<Unit>>()
    /**
     * Book ids from start intents; ids of 0 or below are dropped downstream.
     */
    private val bookQueueSubject = PublishSubject.create<Int>()
    /**
     * Book id to chapter id to chapter progress. A book's entry is created once and kept across
     * pauses, so a resumed book keeps its earlier chapter percentages.
     */
    private val progress = mutableMapOf<Int, MutableMap<Long, DownloadChaptersProgress>>()
    /**
     * The book whose download job is currently subscribed; null between jobs, and it decides
     * whether a new book starts now or waits.
     */
    private var currentBook: Book? = null
    /**
     * Books waiting to download, in order; nextQueue takes from the front.
     */
    private val bookQueue = mutableListOf<Book>()
    /**
     * Paused books; nextQueue never starts them, they return to bookQueue only through resume.
     */
    private val pauseBookQueue = mutableListOf<Book>()

    lateinit var notificationManager: NotificationManager
    private lateinit var dm: ThinDownloadManager
    lateinit var networkObservable : Observable<Connectivity>

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate")
        notificationManager = NotificationManager(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                startForegroundService(Intent(this, DownloadRxService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (e is ForegroundServiceStartNotAllowedException) {
                        // App not in a valid state to start foreground service
                    }
                }
            }
        } else {
            startService<DownloadRxService>()
        }
        notificationManager.startForeground()
        EventBus.getDefault().register(this)
        dm = ThinDownloadManager(true)
        // Must run before the pipelines below, since they read networkObservable. replay(1) plus
        // connect gives one shared hot connection: the 200 ms debounce merges rapid changes, and
        // each new subscriber gets the latest state at once.
        ReactiveNetwork
                .observeNetworkConnectivity(this)
                .subscribeOn(Schedulers.io())
                .debounce(200, TimeUnit.MILLISECONDS)
                .replay(1)
                .apply { networkObservable = this }
                .connect().addTo(disposable)
        // concatMap fetches one id at a time in arrival order. A fresh BookState is stored and
        // posted before the fetch, so the UI shows the book even while it waits for the network.
        bookQueueSubject
                .filter { it > 0 }
                .concatMap { id ->
                    stateList.stateBookMap[id] = DownloadProgress.BookState()
                    EventBus.getDefault().postSticky(stateList)
                    Injector.appComponent.bookApi().getBookById(id.toString()).map { it.book }.toObservable().waitForNetwork(networkObservable).applySchedulers()
                            .onErrorResumeNext { e: Throwable ->
                                // this book alone fails: the ids queued after it go on
                                Error.logException(e)
                                stateList.stateBookMap[id]?.state = DownloadProgress.State.CANCELED
                                EventBus.getDefault().postSticky(stateList)
                                EventBus.getDefault().post(AppErrorEvent(e))
                                Observable.empty()
                            }
                }
                .doOnError { Error.logException(it) }
                .retry()
                .subscribe { book ->
                    addBookToQueue(book)
                }.addTo(disposable)
        // Each time the active job emits, nextQueue picks the next book; an error ends the service
        // after posting an AppErrorEvent.
        queueSubject
                .switchMap { it }
                .subscribe({
                    nextQueue()
                }, { e ->
                    Error.logException(e)
                    e.printStackTrace()
                    EventBus.getDefault().post(AppErrorEvent(e))
                    stopService()
                }).addTo(disposable)

        // Keeps the notification in step with connectivity and resubscribes whenever
        // configurationSubject fires.
        networkObservable
                .retryWhenTriggered(configurationSubject)
                .applySchedulers()
                .subscribe({
                    notificationManager.notifyConnectivity(it)
                    Log.d(TAG, "network changed ${it}")
                    it.detailedState()
                }, { it.printStackTrace() }).addTo(disposable)
    }

    /**
     * A book whose size is null counts as 0 and always passes the memory check. When nothing is
     * running it starts at once; otherwise it joins the end of bookQueue.
     */
    private fun addBookToQueue(book: Book) {
        if ((book.size ?: 0L) < getAvailableMemory()) {
            if (currentBook == null) {
                // concat subscribes to the chapters one after another, so they download in order.
                // ignoreElements().andThen(just(Unit)) turns the whole book into a single emission
                // that arrives only after every chapter completes.
                queueSubject.onNext(Observable.concat(
                        book.chapters!!.filterNotNull()
                                .map { chapter ->
                                    getDownloadObservable(chapter, book)
                                }
                ).ignoreElements().andThen(Observable.just(Unit)).applySchedulers()
                        .doOnSubscribe {
                            // Runs when switchMap subscribes to the job, so currentBook is set
                            // only while the job is live.
                            currentBook = book
                            if (progress[book.id] == null)
                                progress[book.id] = mutableMapOf(*book.chapters!!.filterNotNull().map {
                                    it.id to
                                            DownloadChaptersProgress(it.size)
                                }.toTypedArray())
                            stateList.stateBookMap[book.id]?.state = DownloadProgress.State.DOWNLOADING
                            EventBus.getDefault().postSticky(stateList)
                            postBookProgress(book, pauseState = false)
                        }.doOnNext {
                            stateList.stateBookMap[book.id]?.state = DownloadProgress.State.DOWNLOADED
                            EventBus.getDefault().postSticky(stateList)
                            Injector.appComponent.bookPrefs().setDownloaded(book.id, true)
                            currentBook = null
                        }.doOnDispose {
                            currentBook = null
                            if (stateList.stateBookMap[book.id]?.state != DownloadProgress.State.DOWNLOADED) {
                                stateList.stateBookMap[book.id]?.state = DownloadProgress.State.WAITING_FOR_QUEUE
                                EventBus.getDefault().postSticky(stateList)
                            }
                        })
            } else {
                bookQueue.add(book)
            }
        } else {
            // Not enough memory: the book is cancelled, and the service stops only if nothing is
            // running, waiting or paused.
            stateList.stateBookMap[book.id]?.state = DownloadProgress.State.CANCELED
            EventBus.getDefault().postSticky(stateList)
            EventBus.getDefault().post(AppErrorEvent(LowMemoryException()))
            var currentBook = currentBook ?: bookQueue.firstOrNull() ?: pauseBookQueue.firstOrNull()
            if (currentBook == null)
                stopService()
        }
    }

    /**
     * The file check runs inside flatMap, so it happens when concat reaches this chapter, not when
     * the chain is built. A chapter whose final file already exists just reports 100 percent.
     */
    private fun getDownloadObservable(chapter: Chapter, book: Book): Observable<Unit> {
        val chapterTmpFile = getChapterTmpFile(this, book, chapter)
        val downloader: Observable<DownloadChapterEvent> = DownloadChapterObservable(
                dm,
                book,
                chapter,
                chapterTmpFile
        )
        return Observable.just(Unit).flatMap {
            val chapterFile = getChapterFile(this, book, chapter)
            if (!chapterFile.exists()) {
                // Downloads through the shared download manager. On any failure the partial temp
                // file is deleted and FetchChapterObservable retries the chapter through the same
                // pipeline, with a 20 second timeout.
                downloader.applyDownloader(book, chapter, chapterFile, chapterTmpFile)
                        .onErrorResumeNext { t: Throwable ->
                            if (chapterTmpFile.exists())
                                chapterTmpFile.delete()
                            FetchChapterObservable(
                                    book,
                                    chapter,
                                    chapterTmpFile
                            ).timeout(20, TimeUnit.SECONDS)
                                    .applyDownloader(book, chapter, chapterFile, chapterTmpFile)
                        }
            } else {
                Observable.create<Unit> {
                    postProgress(book, chapter.id.toInt(), 100)
                    Log.d(TAG, "chapter already downloaded book${book.id} chapter ${chapter.id}")
                    if (it.isDisposed) return@create
                    it.onComplete()
                }
            }
        }
    }

    /**
     * Holds the chapter download until applyNetworkConnection emits, then runs it on the io
     * scheduler. The whole chapter collapses to one Unit, and take(1) completes it after that.
     */
    private fun Observable<DownloadChapterEvent>.applyDownloader(book: Book, chapter: Chapter,
                                                                 chapterFile: File,
                                                                 chapterTmpFile: File): Observable<Unit> {
        return networkObservable
                .applyNetworkConnection(configurationSubject)
                .flatMap { this.subscribeOn(Schedulers.io()) }
                .doOnComplete {
                    Log.d(TAG, "doOnComplete book${book.id} chapter ${chapter.id} dw" + this::class.java.name)
                    // The temp file becomes the final file only if no final file exists yet; the
                    // existence of that final file is what later marks the chapter as already
                    // downloaded.
                    if (chapterTmpFile.exists() && !chapterFile.exists())
                        chapterTmpFile.renameTo(chapterFile)
                    try {
                        EventBus.getDefault().post(UpdateQueueItem(chapter.toQueueItem(book)))
                    } catch (ex: Exception) {
                    }
                    postProgress(book, chapter.id.toInt(), 100)
                }
                .retryWhenNeedDeleteFile(chapterTmpFile)
                .waitForNetworkToDownload(networkObservable, configurationSubject)
                .doOnNext { postProgress(book, it.id, it.progress) }
                .ignoreElements().andThen(Observable.just(Unit))
                .retryWhenTriggered(configurationSubject)
                .take(1)
                .doOnError { e ->
                    Error.logException(e)
                    Log.d(TAG, "doOnError book${book.id} chapter ${chapter.id} ${e.message} dw" + this::class.java.name)
                    e.printStackTrace()
                }.applySchedulers()
    }

    /**
     * Rebuilds the book percentage from every chapter's size weighted by its progress. Example:
     * chapters of 1000 and 3000 bytes at 50 and 100 percent give 500 + 3000 = 3500; with a book
     * size of 4000 that is 87.5, truncated to 87.
     */
    private fun postProgress(book: Book, chapterId: Int, progressPercent: Int) {
        try {
            val bookProgress = progress[book.id]
                    ?: return
            val chaptersProgress = bookProgress[chapterId.toLong()]
                    ?: return
            chaptersProgress.progress = progressPercent
            var total = 0L
            for (pg in bookProgress.values) {
                total += ((pg.size * pg.progress).toDouble() / 100).toLong()
            }
            book.size?.let { size ->
                val progressValue = (total / size.toFloat() * 100f).toInt()
                val state = stateList.stateBookMap[book.id] ?: return
                // Posts only when the whole-number percentage changes, which limits EventBus
                // traffic and notification updates to at most one per percent.
                if (progressValue == state.percentage) return
                state.percentage = progressValue
                EventBus.getDefault().postSticky(stateList)
                postBookProgress(book, progressValue)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Notification updates must run on the main thread: they run inline when already there,
     * otherwise they are scheduled onto it. By default it shows the stored percentage, and a null
     * pauseState leaves the pause button as it is.
     */
    private fun postBookProgress(book: Book, value: Int = stateList.stateBookMap[book.id]?.percentage ?: 0, pauseState: Boolean? = null) {
        fun showProgress() {
            notificationManager.notifyProgress(book, value)
            pauseState?.let {
                notificationManager.setPauseState(it)
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showProgress()
        } else {
            AndroidSchedulers.mainThread().scheduleDirect { showProgress() }
        }
    }

    private fun stopService() {
        notificationManager.stopForeground()
        stopSelf()
        // Removing the sticky state stops later subscribers from seeing progress for books this
        // service no longer handles.
        EventBus.getDefault().removeStickyEvent(DownloadProgress::class.java)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // A missing extra gives 0, which the bookQueueSubject filter discards, so pure action
            // intents add no book.
            val bookId = it.getIntExtra("book_id", 0)
            bookQueueSubject.onNext(bookId)
        }
        handleAction(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    private fun handleAction(intent: Intent?) {
        if (intent != null) {
            // 0 as the action book id means every book for delete and resume, and the running book
            // for pause.
            val bookId = intent.getIntExtra("action_book_id", 0)
            when (intent.getIntExtra("action", 0)) {
                ACTION_PAUSE -> pause(bookId)
                ACTION_RESUME -> resume(bookId)
                ACTION_DELETE -> delete(bookId)
            }
        }
    }

    /**
     * With only paused books left the service stays in the foreground, shows the paused state and
     * keeps the notification on the next relevant book.
     */
    private fun nextQueue() {
        if ((bookQueue.size + pauseBookQueue.size) <= 0) {
            stopService()
        } else {
            bookQueue.firstOrNull()?.let {
                bookQueue.remove(it)
                addBookToQueue(it)
            } ?: run {
                validateNotification()
                notificationManager.setPauseState(true)
            }
        }
    }

    private fun pause(bookId: Int) {
        // The running book goes back to the front of bookQueue, and never() disposes its job
        // without calling nextQueue, so nothing runs until a resume.
        if (bookId <= 0) {
            currentBook
                    ?.let { bookQueue.add(0, it) }
            queueSubject.onNext(Observable.never())
            notificationManager.setPauseState(true)
        } else {
            // A waiting book simply moves to pauseBookQueue. For the running book, just(Unit)
            // disposes its job and emits at once, so nextQueue starts the next waiting book.
            var book = if (currentBook?.id != bookId) {
                bookQueue.firstOrNull { it.id == bookId }
                        ?.let {
                            bookQueue.remove(it)
                            pauseBookQueue.add(it)
                            it
                        } ?: return
            } else {
                currentBook?.let {
                    pauseBookQueue.add(it)
                    queueSubject.onNext(Observable.just(Unit))
                    it
                } ?: return

            }
            stateList.stateBookMap[book.id]?.state = DownloadProgress.State.PAUSED
            EventBus.getDefault().postSticky(stateList)
        }
    }

    private fun resume(bookId: Int) {
        // A resumed book rejoins the end of bookQueue; it starts immediately only if nothing is
        // currently running.
        if (bookId > 0) {
            pauseBookQueue
                    .firstOrNull { it.id == bookId }
                    ?.let {
                        pauseBookQueue.remove(it)
                        bookQueue.add(it)
                        if (currentBook == null) {
                            nextQueue()
                            notificationManager.setPauseState(false)
                        }
                        stateList.stateBookMap[it.id]?.state = DownloadProgress.State.WAITING_FOR_QUEUE
                        EventBus.getDefault().postSticky(stateList)
                    }

        } else {
            // Resume all: if nothing is waiting, the first paused book moves over; the front
            // waiting book is then handed to addBookToQueue, which starts it if nothing runs or
            // appends it again if a book is running.
            if (bookQueue.isEmpty()) {
                pauseBookQueue.firstOrNull()?.let {
                    pauseBookQueue.remove(it)
                    bookQueue.add(it)
                }
            }
            bookQueue.firstOrNull()?.let {
                bookQueue.remove(it)
                addBookToQueue(it)
            } ?: run { stopService() }
            notificationManager.setPauseState(false)
        }
    }

    private fun delete(bookId: Int) {
        if (bookId <= 0) {
            // Gathers every waiting, paused and running book. The queues are cleared before the
            // combined deletion job replaces the current download, so when it emits, nextQueue
            // finds them empty and stops the service.
            val list = mutableListOf<Book>().apply {
                addAll(bookQueue)
                addAll(pauseBookQueue)
                currentBook?.let(::add)
            }
            bookQueue.clear()
            pauseBookQueue.clear()
            queueSubject.onNext(
                    Observable.concat(
                            list
                                    .map { getDeleteBookObservable(this, it) }
                    ).ignoreElements().andThen(Observable.just(Unit)).applySchedulers()
                            .doOnNext {
                                list.forEach {
                                    stateList.stateBookMap[it.id]?.let {
                                        it.state = DownloadProgress.State.CANCELED
                                    }
                                }
                                EventBus.getDefault().postSticky(stateList)
                            }
            )
        } else {
            // A book that isn't running is deleted outside queueSubject, so the current download
            // continues undisturbed.
            if (currentBook?.id != bookId) {
                val book = bookQueue
                        .firstOrNull { it.id == bookId }
                        ?: pauseBookQueue.firstOrNull { it.id == bookId }
                        ?: return
                bookQueue
                        .remove(book)
                pauseBookQueue
                        .remove(book)

                getDeleteBookObservable(this, book)
                        .applySchedulers()
                        .doOnNext {
                            stateList.stateBookMap[book.id]?.apply {
                                this.state = DownloadProgress.State.CANCELED
                            }
                            EventBus.getDefault().postSticky(stateList)
                            if (currentBook == null && bookQueue.isEmpty() && pauseBookQueue.isEmpty()) {
                                stopService()
                            } else {
                                validateNotification()
                            }
                        }.subscribe({
                        }, { e ->
                            EventBus.getDefault().post(AppErrorEvent(e))
                        }).addTo(disposable)

                return
            } else {
                // Deleting the running book replaces its job, and the deletion's emission then
                // makes nextQueue start the next waiting book.
                currentBook?.also { book ->
                    queueSubject.onNext(getDeleteBookObservable(this, book)
                            .applySchedulers()
                            .doOnNext {
                                stateList.stateBookMap[book.id]?.apply {
                                    this.state = DownloadProgress.State.CANCELED
                                }
                                EventBus.getDefault().postSticky(stateList)
                            })
                }
            }
        }
    }

    private fun validateNotification() {
        // Picks the running book first, then the first waiting one, then the first paused one, and
        // redraws only when the notification shows a different book.
        var currentBook = currentBook ?: bookQueue.firstOrNull() ?: pauseBookQueue.firstOrNull()
        currentBook?.let {
            if (notificationManager.targetBook?.id != it.id) {
                postBookProgress(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every pipeline, including any job that is still running, before the download
        // manager is released.
        disposable.clear()
        EventBus.getDefault().unregister(this)
        dm.release()
        Log.d(TAG, "onDestroy")
    }

    /**
     * Runs on a background thread; every subscriber of configurationSubject is notified from
     * there.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun wifiOnlyStateChanged(event: WifiOnlyState) {
        configurationSubject.onNext(Unit)
    }

    /**
     * Runs on the main thread, like onStartCommand, so both routes change the queues on the same
     * thread. An event without a book maps to id 0, meaning all books or the running one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pauseStateChanged(event: DownloadPauseEvent) {
        val id = event.book?.id ?: 0
        if (event.delete) {
            delete(id)
        } else {

            if (event.downloading) {
                resume(id)
            } else {
                pause(id)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        TODO("not implemented")
    }

    companion object {
        /**
         * Values of the "action" intent extra that handleAction acts on; any other value is
         * ignored.
         */
        const val ACTION_PAUSE = 2001
        const val ACTION_RESUME = 2002
        const val ACTION_DELETE = 2003
        const val TAG = "DownloadRxService"
    }
}
