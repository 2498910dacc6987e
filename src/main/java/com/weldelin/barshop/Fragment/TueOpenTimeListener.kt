/*
 * Turns a time picked in the dialog into "hour:minute amPm" text and writes it into the Tuesday
 * opening TextView, which it reaches through the click listener's fragment.
 */
package com.weldelin.barshop.Fragment

import android.widget.TextView

import com.weldelin.barshop.R
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime12

internal class TueOpenTimeListener(private val listener: TueOpenClickListener) : (CmtpTime12) -> Unit {
    override fun invoke(it: CmtpTime12) {
        val s=it.toString()
        // Text without a colon is skipped, so the label keeps its old value.
        if(s.contains(":"))
        {
            val s1=s.split(":".toRegex()).toTypedArray()

            val hour=s1[0].trim { it <= ' ' }
            val minute=s1[1].trim { it <= ' ' }

            // Needs at least three colon-separated parts; e.g. "9:15:AM" splits into 9, 15, AM and
            // becomes "9:15 AM". Parts beyond the third are ignored.
            val amPm=s1[2].trim { it <= ' ' }
            val tv=listener.fragment.view!!.findViewById<TextView>(R.id.txttueopen)
            tv.text=hour+":"+minute+" "+amPm
        }
    }


}
