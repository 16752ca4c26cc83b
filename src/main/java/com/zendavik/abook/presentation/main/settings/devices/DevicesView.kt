/*
 * The callbacks DevicesPresenter uses: show the device list, and report that removing this device
 * logged the user out.
 */
package com.zendavik.abook.presentation.main.settings.devices

import com.zendavik.abook.data.model.Device
import com.zendavik.abook.mvp.BaseView

interface DevicesView : BaseView {
    fun showDevices(devices: List<Device>)
    fun onLoggedOut()
}
