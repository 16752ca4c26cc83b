/*
 * Lists the account's devices and asks before removing one. onViewCreated sets up the list with
 * DeviceHolder rows and attaches the presenter, whose attach starts the load that ends in
 * showDevices. Remove taps from rows arrive through onRemoveClick. onLoggedOut closes the activity
 * after the removed device turned out to be this one.
 */
package com.zendavik.abook.presentation.main.settings.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Device
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.view.adapter.SRAdapter
import javax.inject.Inject

class DevicesFragment : BaseFragment(), DevicesView {

    @Inject
    lateinit var presenter: DevicesPresenter

    /**
     * requireView throws outside the view's lifetime, so this getter only works between
     * onCreateView and onDestroyView.
     */
    private val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
    }

    /**
     * The id is set so the recyclerView getter, which looks the view up by id, finds this root
     * view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { id = R.id.recyclerView }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = getString(R.string.device_list)
        recyclerView.setUpSimple(R.layout.device_item_view, DeviceHolder::class.java)
        presenter.attachToView(this)
    }

    /**
     * If the adapter is missing or of another type, the list stays unchanged instead of throwing.
     */
    override fun showDevices(devices: List<Device>) {
        (recyclerView.adapter as? SRAdapter<Device>)?.updateList(devices)
    }

    /**
     * Only the positive button reaches the presenter, and cancelling leaves the device in place.
     */
    fun onRemoveClick(device: Device) {
        AlertDialog.Builder(requireContext())
            .setMessage("Видалити пристрій «${device.name}» з акаунта?")
            .setPositiveButton("Видалити") { _, _ -> presenter.removeDevice(device) }
            .setNegativeButton("Скасувати", null)
            .show()
    }

    override fun onLoggedOut() {
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachFromView()
    }
}
