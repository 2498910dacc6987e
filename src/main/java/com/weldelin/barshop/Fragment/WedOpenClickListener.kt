/*
 * Shows the time picker preset to 9:00 AM and sends the picked time to WedOpenTimeListener, which
 * fills the Wednesday opening field of the given SetUpSaloonFragment.
 */
package com.weldelin.barshop.Fragment

import android.view.View

import com.michaldrabik.classicmaterialtimepicker.CmtpTimeDialogFragment
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime12
import com.michaldrabik.classicmaterialtimepicker.utilities.setOnTime12PickedListener

class WedOpenClickListener(val fragment: SetUpSaloonFragment, private val timePicker: CmtpTimeDialogFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        timePicker.setInitialTime12(9, 0, CmtpTime12.PmAm.AM)
        timePicker.setOnTime12PickedListener(WedOpenTimeListener(this))
        // fragmentManager!! throws if the fragment is not attached when the click arrives.
        timePicker.show(fragment.fragmentManager!!, "Tag")
    }
}
