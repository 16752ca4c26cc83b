/*
 * A bottom sheet base that applies the BottomRoundedDialog theme and inflates each subclass's
 * layout without attaching it to the container.
 */
package com.zendavik.abook.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zendavik.abook.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomRoundedDialog : BottomSheetDialogFragment() {

    abstract fun getLayoutRes(): Int

    override fun getTheme() = R.style.BottomRoundedDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)
}
