/*
 * Binds one account device row: the name, marked as this device when its token matches the token
 * stored in Prefs, and a remove button. The button finds the enclosing DevicesFragment from the
 * row's view and calls its onRemoveClick, and findFragment throws if the view has no such
 * fragment.
 */
package com.zendavik.abook.presentation.main.settings.devices

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Device
import com.zendavik.abook.view.adapter.SRAdapter

class DeviceHolder(val view: View, adapter: SRAdapter<Device>) : SRAdapter.SRViewHolder<Device>(view, adapter) {

    override fun bindHolder(device: Device) {
        view.findViewById<TextView>(R.id.deviceName).text =
            if (device.token == Prefs(view.context).getToken()) "${device.name} (цей пристрій)" else device.name
        view.findViewById<View>(R.id.removeDevice).setOnClickListener {
            FragmentManager.findFragment<DevicesFragment>(view).onRemoveClick(device)
        }
    }
}
