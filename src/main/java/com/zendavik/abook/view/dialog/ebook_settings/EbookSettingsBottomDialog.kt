/*
 * Bottom sheet where the reader changes theme, font, font size, text alignment, scroll mode and
 * screen brightness. Injection in onCreate must run first, because onViewCreated reads the
 * injected prefs. It then copies the stored values into a local EbookSettings, fills the views,
 * selects the theme tab and attaches listeners. Each listener writes a new value to both prefs and
 * that local copy, and later comparisons read the copy to skip writes that would change nothing.
 * One layout serves a general panel and a font panel, which are switched by hiding and showing
 * groups of views.
 */
package com.zendavik.abook.view.dialog.ebook_settings

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.show
import com.zendavik.abook.presentation.reader.ReaderAlignment
import com.zendavik.abook.presentation.reader.ReaderFontSize
import com.zendavik.abook.presentation.reader.ReaderTheme
import com.zendavik.abook.presentation.reader.utils.EbookSettings
import com.zendavik.abook.utils.changeScreenBrightness
import com.zendavik.abook.utils.getBrightness
import com.zendavik.abook.utils.requestWriteSettingsPermissionIfNeeded
import com.zendavik.abook.view.dialog.BaseBottomRoundedDialog
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.dialog_settings_ebook.*
import kotlinx.android.synthetic.main.dialog_settings_ebook.view.*
import javax.inject.Inject

class EbookSettingsBottomDialog : BaseBottomRoundedDialog() {

    /**
     * Set in onCreate. Because it is lateinit, any read before injection throws.
     */
    @Inject
    lateinit var prefs: Prefs

    /**
     * Starts from defaults and is overwritten from prefs in onViewCreated. Listeners compare
     * against it to tell whether a choice actually changed anything.
     */
    private val settings = EbookSettings.getDefault()

    /**
     * Chooses which panel setupDialogState shows. The font text click and the back button change
     * it, and every new instance starts on GENERAL.
     */
    private var currentState: SettingsDialogState = SettingsDialogState.GENERAL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getAppComponent().inject(this)
    }

    override fun getLayoutRes() = R.layout.dialog_settings_ebook

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settings.apply {
            // first throws NoSuchElementException if the stored mode matches no ReaderTheme.
            readerTheme = ReaderTheme.values().first { it.getMode() == prefs.getReaderTheme() }
            font = prefs.getReaderFont()
            fontSize = prefs.getReaderFontSize()
            isVerticalScroll = prefs.isReaderVerticalScroll()
            alignment = prefs.getReaderAlignment()
        }
        // Caps the slider at size - 1, so that progress maps straight to a ReaderFontSize ordinal.
        // For example, with five sizes the progress runs from 0 to 4.
        requireView().findViewById<AppCompatSeekBar>(R.id.size_seek_bar).max =
                ReaderFontSize.values().size - 1
        // The initial values are set before setupListeners runs. As a result, the programmatic tab
        // selection, slider progress and switch state here cause no pref writes, and the theme tab
        // does not trigger a dismiss.
        setupViews()
        setupThemeSwitcher()
        setupListeners()
        setUpAlignmentSwitcher()
        setupDialogState()
    }

    /**
     * GENERAL shows the alignment controls and hides the back button and font picker, while FONT
     * does the reverse. Any other state leaves the visibility as it is.
     */
    private fun setupDialogState() {
        when (currentState) {
            SettingsDialogState.GENERAL -> {
                listOf(back_btn, secondary, font_picker).forEach { it.hide() }
                listOf(alignment_title, alignment_switcher_holder).forEach { it.show() }
            }
            SettingsDialogState.FONT -> {
                listOf(alignment_title, alignment_switcher_holder).forEach { it.hide() }
                listOf(back_btn, secondary, font_picker).forEach { it.show() }

                // Marks the current font in the picker. The picker listener keeps settings.font up
                // to date, so reopening this panel reflects the last pick.
                font_picker.setSelected(settings.font)
            }
            else -> {

            }
        }
    }

    /**
     * The selected icon gets the highlight background and the light tint, and the other icon loses
     * its background and gets the dark tint. Any alignment other than LEFT highlights the width
     * icon.
     */
    private fun setUpAlignmentSwitcher() {
        if (settings.alignment == ReaderAlignment.ALIGNMENT_LEFT) {
            alignment_left_icon.setBackgroundResource(R.drawable.ebook_tab_selected_bg)
            alignment_width_icon.setBackgroundResource(0)
            alignment_left_icon.setColorFilter(
                    ContextCompat.getColor(
                            requireContext(),
                            R.color.ebook_light_theme_icon
                    )
            )
            alignment_width_icon.setColorFilter(
                    ContextCompat.getColor(
                            requireContext(),
                            R.color.ebook_dark_theme_icon
                    )
            )
        } else {
            alignment_width_icon.setBackgroundResource(R.drawable.ebook_tab_selected_bg)
            alignment_left_icon.setBackgroundResource(0)
            alignment_width_icon.setColorFilter(
                    ContextCompat.getColor(
                            requireContext(),
                            R.color.ebook_light_theme_icon
                    )
            )
            alignment_left_icon.setColorFilter(
                    ContextCompat.getColor(
                            requireContext(),
                            R.color.ebook_dark_theme_icon
                    )
            )
        }
    }

    /**
     * Maps the theme mode to a tab: MODE_NIGHT_NO to 0, sepia to 1 and MODE_NIGHT_YES to 2. Any
     * other mode leaves the tab selection untouched.
     */
    private fun setupThemeSwitcher() {
        if (settings.readerTheme.getMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            view?.tabLayout?.getTabAt(0)?.select()
        } else if (settings.readerTheme.getMode() == THEME_MODE_SEPIA) {
            view?.tabLayout?.getTabAt(1)?.select()
        } else if (settings.readerTheme.getMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            view?.tabLayout?.getTabAt(2)?.select()
        }
    }

    private fun setupListeners() {
        close_dialog.setOnClickListener { dismiss() }

        back_btn.setOnClickListener {
            currentState = SettingsDialogState.GENERAL
            setupDialogState()
        }

        val activity = requireActivity() as AppCompatActivity
        // The slider is loaded with the current brightness only when this call returns true.
        // Otherwise it keeps its layout value.
        if (requestWriteSettingsPermissionIfNeeded(activity)){
            brightness_seek_bar.progress = getBrightness(activity)
        }

        brightness_seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
            ) {
                // Progress is applied without checking fromUser. The initial progress set above
                // does not reach this listener, because the listener is attached afterwards.
                requestWriteSettingsPermissionIfNeeded(activity)
                changeScreenBrightness(requireActivity(), progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // Picking a theme different from the current one saves its mode, updates the local copy,
        // invalidates the view and closes the dialog. Picking the current theme, or any position
        // other than 0 to 2, does nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.position == 0) {
                    if (settings.readerTheme.getMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                        prefs.setReaderTheme(AppCompatDelegate.MODE_NIGHT_NO)
                        settings.readerTheme =
                                ReaderTheme.values().first { it.getMode() == AppCompatDelegate.MODE_NIGHT_NO }
                        view?.invalidate()
                        dismiss()
                    }
                } else if (tab?.position == 1) {
                    if (settings.readerTheme.getMode() != THEME_MODE_SEPIA) {
                        prefs.setReaderTheme(THEME_MODE_SEPIA)
                        settings.readerTheme =
                                ReaderTheme.values().first { it.getMode() == THEME_MODE_SEPIA }
                        view?.invalidate()
                        dismiss()
                    }
                } else if (tab?.position == 2) {
                    if (settings.readerTheme.getMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                        prefs.setReaderTheme(AppCompatDelegate.MODE_NIGHT_YES)
                        settings.readerTheme =
                                ReaderTheme.values().first { it.getMode() == AppCompatDelegate.MODE_NIGHT_YES }
                        view?.invalidate()
                        dismiss()
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
        // Acts only when the current alignment is BY_WIDTH, so clicking the already active icon
        // writes nothing. The matching check on the width icon below follows the same rule.
        alignment_left_icon.setOnClickListener {
            if (settings.alignment == ReaderAlignment.ALIGNMENT_BY_WIDTH) {
                prefs.setReaderAlignment(ReaderAlignment.ALIGNMENT_LEFT)
                settings.alignment = ReaderAlignment.ALIGNMENT_LEFT
                setUpAlignmentSwitcher()
            }
        }

        alignment_width_icon.setOnClickListener {
            if (settings.alignment == ReaderAlignment.ALIGNMENT_LEFT) {
                prefs.setReaderAlignment(ReaderAlignment.ALIGNMENT_BY_WIDTH)
                settings.alignment = ReaderAlignment.ALIGNMENT_BY_WIDTH
                setUpAlignmentSwitcher()
            }
        }

        size_seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Programmatic progress changes are ignored here.
                if (!fromUser) return
                progress.let { progress ->
                    for ((i, e) in ReaderFontSize.values().withIndex()) {
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                Log.d("EbookSettingsBottom", "onStartTrackingTouch")
            }

            // The font size is applied only once the user releases the slider.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {

                Log.d("EbookSettingsBottom", "onStopTrackingTouch")
                val sizes = ReaderFontSize.values()
                // Uses progress as an index into ReaderFontSize. For example, progress 2 gives the
                // third size. The index stays in range because the slider max was set to size - 1.
                settings.fontSize = sizes[seekBar!!.progress]
                // Only the size is saved here. The slider keeps the position the user released it
                // at.
                prefs.setReaderFontSize(settings.fontSize)
            }

        })

        // Writes only on a real change. The initial isChecked in setupViews runs before this
        // listener exists, so it causes no write.
        scroll_title.setOnCheckedChangeListener { button, isChecked ->
            if (settings.isVerticalScroll != isChecked) {
                prefs.setReaderVerticalScroll(isChecked)
                settings.isVerticalScroll = isChecked
            }
        }

        // Opens the font panel, and the back button returns to GENERAL.
        font_text.setOnClickListener {
            currentState = SettingsDialogState.FONT
            setupDialogState()
        }

        // A null pick is ignored. Otherwise the font is stored in the local copy and in prefs, and
        // the label is refreshed while the font panel stays open.
        font_picker.setPickedListener {
            it?.let { font ->
                settings.font = font
                prefs.setReaderFont(font)
                font_text.text = settings.font.fontName
            }
        }
    }

    /**
     * Fills the font label, the size slider and the scroll switch from the local copy. The slider
     * gets the size ordinal, the inverse of the index lookup in onStopTrackingTouch.
     */
    private fun setupViews() {
        font_text.text = settings.font.fontName
        size_seek_bar.progress = settings.fontSize.ordinal
        scroll_title.isChecked = settings.isVerticalScroll
    }

    companion object {
        /**
         * Theme mode for sepia, stored in prefs alongside the AppCompatDelegate night modes. It
         * must not equal either of those, or the theme checks could not tell the themes apart.
         */
        const val THEME_MODE_SEPIA = 525
        /**
         * Takes no arguments, because the dialog reads all its state from prefs.
         */
        fun newInstance(): EbookSettingsBottomDialog {
            return EbookSettingsBottomDialog()
        }
    }
}
