/*
 * Builds the settings screen as a list of InfoSettings rows and hands it to the SRAdapter on the
 * RecyclerView. updateUI rebuilds the whole list from scratch each time it runs: when the view is
 * created, on every resume, and after background work finishes. Which rows appear depends on the
 * saved decrypted user, the Prefs login flag and a cached download-folder size. The folder size is
 * counted once on a worker thread. A promo code is redeemed at once through autoBuy, or, for a
 * logged-out user, kept in promoCode until onActivityResult reports a successful return from the
 * welcome flow.
 */
package com.zendavik.abook.presentation.main.settings

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.InfoSettings
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.getDownloadPath
import com.zendavik.abook.event.WifiOnlyState
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.isBadRequestException
import com.zendavik.abook.extension.isUnauthorizedException
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.extension.openPromoCodeInputDialog
import com.zendavik.abook.extension.readableFileSize
import com.zendavik.abook.extension.getFolderSize
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.extension.startActivityWithFragment
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.presentation.auth.ChangePasswordFragment
import com.zendavik.abook.presentation.main.settings.accounts.AccountsFragment
import com.zendavik.abook.presentation.main.settings.devices.DevicesFragment
import com.zendavik.abook.utils.sendLogs
import com.zendavik.abook.view.adapter.SRAdapter
import java.io.File
import kotlinx.android.synthetic.main.settings_fragment.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.browse

class SettingsFragment : BaseFragment() {
    /**
     * Lazy because requireContext throws when the fragment is not attached, so the first access
     * must happen while it is attached, which is true from onViewCreated on.
     */
    val prefs by lazy {
        Prefs(requireContext())
    }

    /**
     * Holds a code entered while logged out until onActivityResult redeems it. An empty string
     * means nothing is pending, because handlePromoCodeIfLoggedIn returns early on empty input.
     */
    private var promoCode: String = ""

    /**
     * Has no backing field, so every read and write goes to Prefs. A value of 2 means dark mode
     * and any other value means light, as setUserTheme maps it.
     */
    private var currentTheme: Int
        get() = prefs.getCurrentTheme()
        set(value) {
            prefs.saveCurrentTheme(value)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.settings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Toolbar>(R.id.toolbar).title =
            resources.getString(R.string.title_settings) + " "
        // Item animations are off, so the frequent full-list replacements from updateUI redraw
        // without animation.
        recyclerView.itemAnimator = null
        recyclerView.setUpSimple(
            R.layout.settings_item_view,
            SettingsHolder::class.java
        )
        updateUI()
        // Sent after the list is filled so accessibility services move focus onto the settings
        // list.
        recyclerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Applies the mode app-wide. For example, 2 gives MODE_NIGHT_YES, while 1, 0 or any other
     * value gives MODE_NIGHT_NO.
     */
    private fun setUserTheme(theme: Int) {
        val newTheme = if (theme == 2) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }
        AppCompatDelegate.setDefaultNightMode(newTheme)
    }


    /**
     * Cached readable size of the download folder. Null means it has not been counted yet, and
     * this file never sets it back to null, so later rebuilds reuse the cached value.
     */
    var size: String? = null
    /**
     * The order of the += calls below is the order of the rows on screen. The account, password,
     * devices and delete rows appear only when a decrypted user is saved.
     */
    internal fun updateUI() {
        val dataSource = mutableListOf<InfoSettings>()
        val app = Injector.appComponent
        val decryptedUser = app.savedSettingsRepository().savedSettings?.decryptedUser

        decryptedUser?.let {
            dataSource += InfoSettings(
                title = getString(R.string.your_accounts),
                action = {
                    activity?.startActivityWithFragment(AccountsFragment::class.java)
                }
            )
        }

        // The password row also needs a non-null email that is not the literal "facebook".
        if (decryptedUser != null &&
            decryptedUser.email != "facebook" &&
            decryptedUser.email != null
        ) {
            dataSource += InfoSettings(
                title = "Змінити пароль",
                action = {
                    activity?.startActivityWithFragment(ChangePasswordFragment::class.java)
                }
            )
        }

        decryptedUser?.let {
            dataSource += InfoSettings(
                title = getString(R.string.device_list),
                action = {
                    activity?.startActivityWithFragment(DevicesFragment::class.java)
                }
            )
        }

        // While size is null, a placeholder row is shown and a thread counts the folder. That
        // thread then calls updateUI again, which takes the else branch. A call that lands before
        // the count finishes, such as from onResume, starts another counting thread.
        if (this.size == null) {
            dataSource += InfoSettings("Обсяг завантаженого", "підрахунок...")
            // Folder size is computed off the main thread, then the list is rebuilt
            val folder = File(requireContext().getDownloadPath())
            Thread {
                this.size = readableFileSize(folder.getFolderSize())
                // the screen may have been left meanwhile
                activity?.runOnUiThread { if (view != null) updateUI() }
            }.start()
        } else {
            dataSource += InfoSettings("Обсяг завантаженого", this.size)
        }
        // The delete row needs a user and a counted size whose text is anything other than "0", so
        // it never appears during the first, still-counting pass.
        if (decryptedUser != null && this.size != null && this.size != "0") {
            dataSource += InfoSettings(
                title = "Видалити файли",
                titleColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary),
                action = {
                    DeleteAllFilesDialog(
                        requireActivity(),
                        null,
                        this,
                        DeleteDownloadsAndRefresh(this)
                    ).show()
                }
            )
        }

        // Saves the choice first and then posts WifiOnlyState on the default EventBus, so
        // subscribers see the new value.
        dataSource += InfoSettings(
                title = "Завантажувати тільки через Wi-Fi",
                switchTitle = "Wi-Fi",
                switchValue = prefs.isWifiOnly(),
                switchBlock = {
                    prefs.setWifiOnly(it)
                    EventBus.getDefault().post(WifiOnlyState(it))
                }
        )


        // The switch argument is ignored: the toggle flips the stored value instead. For example,
        // stored 2 becomes 1, and setUserTheme(1) selects MODE_NIGHT_NO.
        dataSource += InfoSettings(
            title = "Темний режим",
            switchValue = this.currentTheme == 2,
            switchBlock = {
                this.currentTheme = if (this.currentTheme == 2) {
                    1
                } else {
                    2
                }
                setUserTheme(currentTheme)
            },
            switchTitle = "Темний режим"
        )

        // The dialog gets a closure object built around this fragment.
        dataSource += InfoSettings(
            title = "Ввести промокод для книги",
            action = {
                context?.openPromoCodeInputDialog(SettingsFragmentUpdateUIClosure8x1(this))
            }
        )
        dataSource += InfoSettings(
            title = "Інформація про додаток",
            action = {
                context?.browse("https://app-site.example/")
            }
        )
        dataSource += InfoSettings(
            title = "Підтримати абук",
            titleColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary),
            action = {
                context?.browse("https://app-site.example/patreon?platform=android")
            }
        )
        // The store app URI is tried first. If browse returns false, the web store page opens
        // instead. Any exception from either attempt is caught and dropped.
        dataSource += InfoSettings(
            title = "Оцініть додаток",
            action = {
                try {
                    if (!requireContext().browse(
                            "market://details?id=${requireContext().packageName}"
                        )
                    ) {
                        requireContext().browse(
                            "https://play.google.com/store/apps/details?id=${requireContext().packageName}"
                        )
                    }
                } catch (err: Exception) {
                }
            }
        )

        // The email body starts with blank lines, followed by device brand, model, OS release and
        // app version. If the package info cannot be found, a fixed version string is used. The
        // intent is started only if some activity can resolve it. extraAction sends logs instead.
        dataSource += InfoSettings(
            title = "Написати в тех. підтримку",
            action = {
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse("mailto:")
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app-site.example"))
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n\n\n\n" +
                        "Device Model: "+ Build.BRAND + " " + Build.MODEL + "\n"+
                        "System Version: "+ Build.VERSION.RELEASE + "\n" +
                        "App Version: " + try {
                    requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    "4.1.43"
                })
                if (emailIntent.resolveActivity(requireActivity().packageManager) != null) {
                    startActivity(emailIntent)
                }
            },
            extraAction = {
                requireContext().sendLogs()
            }
        )

        // This choice reads the Prefs login flag, while the rows above check for a saved decrypted
        // user.
        if (!prefs.isLogin()) {
            dataSource += InfoSettings(
                title = "Увійти",
                action = {
                    activity?.navigation()?.openWelcome()
                }
            )
        } else {
            dataSource += InfoSettings(
                title = "Вийти",
                action = {
                    ExitDialog(requireContext(), this).show()
                }
            )
        }

        (recyclerView.adapter as? SRAdapter<InfoSettings>)?.updateList(dataSource)
    }

    /**
     * Entry point for a code coming from the promo dialog. A logged-out user is sent to the
     * welcome flow with 3, the same value onActivityResult checks as requestCode.
     */
    internal fun handlePromoCode(pc: String) {
        val app = Injector.appComponent
        val decryptedUser = app.savedSettingsRepository().savedSettings?.decryptedUser
        // Если не залогинен
        if (decryptedUser == null) {
            promoCode = pc
            activity?.navigation()?.openWelcome(3, true, "return" to true, fragment = this)
        } else {
            handlePromoCodeIfLoggedIn(pc)
        }
    }

    /**
     * Empty codes are ignored. Otherwise a progress indicator stays up until autoBuy succeeds or
     * fails. The subscription is added to destroyDisposable.
     */
    private fun handlePromoCodeIfLoggedIn(pc: String) {
        if (pc.isEmpty()) return
        showProgress()
        Injector.appComponent.purchaseRepository()
            .autoBuy(pc)
            .applySchedulers()
            .subscribe(
                { book ->
                    hideProgress()
                    // On success the bought book's detail screen opens, marked as purchased.
                    activity?.navigation()?.openDetailBook(
                        bookResponse = book.book,
                        purchased = true
                    )
                },
                {
                    hideProgress()
                    it.isUnauthorizedException()
                    Log.d("settingsScreen", "error while autobuy $it")
                    // A bad-request error shows the invalid-code message. Every other error shows
                    // the generic failure message.
                    showMessage(
                        if (it.isBadRequestException()) "Промокод недійсний" else "Не вдалось використати промокод"
                    )
                }
            ).addTo(destroyDisposable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the welcome flow started in handlePromoCode redeems the
        // stored code. The code is cleared right after, so it cannot be redeemed a second time.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            handlePromoCodeIfLoggedIn(promoCode)
            promoCode = ""
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list so that login or account changes made on other screens show up when
        // the user comes back.
        updateUI()
    }
}
