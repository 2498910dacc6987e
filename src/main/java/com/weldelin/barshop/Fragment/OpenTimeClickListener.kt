/*
 * Handles taps on an opening-time control by opening a 12-hour time picker preset to 9:00 AM and
 * writing the picked time into the fragment's txtthuopen TextView. The picked time's string form
 * is split on colons and rebuilt from its trimmed pieces.
 */
package com.weldelin.barshop.Fragment

import android.view.View
import android.widget.TextView
import com.weldelin.barshop.R
import com.michaldrabik.classicmaterialtimepicker.CmtpTimeDialogFragment
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime12
import com.michaldrabik.classicmaterialtimepicker.utilities.setOnTime12PickedListener

class OpenTimeClickListener(private val fragment: SetUpSaloonFragment, private val timePicker: CmtpTimeDialogFragment) :
        View.OnClickListener
{
    override fun onClick(v: View?) {
        timePicker.setInitialTime12(9, 0, CmtpTime12.PmAm.AM)
        timePicker.setOnTime12PickedListener { time ->
            val st = time.toString()
            if (st.contains(":")) {
                val str1 = Regex(":")
                // A limit of 0 keeps every piece, so "a : b : c" becomes "a:b c"; the string must
                // yield at least three pieces or the index access throws.
                val splitStr = str1.split(st, 0)
                fragment.view!!.findViewById<TextView>(R.id.txtthuopen).text = splitStr[0].trim() + ":" + splitStr[1].trim() + " " + splitStr[2].trim()
            }
        }
        // The fragment must still have a fragmentManager, and a view when the time is picked, or
        // the non-null assertions throw.
        timePicker.show(fragment.fragmentManager!!, "Tag")
    }
}
