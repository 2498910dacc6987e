/*
 * Renders one booking per list row and lets the user call the customer or mark the booking
 * completed or cancelled. The adapter must call create first, which inflates the row and stores
 * the hosting activity and its fragment manager in companion fields; bind fills the text views and
 * attaches click handlers that read those fields only when clicked. Each status action asks for
 * confirmation, sends the booking id, a status string and userId through ApiClient, and on success
 * shows a toast and changes the fragment stack.
 */
package com.torviro

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.weldelin.barshop.Fragment.ViewBookingFragment
import com.weldelin.barshop.Pojo.SuccessPojo
import com.weldelin.barshop.Pojo.ViewBookingDetails
import com.weldelin.barshop.R
import com.study.firebasecrash.Retrofit.ApiClient
import kotlinx.android.synthetic.main.row_view_booking.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * userId is passed unchanged into every status request sent from this row. When news is null
     * nothing is set, so a recycled row keeps the text of its previous booking.
     */
    fun bind(news: ViewBookingDetails?, position: Int, userId: String) {

        if (news != null) {
            itemView.txtcount.text = (position + 1).toString()
            itemView.txtName.text = news.customername
            itemView.txtDate.text = news.bookingdate
            itemView.txtTime.text = news.bookingtime
            itemView.txtcomment.text = news.comment
            // ACTION_CALL dials the number directly instead of opening the dialer, so Android
            // throws a SecurityException unless CALL_PHONE has been granted.
            itemView.ivCall.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    contextval.startActivity(
                        Intent(
                            Intent.ACTION_CALL, Uri.parse(
                                "tel:" + news.customermobile
                            )
                        )
                    )

                }
            })
            // The "YES" label sits on the dialog's negative button and "NO" on the positive one,
            // so the request is sent from the negative-button handler.
            itemView.ivDone.setOnClickListener {

                val builder = AlertDialog.Builder(contextval)
                builder.setTitle("Completed")
                builder.setMessage("Mark booking as completed ?")
                builder.setNegativeButton("YES") { dialogInterface, int ->
                    dialogInterface.dismiss()
                    // news.id must be non-null here; enqueue runs the request off the main thread,
                    // and Retrofit on Android delivers the callback on the main thread, so the
                    // toast and fragment work below can touch the UI.
                    ApiClient.getClient.getCancel(
                        news.id!!, "Completed", "saloon", userId
                    ).enqueue(object : Callback<SuccessPojo?> {
                        override fun onResponse(
                            call: Call<SuccessPojo?>,
                            response: Response<SuccessPojo?>
                        ) {
                            // Only a successful HTTP response whose body status is true shows the
                            // toast; any other response shows nothing.
                            if (response.isSuccessful) {
                                if (response.body()?.status!!) {
                                    try {
                                        Toast.makeText(
                                            contextval, "Booking completed successfully",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        // A fresh ViewBookingFragment replaces whatever is in
                                        // fl_container, and the transaction goes on the back stack
                                        // under an empty name, so Back returns to the previous
                                        // screen; commitAllowingStateLoss commits even after the
                                        // activity has saved its state.
                                        manager
                                            ?.beginTransaction()
                                            ?.replace(R.id.fl_container, ViewBookingFragment())
                                            ?.addToBackStack("")
                                            ?.commitAllowingStateLoss()
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }

                        // A network failure says so, and the row stays as it was.
                        override fun onFailure(call: Call<SuccessPojo?>, t: Throwable) {
                            Toast.makeText(contextval, "please try later", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
                builder.setPositiveButton("NO") { dialogInterface, i ->
                    dialogInterface.dismiss()
                }
                builder.show()

            }

            // Same confirm-then-request flow as the done button, but it sends "Cancelled" and, on
            // success, unwinds the fragment stack instead of adding to it.
            itemView.ivCancel.setOnClickListener {

                val builder = AlertDialog.Builder(contextval)
                builder.setTitle("Cancel booking")
                builder.setMessage("Are you sure you want to cancel the booking?")
                builder.setNegativeButton("YES") { dialogInterface, int ->
                    dialogInterface.dismiss()
                    ApiClient.getClient.getCancel(
                        news.id!!, "Cancelled", "saloon", userId
                    ).enqueue(object : Callback<SuccessPojo?> {
                        override fun onResponse(
                            call: Call<SuccessPojo?>,
                            response: Response<SuccessPojo?>
                        ) {
                            if (response.isSuccessful) {
                                if (response.body()?.status!!) {
                                    try {
                                        Toast.makeText(
                                            contextval, "Booking cancelled successfully",
                                            Toast.LENGTH_SHORT
                                        ).show()

                                        // The entry count is read once and that many pops are
                                        // queued; popBackStack is asynchronous, so the count does
                                        // not shrink inside the loop. With 3 entries, three pops
                                        // are queued and the activity returns to the state it had
                                        // before any entry was added.
                                        val fragmentManager: FragmentManager =
                                            contextval.getSupportFragmentManager()
                                        var i: Int = 0
                                        val count = fragmentManager.backStackEntryCount
                                        while (i < count) {
                                            fragmentManager.popBackStack()
                                            i++
                                        }
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }

                        override fun onFailure(call: Call<SuccessPojo?>, t: Throwable) {
                            Toast.makeText(contextval, "please try later", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
                builder.setPositiveButton("NO") { dialogInterface, i ->
                    dialogInterface.dismiss()
                }
                builder.show()

            }



            print("NewsViewHolder.......kkk........working")
            news.addedon
        }

    }

    /**
     * These fields are shared by all instances and overwritten on every create, so click handlers
     * use the activity of the most recently created holder; reading them before any create throws
     * UninitializedPropertyAccessException.
     */
    companion object {

        lateinit var manager: FragmentManager
        lateinit var contextval: AppCompatActivity

        fun create(parent: ViewGroup): NewsViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_view_booking, parent, false)
            manager = (parent.context as AppCompatActivity).supportFragmentManager
            contextval = parent.context as AppCompatActivity
            return NewsViewHolder(view)
        }

    }

}
