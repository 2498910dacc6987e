// Stand-in for the classic-material-time-picker library's time models (not served by any registry
// here). CmtpTime12's text is "hour:minute:AM|PM", CmtpTime24's is "HH:mm".
package com.michaldrabik.classicmaterialtimepicker.model

import java.util.Locale

class CmtpTime12(val hour: Int, val minute: Int, val pmAm: PmAm) {
    enum class PmAm { AM, PM }

    override fun toString() = String.format(Locale.US, "%02d:%02d:%s", hour, minute, pmAm)
}

class CmtpTime24(val hour: Int, val minute: Int) {
    override fun toString() = String.format(Locale.US, "%02d:%02d", hour, minute)
}
