/*
 * Shows the given 12-hour time dialog, preset to 9:00 AM, when the view is clicked. It passes
 * itself to the picked listener, which reaches the fragment through this object's fragment
 * property.
 */
package com.weldelin.barshop.Fragment

import android.view.View
import com.michaldrabik.classicmaterialtimepicker.CmtpTimeDialogFragment
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime12
import com.michaldrabik.classicmaterialtimepicker.utilities.setOnTime12PickedListener

class FriOpenTimeClickListener(val fragment: SetUpSaloonFragment, private val timePicker:CmtpTimeDialogFragment): View.OnClickListener {
    override fun onClick(v: View?) {

        timePicker.setInitialTime12(9, 0, CmtpTime12.PmAm.AM)
        timePicker.setOnTime12PickedListener(FriOpenTimePickedListener(this))
        // The !! throws if the fragment has no fragment manager, for example when it is not
        // attached.
        timePicker.show(fragment.fragmentManager!!, "Tag")
    }

}
