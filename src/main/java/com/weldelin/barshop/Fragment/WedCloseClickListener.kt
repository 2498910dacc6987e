/*
 * Shows the time picker preset to 6:00 PM and sends the picked time to WedCloseTimeListener, which
 * fills the Wednesday closing field of the given SetUpSaloonFragment.
 */
package com.weldelin.barshop.Fragment

import android.view.View

import com.michaldrabik.classicmaterialtimepicker.CmtpTimeDialogFragment
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime12
import com.michaldrabik.classicmaterialtimepicker.utilities.setOnTime12PickedListener

class WedCloseClickListener(val fragment: SetUpSaloonFragment, private val timePicker: CmtpTimeDialogFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        timePicker.setInitialTime12(6, 0, CmtpTime12.PmAm.PM)
        timePicker.setOnTime12PickedListener(WedCloseTimeListener(this))
        // fragmentManager!! throws if the fragment is not attached when the click arrives.
        timePicker.show(fragment.fragmentManager!!, "Tag")
    }
}
