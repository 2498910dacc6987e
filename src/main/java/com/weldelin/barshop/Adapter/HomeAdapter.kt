/*
 * Drives the home menu: each string in items becomes a row with a title and an icon, and tapping
 * the icon opens a screen chosen by the row's position. Positions 0, 2 and 4 replace the content
 * of fl_container directly. Positions 1 and 3 first show a choice dialog whose options do the
 * replacement, and position 5 opens the system share chooser. Every replacement is added to the
 * back stack, so Back returns to the home list. The order of items must match these positions,
 * since titles come from the list but icons and actions come only from the index.
 */
package com.weldelin.barshop.Adapter

import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.weldelin.barshop.Fragment.CancelBookingFragment
import com.weldelin.barshop.Fragment.CompleteBookingFragment
import com.weldelin.barshop.Fragment.NewBookingFragment
import com.weldelin.barshop.Fragment.OrderKitFragment
import com.weldelin.barshop.Fragment.SetUpSaloonFragment
import com.weldelin.barshop.Fragment.SettingsFragment
import com.weldelin.barshop.Fragment.ViewBookingFragment
import com.weldelin.barshop.Fragment.ViewOrderedKitFragment
import com.weldelin.barshop.Fragment.ViewVisitorRegisterFragment
import com.weldelin.barshop.Fragment.VisitorRegisterFragment
import com.weldelin.barshop.R

import java.util.ArrayList

class HomeAdapter(
    val items: ArrayList<String>,
    val context: FragmentActivity?,
    val fragmentManager: FragmentManager?
) :
    RecyclerView.Adapter<HomeViewholder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewholder {

        val view = LayoutInflater.from(context).inflate(R.layout.row_home_new, parent, false)
        return HomeViewholder(view)

    }

    override fun getItemCount(): Int {

        return items.size
    }

    override fun onBindViewHolder(holder: HomeViewholder, position: Int) {

        holder.tvTitle.text = items.get(position)

        // The icon is picked by index, not by title, and positions above 5 keep the settings icon
        // set here. For example, position 3 loads the kit drawable whatever its title says.
        var idDrawable = ContextCompat.getDrawable(context!!, R.drawable.settings)
        if (position == 0) {
            idDrawable = ContextCompat.getDrawable(context!!, R.drawable.settings)
        } else if (position == 1) {
            idDrawable = ContextCompat.getDrawable(context!!, R.drawable.makeup)
        } else if (position == 2) {
            idDrawable = ContextCompat.getDrawable(context!!, R.drawable.visitor)
        } else if (position == 3) {
            idDrawable = ContextCompat.getDrawable(context!!, R.drawable.kit)
        } else if (position == 4) {
            idDrawable = ContextCompat.getDrawable(context!!, R.drawable.changepassword)
        } else if (position == 5) {
            idDrawable = ContextCompat.getDrawable(context!!, R.drawable.share)
        }
        Glide.with(context).load(idDrawable).into(holder.ivImage)


        // Only the image is clickable, not the title. The lambda captures the position from this
        // bind, and a recycled holder gets a fresh listener on its next bind. Positions outside 0
        // to 5 do nothing.
        holder.ivImage.setOnClickListener {
            if (position == 0) {
                // With a null fragmentManager the safe-call chain skips the transaction, so the
                // tap has no effect.
                fragmentManager?.beginTransaction()
                    ?.replace(R.id.fl_container, SetUpSaloonFragment())
                    ?.addToBackStack("")
                    ?.commit()

            } else if (position == 4) {


                fragmentManager?.beginTransaction()
                    ?.replace(R.id.fl_container, SettingsFragment())
                    ?.addToBackStack("")
                    ?.commit()

            } else if (position == 2) {
                fragmentManager?.beginTransaction()
                    ?.replace(R.id.fl_container, ViewVisitorRegisterFragment())
                    ?.addToBackStack("")
                    ?.commit()
            } else if (position == 1) {
                // The booking and kit entries open a dialog instead of navigating, so the user
                // chooses which screen to open.
                showBookingMenu(context, fragmentManager)
            } else if (position == 3) {
                showKitMenu(context, fragmentManager)

            } else if (position == 5) {

                // Any exception while building the intent or starting the chooser is caught and
                // dropped, so in that case the tap does nothing.
                try {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.setType("text/plain")
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "BarQ Salon App")
                    var shareMessage = "\nLet me recommend you this application\n\n"
                    // The greeting is put in front of the store listing text inside a raw string,
                    // and trimIndent then drops that string's leading and trailing blank lines.
                    shareMessage =
                        """
                             ${shareMessage}https://play.google.com/store/apps/details?id=com.weldelin.barshop&hl=en
                             
                             
                             """.trimIndent()
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                    val chooserIntent =
                        Intent.createChooser(shareIntent, "choose one")
                    // createChooser makes the system ask each time which app to share with, rather
                    // than using a default.
                    context.startActivity(chooserIntent)
                } catch (e: Exception) {
                }
            }

        }

    }

    /**
     * Returns the backing list itself, so changes made through it alter the adapter's data. The
     * RecyclerView only redraws once the adapter is notified.
     */
    fun getValues(): ArrayList<String> {
        return this.items
    }
}

/**
 * Builds a two-option dialog from my_dialog. Add opens VisitorRegisterFragment and View opens
 * ViewVisitorRegisterFragment, each in fl_container with a back stack entry.
 */
private fun showVisitorMenu(context: FragmentActivity?, fragmentManager: FragmentManager?) {
    val mDialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, null)
    val mBuilder = AlertDialog.Builder(context).setView(mDialogView)
    // show() both creates and displays the dialog. The returned instance is kept so that each
    // option can dismiss it before navigating.
    val mAlertDialog = mBuilder.show()
    val txtAdd = mDialogView.findViewById<TextView>(R.id.txtAdd)
    val txtView = mDialogView.findViewById<TextView>(R.id.txtView)

    txtAdd.setOnClickListener {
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
 * Builds a four-option booking dialog from my_dialog_two. Each option dismisses the dialog, then
 * replaces fl_container with the new, view, cancelled or completed booking screen.
 */
internal fun showBookingMenu(context: FragmentActivity?, fragmentManager: FragmentManager?) {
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
 * Builds a kit dialog from my_dialog_three. Add opens the kit order screen and View the list of
 * ordered kits, with the same dismiss-then-replace order as the other menus.
 */
internal fun showKitMenu(context: FragmentActivity?, fragmentManager: FragmentManager?) {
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
