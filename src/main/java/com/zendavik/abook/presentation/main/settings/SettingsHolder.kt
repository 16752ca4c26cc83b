/*
 * Binds one InfoSettings row of an SRAdapter list: the title and its colour, an optional subtitle,
 * an optional switch, a click arrow and a long-click action. Each part is shown or hidden by
 * whether its value or callback is null. Because holders are reused, every bind resets what a
 * previous row could have left behind, such as the text colour and the listeners. The content
 * description read by accessibility services is rebuilt from the text, and for switch rows from
 * the switch state.
 */
package com.zendavik.abook.presentation.main.settings

import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.InfoSettings
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.show
import com.zendavik.abook.view.adapter.SRAdapter

class SettingsHolder(
        val view: View,
        adapter: SRAdapter<InfoSettings>
) : SRAdapter.SRViewHolder<InfoSettings>(view, adapter) {

    override fun bindHolder(info: InfoSettings) {
        // Reset to the default colour first, so a recycled view does not keep a previous row's
        // custom colour when textColor is null.
        view.findViewById<TextView>(R.id.text).setTextColor(ContextCompat.getColor(view.context,R.color.color_default_text))
        info.textColor?.let { view.findViewById<TextView>(R.id.text).setTextColor(it) }
        view.findViewById<TextView>(R.id.text).text = info.text

        info.subText?.let {
            view.findViewById<TextView>(R.id.subText).show()
            view.findViewById<TextView>(R.id.subText).text = info.subText
        } ?: run {
            view.findViewById<TextView>(R.id.subText).hide()
        }

        // Clear the old listener before isChecked is assigned, otherwise that assignment would
        // fire the previous row's actionToSwitch.
        view.findViewById<Switch>(R.id.switchView).setOnCheckedChangeListener(null)
        if (info.actionToSwitch == null) {
            view.findViewById<Switch>(R.id.switchView).hide()
            // With subText null this gives the text followed by one space.
            view.contentDescription = "${info.text} ${info.subText ?: ""}"
        } else {
            view.findViewById<Switch>(R.id.switchView).show()
            view.findViewById<Switch>(R.id.switchView).isChecked = info.switchState
            view.findViewById<Switch>(R.id.switchView).setOnCheckedChangeListener { _, isActive ->
                info.actionToSwitch?.invoke(isActive)
                checkTextDescription(view,info.text)
            }
            // Also run at bind time so the description matches the initial switch state; the
            // listener above keeps it current after each toggle.
            checkTextDescription(view,info.text)
            // switcherDesc, when present, labels only the switch itself and leaves the row's
            // description as set above.
            info.switcherDesc?.let { view.findViewById<Switch>(R.id.switchView).contentDescription = it }
        }

        if (info.actionToClick == null) {
            view.findViewById<ImageView>(R.id.arrow).hide()
            view.setOnClickListener(null)
            // Clearing the listener alone does not make the view non-clickable, so isClickable is
            // reset explicitly for recycled rows.
            view.isClickable = false
        } else {
            view.findViewById<ImageView>(R.id.arrow).show()
            view.isClickable = true
            view.setOnClickListener {
                info.actionToClick?.invoke()
            }
        }

        if (info.actionToLongClick == null) {
            view.setOnLongClickListener(null)
        } else {
            view.setOnLongClickListener {
                info.actionToLongClick?.invoke()
                // Returning true consumes the long press, so no click is delivered after it.
                true
            }
        }

    }

    /**
     * Sets the row's description to the text plus the on or off word, chosen from the switch's
     * current checked state rather than from info.switchState.
     */
    private fun checkTextDescription(view: View,infoText: String){
        view.contentDescription = infoText+" "+if(view.findViewById<Switch>(R.id.switchView).isChecked){
            "Включено"
        }else{
            "Виключено"
        }
    }

}
