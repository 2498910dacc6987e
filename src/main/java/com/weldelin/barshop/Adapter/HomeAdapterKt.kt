package com.weldelin.barshop.Adapter

import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.weldelin.barshop.Fragment.CancelBookingFragment
import com.weldelin.barshop.Fragment.CompleteBookingFragment
import com.weldelin.barshop.Fragment.NewBookingFragment
import com.weldelin.barshop.Fragment.OrderKitFragment
import com.weldelin.barshop.Fragment.ViewBookingFragment
import com.weldelin.barshop.Fragment.ViewOrderedKitFragment
import com.weldelin.barshop.Fragment.ViewVisitorRegisterFragment
import com.weldelin.barshop.Fragment.VisitorRegisterFragment
import com.weldelin.barshop.R

/**
 * Two-choice dialog that opens the visitor add or visitor list screen.
 */
private fun MyDialog(context: FragmentActivity?, fragmentManager: FragmentManager?) {
    val mDialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, null)
    val mBuilder = AlertDialog.Builder(context).setView(mDialogView)
    // show() returns the dialog, and it is kept so each choice can dismiss it before navigating.
    val mAlertDialog = mBuilder.show()
    val txtAdd = mDialogView.findViewById<TextView>(R.id.txtAdd)
    val txtView = mDialogView.findViewById<TextView>(R.id.txtView)

    txtAdd.setOnClickListener {
        // Dismissed before the transaction so the dialog does not stay over the new fragment.
        mAlertDialog.dismiss()
        fragmentManager?.beginTransaction()
            ?.replace(R.id.fl_container, VisitorRegisterFragment())
            ?.addToBackStack("")
            ?.commit()


    }
    txtView.setOnClickListener {
        mAlertDialog.dismiss()
        fragmentManager?.beginTransaction()
            ?.replace(R.id.fl_container, ViewVisitorRegisterFragment())
            ?.addToBackStack("")
            ?.commit()


    }
}

/**
 * Booking menu: new, view, cancelled and completed bookings, each replacing fl_container and going
 * on the back stack.
 */
internal fun MyDialog1(context: FragmentActivity?, fragmentManager: FragmentManager?) {
    // Inflated with a null parent because the AlertDialog gives the view its own container.
    val mDialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog_two, null)
    val mBuilder = AlertDialog.Builder(context).setView(mDialogView)
    val mAlertDialog = mBuilder.show()
    val txtAdd = mDialogView.findViewById<TextView>(R.id.txtAdd)
    val txtView = mDialogView.findViewById<TextView>(R.id.txtView)
    val txtCancel = mDialogView.findViewById<TextView>(R.id.txtCancel)
    val txtCompleted = mDialogView.findViewById<TextView>(R.id.txtCompleted)

    txtAdd.setOnClickListener {
        mAlertDialog.dismiss()
        fragmentManager?.beginTransaction()
            ?.replace(R.id.fl_container, NewBookingFragment())
            ?.addToBackStack("")
            ?.commit()


    }
    txtView.setOnClickListener {
        mAlertDialog.dismiss()
        fragmentManager?.beginTransaction()
            ?.replace(R.id.fl_container, ViewBookingFragment())
            ?.addToBackStack("")
            ?.commit()


    }
    txtCancel.setOnClickListener {
        mAlertDialog.dismiss()
        fragmentManager?.beginTransaction()?.replace(R.id.fl_container, CancelBookingFragment())
            ?.addToBackStack("")
            ?.commit()

    }
    txtCompleted.setOnClickListener {
        mAlertDialog.dismiss()
        fragmentManager?.beginTransaction()?.replace(R.id.fl_container, CompleteBookingFragment())
            ?.addToBackStack("")
            ?.commit()

    }
}

/**
 * Kit menu: order a kit or view ordered kits.
 */
internal fun MyDialog2(context: FragmentActivity?, fragmentManager: FragmentManager?) {
    val mDialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog_three, null)
    val mBuilder = AlertDialog.Builder(context).setView(mDialogView)
    val mAlertDialog = mBuilder.show()
    val txtAdd = mDialogView.findViewById<TextView>(R.id.txtAdd)
    val txtView = mDialogView.findViewById<TextView>(R.id.txtView)

    txtAdd.setOnClickListener {
        mAlertDialog.dismiss()
        fragmentManager?.beginTransaction()?.replace(R.id.fl_container, OrderKitFragment())
            ?.addToBackStack("")
            ?.commit()


    }
    txtView.setOnClickListener {
        mAlertDialog.dismiss()
        fragmentManager?.beginTransaction()?.replace(R.id.fl_container, ViewOrderedKitFragment())
            ?.addToBackStack("")
            ?.commit()


    }
}
