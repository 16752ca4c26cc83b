/*
 * A bottom sheet that lists fixed playback speeds as text rows, marks the one equal to the
 * presenter's current speed, and on a tap sets that speed and closes. The presenter is held only
 * in a field set by the secondary constructor. A sheet the system recreates through the empty
 * constructor therefore has none and closes itself at once.
 */
package com.zendavik.abook.presentation.player

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zendavik.abook.R
import com.zendavik.abook.extension.toPx

// The playback speed choices; the current one is marked
class BottomSpeedDialog() : BottomSheetDialogFragment() {
    private var presenter: PlayerPresenter? = null

    constructor(activity: Activity, presenter: PlayerPresenter) : this() {
        this.presenter = presenter
    }

    /**
     * The sheet is tagged in the fragment manager with the class's simple name.
     */
    fun show(fm: FragmentManager) = show(fm, BottomSpeedDialog::class.simpleName)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a presenter there is nothing to show or set, so the sheet closes.
        val presenter = presenter ?: return dismissAllowingStateLoss()
        val current = presenter.speed
        SPEEDS.forEach { speed ->
            (view as LinearLayout).addView(TextView(view.context).apply {
                // Two decimals in the default locale's format, e.g. 0.75f gives 0.75x and 1f gives
                // 1.00x where the separator is a dot.
                text = String.format("%.2fx", speed)
                // Exact float equality, so a current speed outside SPEEDS, such as 1.1f, marks no
                // row.
                isSelected = speed == current
                setTextAppearance(if (speed == current) R.style.PlayerPopupItemSelected else R.style.PlayerPopupItem)
                setPadding(context.toPx(24), context.toPx(14), context.toPx(24), context.toPx(14))
                setOnClickListener {
                    presenter.setSpeed(speed)
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    private companion object {
        /**
         * The rows appear in this order.
         */
        val SPEEDS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f)
    }
}
