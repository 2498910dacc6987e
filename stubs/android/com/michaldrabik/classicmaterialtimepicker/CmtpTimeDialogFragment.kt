// Stand-in for the classic-material-time-picker library's dialog (not served by any registry here):
// Android's own TimePickerDialog lets a time be picked, and the picked time is handed to the
// listeners that were set, as CmtpTime24 and as CmtpTime12.
package com.michaldrabik.classicmaterialtimepicker

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime12
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime24

class CmtpTimeDialogFragment : DialogFragment() {
    private var initialHour = 12
    private var initialMinute = 0
    private var onTime24Picked: ((CmtpTime24) -> Unit)? = null
    internal var onTime12Picked: ((CmtpTime12) -> Unit)? = null

    fun setInitialTime12(hour: Int, minute: Int, pmAm: CmtpTime12.PmAm) {
        initialHour = hour % 12 + if (pmAm == CmtpTime12.PmAm.PM) 12 else 0
        initialMinute = minute
    }

    fun setOnTime24PickedListener(listener: (CmtpTime24) -> Unit) {
        onTime24Picked = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        TimePickerDialog(requireContext(), { _, hour, minute ->
            onTime24Picked?.invoke(CmtpTime24(hour, minute))
            val hour12 = if (hour % 12 == 0) 12 else hour % 12
            onTime12Picked?.invoke(CmtpTime12(hour12, minute,
                if (hour < 12) CmtpTime12.PmAm.AM else CmtpTime12.PmAm.PM))
        }, initialHour, initialMinute, onTime12Picked == null)

    companion object {
        @JvmStatic
        fun newInstance() = CmtpTimeDialogFragment()
    }
}
