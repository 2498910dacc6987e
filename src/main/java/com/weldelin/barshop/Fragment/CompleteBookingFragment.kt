/*
 * Shows the signed-in user's completed bookings as a paged list and lets them narrow it to a date
 * range. The view model is built once from the stored user id, with today as both the start and
 * end date, and its newsList feeds the adapter. Two date pickers write into one shared Calendar,
 * and each one saves a display string and a month/day/year string for the search. Tapping search
 * detaches the adapter, hands the two saved dates to the view model, then wires the adapter and
 * state observers again. The view model store is cleared with the view, so each new view starts
 * from today.
 */
package com.weldelin.barshop.Fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barshop.CompletedPagination.CompletedListAdapter
import com.weldelin.barshop.CompletedPagination.CompletedListViewModel
import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.Pojo.ViewBookingDetails
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.study.projecthappiness.Pagination.State

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CompleteBookingFragment : Fragment() {
    private lateinit var viewModel: CompletedListViewModel
    private lateinit var newsListAdapter: CompletedListAdapter
    private var currentDate = ""
    private var sendDate = ""
    private var sendDate2 = ""
    private var userId: String? = ""
    /**
     * Both pickers read from and write to this one instance, so the second dialog opens at
     * whatever date the first one last set.
     */
    var cal = Calendar.getInstance() // creates calendar instance

    private var textDate = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_view_booking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sharedpreferences = activity!!.getSharedPreferences(
            Constant.PRES_PREFERENCE_NAME,
            Context.MODE_PRIVATE
        )

        (activity as MainActivity).hideActionbar("Na")
        activity?.findViewById<ImageView>(R.id.ivback)?.visibility =
            View.VISIBLE
        activity?.findViewById<TextView>(R.id.txtTitle)?.text =
            "Completed Bookings"
        // Uses the same month/day/year pattern as sendDate and sendDate2, and is passed as both
        // range ends, so the first list covers only today.
        currentDate = SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date()) // get Current Date
        System.out.println(" C DATE is  $currentDate")
        // Null when no id has been stored; initViewModel and initAdapter assert it non-null, so
        // this screen requires a logged-in user.
        userId = sharedpreferences.getString(Constant.PRES_USERID, null)

        // create an OnDateSetListener
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView()
        }
        // Fills the "to" end of the range, through updateDateInView1.
        val dateSetListener1 = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView1()
        }

        requireView().findViewById<LinearLayout>(R.id.llFrom).setOnClickListener {
            DatePickerDialog(
                activity!!, dateSetListener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            ).show()
        }


        requireView().findViewById<LinearLayout>(R.id.llTo).setOnClickListener {
            DatePickerDialog(
                activity!!, dateSetListener1,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        // Order matters: the adapter takes viewModel::retry and observes newsList, and initState
        // reads both the view model and the adapter.
        initViewModel()
        initAdapter()
        initState()
    }

    /**
     * Formats the picked day twice: as day, short month name and year for the screen, and as
     * month/day/year into sendDate for the search request.
     */
    private fun updateDateInView() {
        val myFormat = "dd MMM yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textDate = sdf.format(cal.time)
        requireView().findViewById<TextView>(R.id.txtDate)!!.text = sdf.format(cal.time)
        val myFormat2 = "MM/dd/yyyy"
        val sdf2 = SimpleDateFormat(myFormat2, Locale.US)
        sendDate = sdf2.format(cal.time)
    }
    /**
     * Same as updateDateInView, but for the second box, and it stores the result in sendDate2.
     */
    private fun updateDateInView1() {
        val myFormat = "dd MMM yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textDate = sdf.format(cal.time)
        requireView().findViewById<TextView>(R.id.txtDateTwo)!!.text = sdf.format(cal.time)
        val myFormat2 = "MM/dd/yyyy"
        val sdf2 = SimpleDateFormat(myFormat2, Locale.US)
        sendDate2 = sdf2.format(cal.time)
    }


    /**
     * The factory runs only when the provider has no stored CompletedListViewModel; it is cleared
     * with the view, so each visit starts again from today's dates.
     */
    private fun initViewModel() {
        //my modelProvider Factory
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return CompletedListViewModel(userId!!, currentDate, currentDate,"1","10","Completed",activity) as T
            }

        }).get(CompletedListViewModel::class.java)

    }

    private fun initAdapter() {
        // The retry callback is bound to the current view model, so rows in the adapter can ask it
        // to retry loading.
        newsListAdapter = CompletedListAdapter(viewModel::retry, userId!!)

        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = newsListAdapter
        // Each call adds one more observer tied to the view's lifecycle.
        viewModel.newsList.observe(viewLifecycleOwner, Observer<PagedList<ViewBookingDetails>> { newsListAdapter.submitList(it) })
    }

    /**
     * Called again from its own search handler, so each search sets the click listeners anew and
     * adds one more state observer.
     */
    private fun initState() {
        requireView().findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            // The old adapter is detached before the view model is given the new range, and a
            // fresh adapter is then attached by initAdapter.
            requireView().findViewById<RecyclerView>(R.id.rvList).adapter = null
            viewModel.dataClear(userId!!, sendDate, sendDate2,"0","10","Completed", activity)
            initAdapter()
            initState()
        }

        requireView().findViewById<TextView>(R.id.txt_error).setOnClickListener { viewModel.retry() }
        viewModel.state.observe(
            viewLifecycleOwner,
            Observer<State> {
                // Only the empty list shows a spinner or error text, so an empty first page can
                // show its loading or failure across the whole screen.
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility =
                    if (viewModel.listIsEmpty() && it == State.LOADING) View.VISIBLE else View.GONE
                requireView().findViewById<TextView>(R.id.txt_error).visibility =
                    if (viewModel.listIsEmpty() && it == State.ERROR) View.VISIBLE else View.GONE
                // Once rows exist, the state goes to the adapter instead, and a null state counts
                // as DONE.
                if (!viewModel.listIsEmpty()) {
                    newsListAdapter.setState(it ?: State.DONE)
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model holds the activity, so it goes with the view.
        viewModelStore.clear()
    }
}
