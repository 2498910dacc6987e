/*
 * Shows a paged list of a user's bookings in a RecyclerView, loaded through CancelListViewModel
 * and drawn by CancelListAdapter. When the view is created it reads the user id from shared
 * preferences and sets the activity's title bar. It then builds the view model with today's date
 * as both ends of the range, attaches the adapter and starts observing the load state. Two date
 * pickers fill sendDate and sendDate2 through a shared Calendar, and the search icon hands that
 * range to dataClear before rebuilding the adapter. The view model must exist before initAdapter
 * and initState run, since both read it.
 */
package com.weldelin.barshop.Fragment

import android.annotation.SuppressLint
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

import com.weldelin.barshop.CancelPagination.CancelListAdapter
import com.weldelin.barshop.CancelPagination.CancelListViewModel
import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.Pojo.ViewBookingDetails
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.study.projecthappiness.Pagination.State

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CancelBookingFragment : Fragment(){

    private lateinit var newsListAdapter: CancelListAdapter
    private lateinit var viewModel: CancelListViewModel
    /**
     * Holds today's date in MM/dd/yyyy, set in onViewCreated and used as both ends of the first
     * query.
     */
    private var currentDate = ""
    /**
     * The start and end of the range sent on search, in MM/dd/yyyy; each stays empty until the
     * user picks a day in the matching picker.
     */
    private var sendDate =""
    private var sendDate2 =""
    private var userId : String?=""
    /**
     * Both pickers share this Calendar, so each picker opens on the last day picked in either one,
     * and each listener overwrites it.
     */
    var cal = Calendar.getInstance() // create an instance of Calendar
    private var textDate = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_view_booking, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val prefs = activity!!.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE);
        (activity as MainActivity).hideActionbar("Na")
        activity?.findViewById<ImageView>(R.id.ivback)?.visibility= View.VISIBLE
        activity?.findViewById<TextView>(R.id.txtTitle)?.text="Canceled Bookings"
        currentDate= SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date())
        println(" C DATE is  "+currentDate)
        // Later steps unwrap userId with !!, so they throw when this key is absent.
        userId= prefs.getString(Constant.PRES_USERID,null)
        // Picker months are zero-based, like Calendar.MONTH, so monthOfYear 2 is stored as March
        // without adjustment.
        val date =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateInView();
            }
        val date2 =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateInView1();
            }
        requireView().findViewById<LinearLayout>(R.id.llFrom).setOnClickListener {
            val dpd = DatePickerDialog(activity!!, date, cal
                .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )
            // The lower bound is one second before now, so only today and later days can be
            // picked.
            dpd.datePicker.minDate = System.currentTimeMillis() - 1000;

            dpd.show()
        }
        requireView().findViewById<LinearLayout>(R.id.llTo).setOnClickListener {
            var dpd = DatePickerDialog(activity!!, date2, cal
                .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )
            dpd.datePicker.minDate = System.currentTimeMillis() - 1000;
            dpd.show()
        }
        initViewModel()

        initAdapter()
        initState()
    }

    /**
     * Formats the picked day twice: dd MMM yyyy for the label on screen, and MM/dd/yyyy for
     * sendDate, the form passed to the view model. For day 7 of month index 0, the label begins
     * "07 Jan" and sendDate begins "01/07/".
     */
    private fun updateDateInView() {
        val myFormat = "dd MMM yyyy";
        val sdf = SimpleDateFormat(myFormat, Locale.US);
        textDate=sdf.format(cal.getTime())
        requireView().findViewById<TextView>(R.id.txtDate)!!.text = sdf.format(cal.getTime())
        val myFormat2 = "MM/dd/yyyy";
        val sdf2 = SimpleDateFormat(myFormat2, Locale.US);
        sendDate = sdf2.format(cal.getTime())
    }
    /**
     * Same as updateDateInView, but for the end of the range: it sets the txtDateTwo label and
     * sendDate2.
     */
    private fun updateDateInView1() {
        val myFormat = "dd MMM yyyy";
        val sdf = SimpleDateFormat(myFormat, Locale.US);
        textDate=sdf.format(cal.getTime())
        requireView().findViewById<TextView>(R.id.txtDateTwo)!!.text = sdf.format(cal.getTime())
        val myFormat2 = "MM/dd/yyyy";
        val sdf2 = SimpleDateFormat(myFormat2, Locale.US);
        sendDate2 = sdf2.format(cal.getTime())
    }

    /**
     * The factory runs only when the store has no instance yet; after that, ViewModelProviders
     * returns the stored one, so later range changes go through dataClear rather than these
     * arguments.
     */
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return CancelListViewModel(
                    userId!!,
                    currentDate,
                    currentDate,
                    "1",
                    "10",
                    "Active",
                    activity
                ) as T
            }
        }).get(
            CancelListViewModel::class.java)
    }

    private fun initAdapter() {
        // Passing retry as a callback lets the adapter ask the view model to load again.
        newsListAdapter = CancelListAdapter(viewModel::retry,userId!!)
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = newsListAdapter
        // Every call adds another observer on the same LiveData, and the search button calls this
        // again, so earlier observers stay registered until this view is destroyed.
        viewModel.newsList.observe(viewLifecycleOwner, object : Observer<PagedList<ViewBookingDetails>> {
            override fun onChanged(t: PagedList<ViewBookingDetails>) {
                newsListAdapter.submitList(t)
            }
        })
    }

    private fun initState() {
        requireView().findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            (requireView().findViewById<RecyclerView>(R.id.rvList)).adapter=null
            viewModel.dataClear(userId!!,sendDate,sendDate2,"0","10","Active", activity)
            initAdapter()
            initState()
        }
            // Tapping the error text asks the view model to load again.
            requireView().findViewById<TextView>(R.id.txt_error).setOnClickListener { viewModel.retry() }
            // The spinner and error text appear only while the list is empty; once rows exist, the
            // state goes to the adapter, and a null state is passed as DONE.
            viewModel.state.observe(viewLifecycleOwner, Observer { state: State? ->
                requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility =
                    if (viewModel.listIsEmpty() && state == State.LOADING) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                requireView().findViewById<TextView>(R.id.txt_error).visibility =
                    if (viewModel.listIsEmpty() && state == State.ERROR) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                if (!viewModel.listIsEmpty()) {
                    newsListAdapter.setState(state ?: State.DONE)
                }
            })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model holds the activity, so it goes with the view.
        viewModelStore.clear()
    }
}
