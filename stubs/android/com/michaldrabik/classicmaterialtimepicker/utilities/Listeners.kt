// Stand-in for the classic-material-time-picker library's listener helper.
package com.michaldrabik.classicmaterialtimepicker.utilities

import com.michaldrabik.classicmaterialtimepicker.CmtpTimeDialogFragment
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime12

fun CmtpTimeDialogFragment.setOnTime12PickedListener(listener: (CmtpTime12) -> Unit) {
    onTime12Picked = listener
}
