/*
 * Drives the launcher, sign-up, login, recovery and settings screens under Robolectric against the
 * stub server from the base class. Each test checks the intents a screen starts, the dialogs it
 * shows, and what ends up in prefs and the saved user. The private helpers wrap Robolectric
 * shadows: started() drains the started intents, type() and click() fill and press views, and ok()
 * confirms the newest dialog. settings() rebuilds MainActivity on every call and destroys the
 * previous one, so a test that wants rows reflecting a change calls it again. The tests that set
 * night mode or LoginManager.testAccessToken put them back before they end.
 */
package com.zendavik.abook.presentation.auth

import com.zendavik.abook.AppTestBase
import com.zendavik.abook.message
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.InfoSettings
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.getDownloadPath
import com.zendavik.abook.presentation.FragmentHostActivity
import com.zendavik.abook.presentation.main.MainActivity
import com.zendavik.abook.presentation.main.settings.SettingsFragment
import com.zendavik.abook.utils.UserUtils
import com.zendavik.abook.view.EditTextIgnoreBackLayoutView
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.waitFor
import com.facebook.login.LoginManager
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

// The launcher, accounts and settings, against the stub server
@RunWith(RobolectricTestRunner::class)
class AccountsTest : AppTestBase() {
    /**
     * Built on the test application, so it reads back the login, push token, Wi-Fi-only and theme
     * values the screens write.
     */
    private val prefs = Prefs(app)
    /**
     * The MainActivity controller last built by settings(). Tests read its started intents and
     * deliver results to it, and settings() tears it down before building the next one.
     */
    private lateinit var main: ActivityController<MainActivity>

    /**
     * A null data leaves the intent without a URI. The wait ends once the splash has started
     * another activity or a message is showing, because it routes only after work that finishes
     * later.
     */
    private fun splash(data: String?, vararg extras: Pair<String, Any?>) = Robolectric.buildActivity(SplashActivity::class.java,
        Intent(app, SplashActivity::class.java).setData(data?.let(Uri::parse)).putExtras(bundleOf(*extras))).setup().get()
        .also { s -> waitFor { shadowOf(s).peekNextStartedActivity() != null || message() != null } }
    /**
     * The shadow hands started intents out newest first and removes each one it returns. Reversing
     * puts them in start order, and a second call finds only activities started since.
     */
    private fun Activity.started() = generateSequence { shadowOf(this).nextStartedActivity }.toList().reversed()
    /**
     * Keeps only the text after the last dot, so a short class name like
     * ".presentation.main.MainActivity" becomes "MainActivity".
     */
    private fun Activity.names() = started().map { it.component!!.shortClassName.substringAfterLast('.') }
    /**
     * Takes the next activity started for a result. Tests later pass this intent to receiveResult
     * to hand that screen's result code back.
     */
    private fun Activity.forResult() = shadowOf(this).nextStartedActivityForResult.intent
    /**
     * Each pair is a view id and its text; the ids name EditTextIgnoreBackLayoutView wrappers, so
     * the text goes into their inner editText.
     */
    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { findViewById<EditTextIgnoreBackLayoutView>(it.first).editText.setText(it.second) }
    private fun Activity.error(id: Int) = findViewById<EditTextIgnoreBackLayoutView>(id).errorText.text.toString()
    /**
     * Idling after the click lets queued work finish before the test asserts.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    /**
     * The cast means this only works when the newest dialog is an appcompat AlertDialog.
     */
    private fun ok() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick().also { idle() }
    /**
     * Null when nothing is saved, which the logout and device-removal tests rely on.
     */
    private fun user() = Injector.appComponent.savedSettingsRepository().savedSettings?.decryptedUser
    /**
     * Logs in by asking the auth API for a session and storing its user, without going through the
     * login screen.
     */
    private fun session(body: AuthBody) = UserUtils.setUserToDb(Injector.appComponent.authApi().getSession(body).blockingGet().user)

    private fun settings(): SettingsFragment {
        // Destroying the old controller keeps a single MainActivity and settings fragment live.
        if (::main.isInitialized) main.pause().stop().destroy()
        // The cast on the next line shows that extra "fragment" = 1 puts a SettingsFragment in
        // R.id.container.
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("fragment", 1)).setup().also { idle() }
        return (main.get().supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment).also { it.settle() }
    }
    private val SettingsFragment.list get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    @Suppress("UNCHECKED_CAST")
    private fun SettingsFragment.rows() = (list.adapter as SRAdapter<InfoSettings>).list
    /**
     * Waits until the fragment's size is known and no row still shows the counting placeholder as
     * its subtext, so sizes and row sets are final.
     */
    private fun SettingsFragment.settle() = waitFor { size != null && rows().none { it.subText == "підрахунок..." } }
    private fun SettingsFragment.titles() = rows().map { it.text }
    /**
     * indexOf returns -1 for a title that is not listed, and that index is passed on to row().
     */
    private fun SettingsFragment.row(title: String) = list.row(titles().indexOf(title))
    private fun SettingsFragment.click(title: String) = row(title).performClick().also { idle() }
    private fun SettingsFragment.switch(title: String) = row(title).findViewById<Switch>(R.id.switchView)
    /**
     * single() fails unless the row started exactly one activity; that intent is then launched as
     * the hosting screen.
     */
    private fun SettingsFragment.host(title: String) = click(title).let { start<FragmentHostActivity>(main.get().started().single()) }

    /**
     * A first launch with no data goes to one screen flagged "start". Once login is put off, the
     * splash follows the extras and the links instead.
     */
    @Test
    fun coldStartAndLinks() {
        assertTrue(splash(null).started().single().getBooleanExtra("start", false))
        prefs.setLoginLater(true)
        // The id arrives as the string "2", and the first started intent carries a Book whose id
        // is 2.
        assertEquals(2, splash(null, "book_id" to "2").started()[0].getParcelableExtra<Book>("book")!!.id)
        assertEquals(listOf("AuthorActivity", "MainActivity"), splash("https://audiobooks.example/catalog/books/author/3").names())
        repeat(2) {  // with no publishers on the device, then with them
            assertEquals(listOf("BookListActivity", "MainActivity"), splash("https://audiobooks.example/catalog/books/publisher/2").names())
        }
        // This scheme link sends the user to one screen with the "login" flag set.
        assertTrue(splash("openabukapp://password_updated").started().single().getBooleanExtra("login", false))
    }

    /**
     * addCode takes a code, a type and a book id. A guest following a code is sent to the main
     * screen; once registered, MainActivity's last start opens that code's book.
     */
    @Test
    fun promoLink() {
        server.addCode("SALE1", "SALE", 2)
        assertTrue(splash("https://l.ua/?code=SALE1").started().single().getBooleanExtra("go_main", false))
        register()
        assertEquals(2, start<MainActivity>().started().last().getParcelableExtra<Book>("book")!!.id)
        server.addCode("GIFT1", "GIFT", 3)
        // A fresh GIFT code opens MainActivity and then the book. The same code followed again
        // shows the already-received message, and only the book opens.
        assertEquals(listOf("MainActivity", "BookActivity"), splash("https://l.ua/?code=GIFT1").names())
        val used = splash("https://l.ua/?code=GIFT1")
        assertEquals("Подарунок вже було отримано", message())
        ok()
        assertEquals(listOf("BookActivity"), used.names())
        // A code with no book is reported as invalid, and the splash falls back to MainActivity
        // alone.
        server.addCode("NOBOOK", "SALE", null)
        val bad = splash("https://l.ua/?code=NOBOOK")
        assertEquals("Промокод недійсний", message())
        ok()
        assertEquals(listOf("MainActivity"), bad.names())
    }

    /**
     * Bad email, short password and mismatched confirmation each get their own field error. Valid
     * fields still leave the button disabled until a name is typed.
     */
    @Test
    fun signUp() {
        val signUp = start<SignUpActivity>()
        signUp.type(R.id.editTextEmail to "olga@", R.id.passwordLayout to "abc", R.id.confirmPasswordLayout to "abd")
        assertEquals("Невірно введено електронну пошту", signUp.error(R.id.editTextEmail))
        assertTrue(signUp.error(R.id.passwordLayout).startsWith("Пароль має") && signUp.error(R.id.confirmPasswordLayout) == "Паролі не співпадають")
        signUp.type(R.id.editTextEmail to "olga@abuk.ua", R.id.passwordLayout to "secret1", R.id.confirmPasswordLayout to "secret1")
        assertTrue(!signUp.findViewById<View>(R.id.signupBtn).isEnabled)
        signUp.type(R.id.nameLayout to "Ольга")
        signUp.click(R.id.signupBtn)
        // Success finishes the screen, sets the login flag and saves a user with the typed email.
        assertTrue(signUp.isFinishing && prefs.isLogin() && user()!!.email == "olga@abuk.ua")
    }

    /**
     * The user is removed only locally, so the account still exists on the server when the login
     * screen runs logged out.
     */
    @Test
    fun logInAndPushToken() {
        register()
        UserUtils.removeUserFromDB()
        val login = start<LoginActivity>()
        // A wrong password shows the server's message and also marks the password field.
        login.type(R.id.editTextEmail to "Reader@example.com", R.id.passwordLayout to "wrong11")
        login.click(R.id.loginBtn)
        assertEquals("Wrong e-mail or password", message())
        assertEquals("Невірний пароль", login.error(R.id.passwordLayout))
        login.type(R.id.passwordLayout to "secret1")
        login.click(R.id.loginBtn)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // Waits until the Firebase token is stored in prefs. It then reads the server's devices
        // endpoint with the user's API token to check the token was sent there.
        val token = FirebaseMessaging.getInstance().token.result
        waitFor { prefs.getToken() == token }
        val devices = URL(app.getString(R.string.api_url) + "devices").openConnection()
        devices.setRequestProperty("Authorization", "Bearer " + user()!!.api_token)
        assertTrue(devices.getInputStream().reader().readText().contains(token))
    }

    /**
     * Without a test token the Facebook button only shows a message. With a token the server
     * knows, it logs in and opens MainActivity.
     */
    @Test
    fun facebookSignIn() {
        val welcome = start<WelcomeActivity>("start" to true)
        welcome.click(R.id.btnFacebook)
        assertEquals("Facebook login is not available", message())
        server.addFacebookToken("fb-1", "Тарас Шевченко")
        LoginManager.testAccessToken = "fb-1"
        welcome.click(R.id.btnFacebook)
        // Cleared right after the click so later clicks and tests don't inherit the token.
        LoginManager.testAccessToken = null
        assertEquals(listOf("MainActivity"), welcome.names())
        assertEquals("Тарас Шевченко", user()!!.facebook_name)
    }

    /**
     * Covers the whole path: forgot password, reset through a deep link, log in with the new
     * password, then change it again from settings.
     */
    @Test
    fun passwordRecoveryResetChange() {
        register()
        val recovery = start<FragmentHostActivity>(start<LoginActivity>().also { it.click(R.id.forgotPassword) }.started().single())
        recovery.type(R.id.editTextEmail to "reader@example.com")
        recovery.click(R.id.sendBtn)
        assertTrue(message()!!.startsWith("Інструкції щодо відновлення"))
        ok()
        // The reset token is fetched from the stub server and passed as the link's query
        // parameter.
        val reset = start<FragmentHostActivity>(splash("openabukapp://change_pass?token=${server.resetTokenOf("reader@example.com")}").started().single())
        reset.type(R.id.passwordLayout to "newpass2", R.id.confirmPasswordLayout to "newpass2")
        reset.click(R.id.changeBtn)
        assertEquals("Ваш пароль успішно змінено!", message())
        ok()
        assertTrue(reset.started().single().getBooleanExtra("login", false))
        // Logging in directly with the new password proves the reset took effect before settings
        // is opened.
        session(AuthBody(email = "reader@example.com", password = "newpass2"))
        val change = settings().host("Змінити пароль")
        change.type(R.id.passwordLayout to "third33", R.id.confirmPasswordLayout to "third33")
        change.click(R.id.changeBtn)
        ok()
        assertTrue(change.isFinishing)
    }

    /**
     * A guest has 9 rows ending in the log-in row. Registering adds three account rows at the top
     * and replaces the last row with log-out.
     */
    @Test
    fun settingsRows() {
        val guest = settings().titles()
        assertTrue(guest.size == 9 && guest.last() == "Увійти")
        register()
        assertEquals(listOf("Ваші акаунти", "Змінити пароль", "Список пристроїв") + guest.dropLast(1) + "Вийти", settings().titles())
    }

    @Test
    fun downloadsSizeAndDelete() {
        register()
        // 2048 bytes written under the download path are shown as "2 Kb", which is 2048 / 1024.
        File(app.getDownloadPath(), "1/10").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        val settings = settings()
        assertEquals("2 Kb", settings.row("Обсяг завантаженого").findViewById<TextView>(R.id.subText).text)
        settings.click("Видалити файли")
        ok()
        // Settling again waits for the recount. After deletion the size is "0", the folder is gone
        // and the delete row is no longer listed.
        settings.settle()
        assertTrue(settings.size == "0" && !File(app.getDownloadPath()).exists() && "Видалити файли" !in settings.titles())
    }

    @Test
    fun wifiAndThemeSwitches() {
        val wifi = "Завантажувати тільки через Wi-Fi"
        ReflectionHelpers.getStaticField<MutableCollection<*>>(AppCompatDelegate::class.java, "sActivityDelegates").clear() // earlier tests' activities
        // One click turns Wi-Fi-only off, so it starts on. A rebuilt settings screen then shows
        // the switch unchecked.
        settings().switch(wifi).performClick()
        assertTrue(!prefs.isWifiOnly() && !settings().switch(wifi).isChecked)
        // Turning on dark mode sets night mode to YES and stores theme 2.
        settings().switch("Темний режим").performClick().also { idle() }
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(prefs.getCurrentTheme() == 2 && settings().switch("Темний режим").isChecked)
        // Tearing down and returning to day mode keeps later tests from starting in night mode.
        main.pause().stop().destroy()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * Opens the promo-code row, types the code into the dialog's input and confirms it.
     */
    private fun SettingsFragment.promo(code: String) {
        click("Ввести промокод для книги")
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.promoCodeInput).setText(code)
        ok()
    }

    /**
     * A guest entering a code is sent to log in for a result. Delivering RESULT_OK after
     * registering makes MainActivity open book 1 marked purchased.
     */
    @Test
    fun promoCodeFromSettings() {
        server.addCode("SALE2", "SALE", 1)
        settings().promo("SALE2")
        val welcome = main.get().forResult()
        register()
        shadowOf(main.get()).receiveResult(welcome, Activity.RESULT_OK, null)
        val book = main.get().started().last()
        assertTrue(book.getParcelableExtra<Book>("book")!!.id == 1 && book.getBooleanExtra("purchased", false))
        // An unknown code is reported as invalid.
        settings().promo("NOPE")
        assertEquals("Промокод недійсний", message())
    }

    @Test
    fun linksAndLogs() {
        val settings = settings()
        // A fake mail app that handles SENDTO mailto intents is added so the support row's email
        // intent has an activity to resolve to.
        val mail = ComponentName("mail", "mail.Mail")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        listOf("Інформація про додаток", "Підтримати абук", "Оцініть додаток", "Написати в тех. підтримку").forEach { settings.click(it) }
        // The long click starts an intent with no data that wraps an ACTION_SEND, hence the null
        // in the expected list.
        settings.row("Написати в тех. підтримку").performLongClick()
        val started = main.get().started()
        assertEquals(listOf("https://app-site.example/", "https://app-site.example/patreon?platform=android", "market://details?id=com.zendavik.abook",
            "mailto:", null), started.map { it.dataString })
        assertEquals(Intent.ACTION_SEND, started.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    /**
     * From an email account, adding an account links Facebook. A Facebook-only account has no
     * change-password row, and adding an account sends it to sign-up for a result.
     */
    @Test
    fun linkedAccounts() {
        register()
        server.addFacebookToken("fb-3", "Олена Пчілка")
        LoginManager.testAccessToken = "fb-3"
        val email = settings().host("Ваші акаунти").also { it.click(R.id.layout_add_account) }
        LoginManager.testAccessToken = null
        assertEquals(listOf("reader@example.com", "Олена Пчілка"), listOf(R.id.txt_email, R.id.txt_facebook).map { email.findViewById<TextView>(it).text })
        server.addFacebookToken("fb-4", "Іван Франко")
        session(AuthBody(fbToken = "fb-4"))
        val facebook = settings().also { assertTrue("Змінити пароль" !in it.titles()) }.host("Ваші акаунти").also { it.click(R.id.layout_add_account) }
        val request = facebook.forResult()
        val signUp = start<SignUpActivity>(request)
        signUp.type(R.id.editTextEmail to "franko@abuk.ua", R.id.passwordLayout to "secret1", R.id.confirmPasswordLayout to "secret1")
        signUp.click(R.id.signupBtn)
        // The sign-up result code is delivered by hand, since Robolectric does not pass results
        // between activities.
        shadowOf(facebook).receiveResult(request, shadowOf(signUp).resultCode, null)
        assertEquals("franko@abuk.ua", facebook.findViewById<TextView>(R.id.txt_email).text)
    }

    /**
     * Removing the current device from the list finishes the screen and logs the user out.
     */
    @Test
    fun devices() {
        register()
        val devices = settings().host("Список пристроїв")
        val row = devices.findViewById<RecyclerView>(R.id.recyclerView).row(0)
        assertEquals("robolectric (цей пристрій)", row.findViewById<TextView>(R.id.deviceName).text)
        row.findViewById<View>(R.id.removeDevice).performClick()
        ok()
        assertTrue(devices.isFinishing && !prefs.isLogin() && user() == null)
    }

    /**
     * After logging out, the log-in row leads through the welcome and login screens. The login
     * result is handed back to the welcome screen by hand.
     */
    @Test
    fun logOutAndInAgain() {
        register()
        val settings = settings()
        settings.click("Вийти")
        ok()
        assertTrue(user() == null && settings.titles().last() == "Увійти")
        settings.click("Увійти")
        val welcome = start<WelcomeActivity>(main.get().started().single()).also { it.click(R.id.btnLogin) }
        val request = welcome.forResult()
        val login = start<LoginActivity>(request)
        login.type(R.id.editTextEmail to "reader@example.com", R.id.passwordLayout to "secret1")
        login.click(R.id.loginBtn)
        shadowOf(welcome).receiveResult(request, shadowOf(login).resultCode, null)
        // A pause and resume lets the settings screen refresh its rows after the login.
        main.pause().resume()
        assertTrue(welcome.isFinishing && settings.titles().last() == "Вийти")
    }
}
