/*
 * Shows one booking row whose tap sends a cancel request for that booking; on a confirmed success
 * it shows a toast and pops the activity's fragment back stack. create() inflates the row and
 * stores the host activity in a shared companion field, and the asynchronous callbacks set up in
 * bind() read that field later. So create() must run before any callback fires, and every holder
 * uses the activity stored by the latest create().
 */
package com.torviro

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barshop.Pojo.SuccessPojo
import com.weldelin.barshop.Pojo.ViewBookingDetails
import com.weldelin.barshop.R
import com.study.firebasecrash.Retrofit.ApiClient

import kotlinx.android.synthetic.main.row_cancel_booking.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@SuppressLint("LogNotTimber", "InflateParams")
@Suppress("DEPRECATION", "UNREACHABLE_CODE", "RedundantLambdaArrow")
class CancelViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The label is the zero-based adapter position plus one, so position 0 reads "1". A null item
     * leaves the recycled row's texts and click listener as they were.
     */
    fun bind(news: ViewBookingDetails?, position: Int, userId: String?) {
        if (news != null) {
            itemView.txtcount.text = (position + 1).toString()
            itemView.txtName.text = news.customername
            itemView.txtDate.text = news.bookingdate
            itemView.txtTime.text = news.bookingtime
            itemView.ivCall.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The request carries the booking id, two fixed strings and the user id. A
                    // null id or null userId throws when the row is tapped, not when it is bound.
                    ApiClient.getClient.getCancel(
                        news.id!!,
                        "Cancelled",
                        "saloon",
                        userId!!
                    )
                        .enqueue(object : Callback<SuccessPojo?> {
                            override fun onResponse(
                                call: Call<SuccessPojo?>,
                                response: Response<SuccessPojo?>
                            ) {
                                // A failed HTTP status and a false status end silently with no
                                // message to the user; a network failure (onFailure) says so.
                                if (response.isSuccessful) {
                                    // Only a successful response whose body status is true reaches
                                    // the toast and the pops.
                                    if (response.body()?.status!!) {
                                        try {
                                            Toast.makeText(
                                                contextval, "Booking cancelled successfully",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            // Clear the whole back stack
                                            val fragmentManager =
                                                contextval.getSupportFragmentManager()
                                            // The range is fixed from the count before the loop,
                                            // and popBackStack() only queues an asynchronous pop.
                                            // So a stack of 3 entries gets 3 queued pops, which
                                            // together empty it.
                                            for (i in 0 until fragmentManager.getBackStackEntryCount()) {
                                                fragmentManager.popBackStack()
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }

                            // Retrofit calls this for network errors and for bodies it could not
                            // convert, but not for an HTTP error status.
                            override fun onFailure(call: Call<SuccessPojo?>, t: Throwable) {
                                Toast.makeText(contextval, "please try later", Toast.LENGTH_SHORT).show()
                            }
                        })
                }
            })
            news.addedon
        }
    }
    companion object {
        private  var manager: FragmentManager? = null
        @SuppressLint("StaticFieldLeak")
        lateinit var contextval : AppCompatActivity

        fun create(parent: ViewGroup): CancelViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_cancel_booking, parent, false)

            // The parent's context must be an AppCompatActivity, otherwise this cast throws
            // ClassCastException.
            manager = (parent.context as AppCompatActivity).getSupportFragmentManager()
            contextval=parent.context as AppCompatActivity

            return CancelViewHolder(view)

        }
    }
}
