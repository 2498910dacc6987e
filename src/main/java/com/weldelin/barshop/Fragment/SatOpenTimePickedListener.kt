/*
 * Takes the time picked in the Saturday opening dialog, splits its string form on colons and
 * writes the trimmed parts into the fragment's txtsatopen TextView as first:second third.
 */
package com.weldelin.barshop.Fragment

import android.widget.TextView
import com.weldelin.barshop.R
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime12

class SatOpenTimePickedListener(private val clickListener:SatOpenTimeClickListener):
    (CmtpTime12) -> Unit {
    override fun invoke(time: CmtpTime12) {
        val stringTime = time.toString()
        if (stringTime.contains(":")) {

            // Needs at least three colon-separated parts, so a string such as 9 : 15 : AM becomes
            // 9:15 AM. A string with no colon leaves the TextView unchanged.
            val split = stringTime.split(":")
            val firstNumber = split[0].trim()
            val secondNumber =split[1].trim()
            val amPm =split[2].trim()
            // The !! throws if the fragment's view is gone when the callback runs.
            clickListener.fragment.view!!.findViewById<TextView>(R.id.txtsatopen).
                setText(""+firstNumber+":"+secondNumber+" "+amPm)
        }
    }


}
