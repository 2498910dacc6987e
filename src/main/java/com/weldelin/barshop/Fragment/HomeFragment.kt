/*
 * Builds the dashboard: it shows the stored user name, sets up a logout confirmation, and fills a
 * two-column grid with six fixed menu labels. The logout path wipes the app's whole preference
 * file before it opens the login screen and closes the current activity. Which screen each label
 * opens is left to HomeAdapter, which gets the activity and the fragment manager.
 */
package com.weldelin.barshop.Fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barshop.Activity.LoginActivity
import com.weldelin.barshop.Adapter.HomeAdapter
import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.weldelin.barshop.Utils.ItemDecorationAlbumColumns

class HomeFragment : Fragment() {
    private var userName: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).hideActionbar("Dashboard")
        // The back icon is hidden on this root screen, while the completed-bookings screen shows
        // it.
        activity?.findViewById<ImageView>(R.id.ivback)?.visibility = View.GONE
        val sharedPreferences = activity!!.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE)
        userName = sharedPreferences.getString(Constant.PRES_USERNAME, null)
        // A user name that was never stored comes back null, and the label is then left blank.
        requireView().findViewById<TextView>(R.id.txtName).text = userName
        // On YES, commit writes the cleared preferences synchronously before the login screen
        // starts, and finish removes this activity so Back does not return to the dashboard.
        requireView().findViewById<ImageView>(R.id.ivPower).setOnClickListener {
            val builder = AlertDialog.Builder(this.context!!)
            //set title for alert dialog
            builder.setTitle("Logout")
            //set message for alert dialog
            builder.setMessage("Are you want to logout the application?")
            //performing positive action
            builder.setPositiveButton("YES") { _, _ ->
                activity?.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE)?.edit()?.clear()
                    ?.commit()
                startActivity(Intent(context, LoginActivity::class.java))
                activity?.finish()
            }
            //performing negative action
            builder.setNegativeButton("No") { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            // Create the alert dialog
            builder.show()
        }
        // HomeAdapter receives the labels in this order.
        val homeUtilsArray = arrayListOf(
            "Set Up Saloon",
            "Booking",
            "Visitor Register",
            "Order TC Kit",
            "Change Password",
            "Share"
        )
        // Two columns, so the six entries fill three rows.
        requireView().findViewById<RecyclerView>(R.id.rvHome)?.layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.rvHome)
            ?.addItemDecoration(ItemDecorationAlbumColumns(2, 2))
        val homeAdapter = HomeAdapter(homeUtilsArray, activity, fragmentManager)
        requireView().findViewById<RecyclerView>(R.id.rvHome)?.adapter = homeAdapter

    }
}
