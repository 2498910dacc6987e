/*
 * Opens a 12-hour time dialog preset to 9:00 AM on click and writes the picked time back as
 * "hour:minute AM/PM" into the txtsunopen TextView.
 */
package com.weldelin.barshop.Fragment

import android.view.View
import android.widget.TextView
import com.weldelin.barshop.R
import com.michaldrabik.classicmaterialtimepicker.CmtpTimeDialogFragment
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime12
import com.michaldrabik.classicmaterialtimepicker.utilities.setOnTime12PickedListener

internal class SunOpenClickListener(private val fragment: SetUpSaloonFragment,private val timePicker:CmtpTimeDialogFragment) :
View.OnClickListener {
    override fun onClick(view: View) {
        timePicker.setInitialTime12(9,0, CmtpTime12.PmAm.AM)
        timePicker.setOnTime12PickedListener { it ->
            val strtime = it.toString()
            // A result with no colon is dropped silently; with one, indexes 0 to 2 must exist, or
            // the array access throws.
            if (strtime.contains(":")) {
                var res = strtime.split(":".toRegex()).toTypedArray()
                val hour = res[0].trim { it <= ' ' }
                val minute = res[1].trim { it <= ' ' }
                val amPm = res[2].trim { it <= ' ' }
                // The TextView is looked up again on each pick rather than kept in a field.
                with(fragment.view!!){
                    findViewById<TextView>(R.id.txtsunopen).text ="$hour:$minute $amPm"
                }
            }
        }
        timePicker.show(fragment.fragmentManager!!,"Tag")
    }
}
