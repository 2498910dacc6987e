/*
 * Handles taps on a closing-time control by opening a 12-hour time picker preset to 6:00 PM and
 * writing the picked time into the fragment's txtthuclose TextView. The picked time's string form
 * is split on colons and rebuilt from its trimmed pieces.
 */
package com.weldelin.barshop.Fragment

import android.view.View
import android.widget.TextView
import com.weldelin.barshop.R
import com.michaldrabik.classicmaterialtimepicker.CmtpTimeDialogFragment
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime12
import com.michaldrabik.classicmaterialtimepicker.utilities.setOnTime12PickedListener

class CloseTimeClickListener(private val fragment: SetUpSaloonFragment, private val timePicker: CmtpTimeDialogFragment) : View.OnClickListener
{
    override fun onClick(v: View?) {
        timePicker.setInitialTime12(6, 0, CmtpTime12.PmAm.PM)
        timePicker.setOnTime12PickedListener { time ->

            val st = time.toString()
            if (st.contains(":")) {
                val str1 = Regex(":")
                // A limit of 0 keeps every piece, so "a : b : c" becomes "a:b c"; the string must
                // yield at least three pieces or the index access throws.
                val splitStr = str1.split(st, 0)
                fragment.view!!.findViewById<TextView>(R.id.txtthuclose).text = splitStr[0].trim() + ":" + splitStr[1].trim() + " " + splitStr[2].trim()

            }
        }
        // Both the fragment's view and fragmentManager must exist when this runs, or the non-null
        // assertions throw.
        timePicker.show(fragment.fragmentManager!!, "Tag")
    }
}
