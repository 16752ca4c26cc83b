/*
 * Decides which screen the app opens first, and with what arguments. onCreate sets up deferred
 * Facebook app links. On the first start in a process it plays a Lottie animation that triggers a
 * network-cache clean and then handleDeepLink; later starts call handleDeepLink at once. A
 * Firebase dynamic link carrying a "code" parameter is checked with the purchase repository and
 * routed to referral, sale or gift handling. Without one, startApp routes by intent extras or
 * intent data, then opens the main or welcome screen. Each navigateTo method loads its entity over
 * Rx, holds the subscription in destroyDisposable and finishes the activity on both success and
 * error.
 */
package com.zendavik.abook.presentation.auth

import android.animation.Animator
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.BookResponse
import com.zendavik.abook.data.CodeType
import com.zendavik.abook.data.PromotionCodeValidation
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.repository.purchase.PurchaseRepository
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.isBadRequestException
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.mvp.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.amazonaws.mobile.client.AWSMobileClient
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.facebook.bolts.AppLinks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import java.io.File
import java.util.Date
import timber.log.Timber

/**
 * Works both as the launch screen and as the tap target of notifications built by
 * sendNotification, which copy their payload into this activity's extras.
 */
class SplashActivity : BaseActivity() {

    /**
     * Lazy, so Prefs gets this activity as its context only after it is attached. It holds the
     * promo code, referral code, login flags and last cache-clean time used below.
     */
    private val prefs by lazy { Prefs(this) }
    /**
     * Built on first use by the given initializer. It serves dynamic-link code checks, referral
     * connection and auto-buy.
     */
    private val purchaseRepo: PurchaseRepository by lazy(PurchaseRepositoryProvider)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait, while tablets keep their default orientation. startApp
        // and startAfterReferral repeat this before leaving the screen.
        if (!resources.getBoolean(R.bool.isTablet))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_splash)
        // The Facebook SDK is enabled and fully initialized here so the deferred app-link fetch
        // below can run in this onCreate.
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        // Clears any promo code saved on an earlier launch, so handleAutoBuy can only store a code
        // that comes from this launch's link.
        prefs.savePromoCode("")
        // The deferred link arrives asynchronously. Its target URI replaces intent.data, so it
        // only affects routing if it lands before startApp reads intent.data.
        AppLinkData.fetchDeferredAppLinkData(this, getString(R.string.facebook_app_id),
            AppLinkData.CompletionHandler { appLinkData: AppLinkData? ->
                if (appLinkData != null) {
                    // Overwrites any URI the activity was launched with.
                    intent.data = appLinkData.targetUri
                }
            })

        // isFirstActivityStart is process-wide, so the animation plays once per process. A
        // relaunched or recreated splash goes straight to routing.
        if (isFirstActivityStart) {
            findViewById<LottieAnimationView>(R.id.animation_view).addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The cache clean runs while the animation plays instead of delaying routing.
                    clearCache()
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Routing begins only after the animation ends.
                    handleDeepLink()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Cancel also routes, so an interrupted animation does not leave the user on
                    // the splash screen.
                    handleDeepLink()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        } else handleDeepLink()
        // Cleared after the listener is attached, so this onCreate still animates and every later
        // one in the process skips the animation.
        isFirstActivityStart = false
    }

    /**
     * Deletes the network cache at most once per 24 hours. For example, with a last clean at time
     * T, the method returns until the clock passes T + 86,400,000 ms.
     */
    private fun clearCache() {
        // The last-clean time is read from Prefs and compared with the current wall-clock time in
        // milliseconds.
        if (prefs.getLastCacheCleanTime() + 24 * 60 * 60 * 1000 > Date().time) return //если прошло меньше 24 часов то выходим
        // An exception only logs and falls through, so that path still records the clean time.
        try {
            val path = File(cacheDir, "networkCache")
            // A missing directory returns early without saving the time, so the check repeats on
            // the next launch.
            if (path.exists() && path.isDirectory) { //[app dir]/cache/networkCache/
                // Children are deleted one level deep. File.delete fails on a non-empty
                // subdirectory.
                for (child in path.list())
                    // The first child that cannot be deleted ends the method before the time is
                    // saved, so the clean is retried on the next launch.
                    if (!File(path, child).delete())
                        return
                // The result of removing the emptied directory itself is not checked.
                path.delete()
            } else return
        } catch (e: Exception) {
            Log.e("cleanCache", e.toString())
        }
        // Reached only after the loop finishes or an exception is caught.
        prefs.saveLastCacheCleanTime(Date().time)
    }

    /**
     * Reads a Firebase dynamic link from the launch intent. The listeners are bound to this
     * activity, so the Tasks API drops them once the activity stops.
     */
    private fun handleDeepLink(){
        Firebase.dynamicLinks.getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                val hash = pendingDynamicLinkData?.link?.getQueryParameter("code")
                // A link such as ...?code=abc gives the hash "abc" for validation. No link, or a
                // link without the code parameter, falls to normal startup.
                if (hash != null) {
                    Log.d("splashScreen", "deepLink hash = $hash")
                    checkDynamicLinkHash(hash)
                } else
                    startApp()
            }.addOnFailureListener(this) { e ->
                Log.e("splashScreen", "getDynamicLink:onFailure", e)
                // A failed lookup is reported but never blocks startup.
                FirebaseCrashlytics.getInstance().recordException(e)
                startApp()
            }
    }

    /**
     * Builds a notification whose tap reopens this activity, with every data entry copied as a
     * string extra. startApp then reads keys such as book_id or genre_id from those extras.
     */
    private fun sendNotification(messageBody: String, messageTitle: String?, data: Map<String,String>?) {
        val intent = Intent(this, SplashActivity::class.java)
        if (data != null){
            for(d in data){
                intent.putExtra(d.key, d.value)
            }
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent and
        // replaces its extras with the latest payload.
        val pendingIntent = PendingIntent.getActivity(
                this,
                0, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The builder and the Oreo channel below must use this same id, or the notification has no
        // channel to post to.
        val channelId = "abuk_n"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Picks a different small icon on versions below M.
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) R.drawable.ic_abuk_notification else R.drawable.ic_abuk_notification_kitkat)
                .setColor(ContextCompat.getColor(this, R.color.notificationColor))
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not duplicate it, so doing this on every
            // call is harmless.
            val channel = NotificationChannel(channelId,
                    "abuk_notification",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        // The fixed id 0 replaces any previous notification from this method rather than stacking
        // them.
        notificationManager.notify(0, notificationBuilder.build())
    }

    /**
     * Routes by push extras first, then by the URI in intent.data. Each matching id starts an
     * asynchronous load and returns at once, so execution continues. The main or welcome screen
     * below still opens, and the entity screen follows when its load finishes.
     */
    internal fun startApp(){
        val map = HashMap<String, String>()
        map.put("series_id", "2")
        if(intent.hasExtra("book_id")){
            // Non-numeric values are ignored: "12" opens book 12, while "abc" gives null and does
            // nothing. The same rule holds for every extra below.
            intent.getStringExtra("book_id")?.toIntOrNull()?.let {
                navigateToOpenDetailBook(it)
            }
        }
        if(intent.hasExtra("genre_id")){ //для пуша - открываем окно с жанром и книгами
            intent.getStringExtra("genre_id")?.toIntOrNull()?.let {
                navigateToOpenGenre(it)
            }
        }
        if(intent.hasExtra("author_id")){ //для пуша - открываем окно с книгами автора
            intent.getStringExtra("author_id")?.toIntOrNull()?.let {
                navigateToOpenAuthor(it)
            }
        }
        if(intent.hasExtra("series_id")){ //для пуша - открываем окно с серией
            intent.getStringExtra("series_id")?.toIntOrNull()?.let {
                navigateToOpenSeries(it)
            }
        }
        if(intent.hasExtra("narrator_id")){ //для пуша - открываем окно с чтецом
            intent.getStringExtra("narrator_id")?.toIntOrNull()?.let {
                navigateToOpenNarrator(it)
            }
        }
        if(intent.hasExtra("publisher_id")){ //для пуша - открываем окно с издательством
            intent.getStringExtra("publisher_id")?.toIntOrNull()?.let {
                navigateToOpenPublisher(it)
            }
        }
        if(intent.hasExtra("compilation_id")){ //для пуша - открываем окно с подборкой
            intent.getStringExtra("compilation_id")?.toIntOrNull()?.let {
                navigateToOpenCompilation(it)
            }
        }
        // The flag is removed first, so rerouting the same intent does not reopen the review. Only
        // a present review_id returns early; otherwise routing continues.
        if(intent.hasExtra("admin_feedback")){ //для пуша - открываем отзыв
            intent?.removeExtra("admin_feedback")
            val reviewId = intent.getStringExtra("review_id")
            if(reviewId != null){
                navigation().openReview(reviewId)
                finish()
                return
            }

        }

        // Logged so the URI chosen by the when below can be seen.
        Timber.d("intent.data.toString = ${intent.data?.toString()}")
        // The first matching branch wins. The specific category prefixes must stay above the
        // generic books branch, which also contains them. The id is the last path segment: path
        // /catalog/books/author/15 splits into segments ending in "15", so author 15 opens. A
        // trailing slash leaves an empty last segment, so nothing opens.
        when{
            intent.data?.toString()?.contains("https://audiobooks.example/catalog/books/author") == true ->
                intent.data?.path?.split("/")?.last()?.toIntOrNull()?.let {
                    navigateToOpenAuthor(it)
                }
            intent.data?.toString()?.contains("https://audiobooks.example/catalog/books/publisher") == true ->
                intent.data?.path?.split("/")?.last()?.toIntOrNull()?.let {
                    navigateToOpenPublisher(it)
                }
            intent.data?.toString()?.contains("https://audiobooks.example/catalog/books/compilation") == true ->
                intent.data?.path?.split("/")?.last()?.toIntOrNull()?.let {
                    navigateToOpenCompilation(it)
                }
            intent.data?.toString()?.contains("https://audiobooks.example/catalog/books/genre") == true ->
                intent.data?.path?.split("/")?.last()?.toIntOrNull()?.let {
                    navigateToOpenGenre(it)
                }
            intent.data?.toString()?.contains("https://audiobooks.example/catalog/books/narrator") == true ->
                intent.data?.path?.split("/")?.last()?.toIntOrNull()?.let {
                    navigateToOpenNarrator(it)
                }
            intent.data?.toString()?.contains("https://audiobooks.example/catalog/books/series") == true ->
                intent.data?.path?.split("/")?.last()?.toIntOrNull()?.let {
                    navigateToOpenSeries(it)
                }
            // Also accepts the app's custom-scheme book URI. There the host is book, and a path of
            // /42 gives book 42.
            intent.data?.toString()?.contains("https://audiobooks.example/catalog/books/") == true || //для ссылки вида .../catalog/books/ID открываем книгу
                    intent.data?.toString()?.startsWith("openabukapp://book") == true ->
                intent.data?.path?.split("/")?.last()?.toIntOrNull()?.let {
                    navigateToOpenDetailBook(it)
                }
        }

        // Must equal this exact URI. It returns before the main or welcome screen opens, though
        // loads started above still run.
        if(intent.data?.toString() == "openabukapp://password_updated") {
            navigation().openPasswordUpdateStack()
            finish()
            return
        }
        // Uses only the host. The token query parameter is passed as is and may be null.
        if (intent.data?.host == "change_pass") {
            navigation().openChangePassword(intent.data?.getQueryParameter("token"))
            finish()
            return
        }

        if (!resources.getBoolean(R.bool.isTablet))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Either a real login or the "log in later" choice counts as entering the app.
        if (prefs.isLogin() || prefs.isLoginLater()) {
            navigation().openMain()
        } else {
            navigation().openWelcome("start" to true)
        }
        // The splash finishes inside the AWS init callback rather than at once, so it stays under
        // the new screen until that callback runs.
        AWSMobileClient.getInstance().initialize(this) {
            it.isIdentityIdAvailable
            finish()
        }.execute()
    }


    /**
     * Loads the whole compilation list and opens the entry whose id matches.
     */
    private fun navigateToOpenCompilation(compilationId: Int) {
        Timber.d("navigateToOpenCompilation() -> ")
        AppLinks.getAppLinkData(intent)
        Injector.appComponent.compilationRepository().getCompilation()
            .applySchedulers()
            .subscribe({
                // The inner it shadows the outer response and refers to each compilation.
                navigation().openCompilationBook(it.data.first { it.id == compilationId })
                finish()
            }, {
                // On error the splash still finishes. This happens after startApp has opened the
                // main or welcome screen.
                FirebaseCrashlytics.getInstance().recordException(it)
                finish()
            })
            .addTo(destroyDisposable)

    }

    /**
     * Same pattern as compilations: the full publisher list is fetched and searched by id.
     */
    private fun navigateToOpenPublisher(publisherId: Int) {
        Timber.d("navigateToOpenPublisher() -> ")
        AppLinks.getAppLinkData(intent)
        Injector.appComponent.publishersRepository().getPublishers()
            .applySchedulers()
            .subscribe({
                Timber.d("navigateToOpenPublisher() -> publishers = $it")
                navigation().openPublisher(it.data.first { it.id == publisherId })
                finish()
            }, {
                FirebaseCrashlytics.getInstance().recordException(it)
                finish()
            })
            .addTo(destroyDisposable)
    }

    /**
     * Fetches by id and opens the first element of the returned data.
     */
    private fun navigateToOpenSeries(seriesId: Int) {
        Timber.d("navigateToOpenSeries() ->")
        AppLinks.getAppLinkData(intent)
        Injector.appComponent.seriesRepository().getSeries(seriesId)
            .applySchedulers()
            .subscribe({
                navigation().openSeriesBook(it.data[0])
                finish()
            }, {
                FirebaseCrashlytics.getInstance().recordException(it)

                finish()
            })
            .addTo(destroyDisposable)

    }

    /**
     * Fetches every genre and opens the one matching genreId.
     */
    private fun navigateToOpenGenre(genreId: Int) {
        Timber.d("navigateToOpenGenre() -> ")
        AppLinks.getAppLinkData(intent)
        Injector.appComponent.genreRepository().getGenres()
            .applySchedulers()
            .subscribe({
                navigation().openGenre(it.data.first { it.id == genreId })
                finish()
            }, {
                FirebaseCrashlytics.getInstance().recordException(it)

                finish()
            })
            .addTo(destroyDisposable)
    }

    /**
     * Fetches narrator details by id and opens the narrator object nested in the response.
     */
    private fun navigateToOpenNarrator(narratorId: Int) {
        Timber.d("navigateToOpenNarrator() -> ")
        AppLinks.getAppLinkData(intent)
        Injector.appComponent.narratorRepository().getDetailNarrator(narratorId)
            .applySchedulers()
            .subscribe({
                navigation().openNarrator(it.data.narrator)
                finish()
            }, {
                FirebaseCrashlytics.getInstance().recordException(it)
                finish()
            })
            .addTo(destroyDisposable)

    }

    /**
     * Fetches author details by id and opens the author nested in the response.
     */
    private fun navigateToOpenAuthor(authorId: Int) {
        Timber.d("navigateToOpenAuthor() -> ")
        AppLinks.getAppLinkData(intent)
        Injector.appComponent.authorRepository().getDetailAuthor(authorId)
            .applySchedulers()
            .subscribe({
                navigation().openAuthor(it.data.author)
                finish()
            }, {
                FirebaseCrashlytics.getInstance().recordException(it)
                finish()
            })
            .addTo(destroyDisposable)
    }

    /**
     * Used by startApp, dynamic-link fallbacks and referral links. promoCode defaults to null and
     * is passed on to the detail screen.
     */
    internal fun navigateToOpenDetailBook(bookId: Int, promoCode: String? = null) {
        Timber.d("navigateToOpenDetailBook() -> ")
        AppLinks.getAppLinkData(intent)
        val repo = Injector.appComponent.bookRepository()
        // A remote failure resumes with the locally stored book of the same id. Only a failure of
        // both reaches the error branch.
        repo.remote.getBookById(bookId)
            .onErrorResumeNext(repo.local.getBookById(bookId))
            .applySchedulers()
            .subscribe({ response: Book ->
                navigation().openDetailBook(response, true, promoCode = promoCode)
                finish()
            }, {
                FirebaseCrashlytics.getInstance().recordException(it)
                finish()
            })
            .addTo(destroyDisposable)
    }

    /**
     * Validates the link code with the server and dispatches on its type. Each checkNotNull throws
     * IllegalStateException on a missing field. The catch block then opens the response's book if
     * book_id is set, and otherwise runs startApp.
     */
    private fun checkDynamicLinkHash(hash: String){
        Log.d("splashScreen", "checkDynamicLinkHash = $hash")
        purchaseRepo.checkDynamicLinkCode(hash)
            .applySchedulers()
            .subscribe({ response: PromotionCodeValidation ->
                try {
                    when (checkNotNull(response.type)) {
                        CodeType.REFERAL -> {
                            if (response.book_id != null) {
                                // Each field is checked separately, so a missing code lands in the
                                // catch block even when book_id is present.
                                handlePromoCodeWithReferralAndBook(checkNotNull(response.book_id), checkNotNull(response.code)) //если есть книга то при переходе в нее автовыкупается
                            } else handlePromoCodeWithReferral(checkNotNull(response.code))
                        }
                        CodeType.SALE -> {
                            // Only an explicit can_buy == true triggers buying. False or null
                            // shows a message, and dismissing it hands the response to
                            // OpenCodeBookOrStartApp.
                            if (response.can_buy == true) handleAutoBuy(checkNotNull(response.code))
                            else showMessage(
                                description = "Промокод більше недійсний",
                                onCancel = OpenCodeBookOrStartApp(response, this)
                            )
                        }
                        CodeType.GIFT -> {
                            // Gifts follow the same can_buy rule as sale codes, with their own
                            // message.
                            if (response.can_buy == true) handleAutoBuy(checkNotNull(response.code))
                            else showMessage(description = "Подарунок вже було отримано", onCancel = OpenCodeBookOrStartApp(response, this))
                        }
                        else -> startApp()
                    }
                }catch (e: Exception){
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Log.d("splashScreen","error while checking dynamic link hash data $e")
                    // book_id is read again from the response, which is checked as non-null just
                    // above.
                    if(response.book_id != null){
                        navigateToOpenDetailBook(response.book_id!!)
                    }else startApp()
                }
            }, {
                // A failed request leaves the code unused and starts the app normally.
                FirebaseCrashlytics.getInstance().recordException(it)
                Log.d("splashScreen","error while checking dynamic link hash $it")
                startApp()
            })
            .addTo(destroyDisposable)
    }

    /** для обработки промокода с бонусом через переход в книгу
     * открывает книгу, передавая ей промокод
     */
    private fun handlePromoCodeWithReferralAndBook(bookId: Int, promoCode: String) {
        navigateToOpenDetailBook(bookId, promoCode)
    }

    /** для обработки промокода с бонусом без перехода в книгу
     * если пользователь не авторизован, код сохраняется и открывается экран приветствия
     * если авторизован то вызываем connectReferral
     */
    private fun handlePromoCodeWithReferral(promoCode: String) {
        // авторизация
        val savedSettings = Injector.appComponent.savedSettingsRepository().getSavedSettings()
        // A missing saved-settings object or a null decryptedUser both count as logged out. Note
        // this check differs from the Prefs flags used in startApp.
        if (savedSettings?.decryptedUser == null) {
            // Stores the code for later use and opens welcome with go_main.
            prefs.saveReferralCode(promoCode)
            navigation().openWelcome("go_main" to true)
            finish()
        } else {
            handlePromoCodeWithReferralIfLoggedIn(promoCode)
        }
    }

    /** вызываем connectReferral; и при успехе, и при ошибке идет обычная загрузка приложения
     */
    private fun handlePromoCodeWithReferralIfLoggedIn(promoCode: String) {
        // An empty code returns before any request or navigation.
        if(promoCode.isEmpty()) return
        showProgress()
        purchaseRepo.connectReferral(promoCode)
            .applySchedulers()
            .subscribe({
                hideProgress()
                // Success and failure both continue to the main screen, so a rejected referral
                // never blocks entry.
                startAfterReferral()
            }, {
                Log.d("splashScreen","error while connectReferral $it")
                hideProgress()
                startAfterReferral()
            })
            .addTo(destroyDisposable)
    }

    /**
     * Repeats the logged-in ending of startApp without any extras or URI routing. It opens main,
     * then finishes once AWS init calls back.
     */
    private fun startAfterReferral(){
        if (!resources.getBoolean(R.bool.isTablet))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        navigation().openMain()
        AWSMobileClient.getInstance().initialize(this) {
            it.isIdentityIdAvailable
            finish()
        }.execute()
    }

    /**
     * для обработки промокода с выкупом; проверяет авторизован ли пользователь, и если да то автовыкупает книгу,
     * если нет то сохраняет код и открывает экран приветствия
     */
    private fun handleAutoBuy(promoCode: String) {
        // авторизация
        val savedSettings = Injector.appComponent.savedSettingsRepository().getSavedSettings()
        // Same logged-out test as the referral handler, but it saves the promo code that onCreate
        // cleared at launch.
        if (savedSettings?.decryptedUser == null) {
            prefs.savePromoCode(promoCode)
            navigation().openWelcome("go_main" to true)
            finish()
        } else {
            handlePromoCodeIfLoggedIn(promoCode)
        }
    }

    /**
     * автовыкуп книги по коду и переход на книгу; при ошибке показывается сообщение
     */
    private fun handlePromoCodeIfLoggedIn(promoCode: String) {
        //автовыкуп книги по коду
        if(promoCode.isEmpty()) return
        // The progress indicator covers the auto-buy request and is hidden on both outcomes.
        showProgress()
        purchaseRepo.autoBuy(promoCode)
            .applySchedulers()
            .subscribe({ response: BookResponse ->
                hideProgress()
                // The main screen is opened first and the bought book's detail screen on top. The
                // splash finishes later, in the AWS callback.
                startAfterReferral()
                navigation().openDetailBook(response.book, true)
            }, {
                Log.d("splashScreen","error while autobuy $it")
                hideProgress()
                // A bad-request error gets its own message. Dismissing either message runs
                // startApp, so normal routing resumes.
                showMessage(if (it.isBadRequestException()) "Промокод недійсний" else "Не вдалось використати промокод", onCancel = ::startApp)
            }).addTo(destroyDisposable)
    }

    companion object {

        /**
         * Lives in the companion, so it outlasts recreation of the activity but resets when the
         * process restarts.
         */
        private var isFirstActivityStart = true // анимация показывается только при первом запуске
    }
}
