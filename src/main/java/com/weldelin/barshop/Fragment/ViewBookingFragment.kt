/*
 * Shows a paged list of the user's bookings, filtered by a from and to date that the user picks.
 * When the view is created it reads the user id from shared preferences and sets both date labels
 * to today. It wires two date pickers that share one Calendar and store the picked dates in
 * sendDate and sendDate2. It then builds the view model, adapter and state observers, in that
 * order, because the later two read the lateinit viewModel. The search icon reloads the list with
 * the picked dates and rebuilds the adapter and observers.
 */
package com.weldelin.barshop.Fragment

import android.app.DatePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.Pojo.ViewBookingDetails
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.weldelin.barshop.ViewBookingPagination.NewsListAdapter
import com.weldelin.barshop.ViewBookingPagination.NewsListViewModel
import com.study.projecthappiness.Pagination.State
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ViewBookingFragment : Fragment() {
    /**
     * Set from preferences in onViewCreated; getString gives null when the key is absent, and
     * every later use unwraps it with !!.
     */
    private var userId: String? = ""
     private lateinit var viewModel: NewsListViewModel
     private lateinit var newsListAdapter: NewsListAdapter
    /**
     * currentDate2 holds today as "dd MMM yyyy" for the labels, and currentDate holds today as
     * "MM/dd/yyyy" for the first query.
     */
    private var currentDate2=""
    private var currentDate=""
    /**
     * Written only by the two picker callbacks; the search click passes them on exactly as they
     * stand.
     */
    private var sendDate=""
    private var sendDate2=""

    /**
     * Shared by both pickers, so either dialog opens on whichever date was picked last, in either
     * picker.
     */
    var cal = Calendar.getInstance()
    private var textDate=""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_view_booking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment is not attached.
        val prefs: SharedPreferences = activity!!.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE)
        (activity as MainActivity).hideActionbar("Na")
        if (activity != null) {
            val iv_search = activity!!.findViewById<ImageView>(R.id.ivback)
            iv_search?.setVisibility(View.VISIBLE)
        }

        if (activity != null) {
            val tv = activity!!.findViewById<TextView>(R.id.txtTitle)
            tv?.text = "View Booking"
        }

        val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        currentDate = sdf.format(Date())
        System.out.println(" C DATE is  " + currentDate)
        // Unlike the other formatters, this one has no Locale, so the month name follows the
        // device default.
        val sdf2= SimpleDateFormat("dd MMM yyyy")
        currentDate2 =sdf2.format(Date())
        val txtDate=requireView().findViewById<TextView>(R.id.txtDate)
        val txtDateTwo=requireView().findViewById<TextView>(R.id.txtDateTwo)
        txtDate.text=currentDate2
        txtDateTwo.text=currentDate2

        userId=prefs.getString(Constant.PRES_USERID,null)

        // The two listeners are the same except for which update method they call, and so which
        // label and field they fill.
        val dateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                                   dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }
        }

        val dateSetListener1 = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                                   dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView1()
            }
        }


        requireView().findViewById<LinearLayout>(R.id.llFrom).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // The dialog opens on cal's current date; the chosen date comes back through
                // dateSetListener.
                DatePickerDialog(activity!!, dateSetListener,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
            }
        })

        requireView().findViewById<LinearLayout>(R.id.llTo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                DatePickerDialog(activity!!, dateSetListener1,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
            }
        })

        // These must run in this order, since initAdapter and initState both use viewModel.
        initViewModel()
        initAdapter()
        initState()


    }

    /**
     * Formats cal twice: "dd MMM yyyy" for the From label and "MM/dd/yyyy" for sendDate, the value
     * sent with the search.
     */
    private fun updateDateInView() {
        val myFormat = "dd MMM yyyy"
        val myFormat2="MM/dd/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textDate=sdf.format(cal.getTime())
        val b = requireView().findViewById<TextView>(R.id.txtDate)
        b.text=sdf.format(cal.getTime())

        val sdf2 = SimpleDateFormat(myFormat2, Locale.US)
        sendDate=sdf2.format(cal.getTime())
    }

    /**
     * Same as updateDateInView, but fills the To label and sendDate2.
     */
    private fun updateDateInView1() {
        val myFormat = "dd MMM yyyy"
        val myFormat2="MM/dd/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textDate=sdf.format(cal.getTime())
        val b = requireView().findViewById<TextView>(R.id.txtDateTwo)
        b.text=sdf.format(cal.getTime())
        val sdf2 = SimpleDateFormat(myFormat2, Locale.US)
        sendDate2=sdf2.format(cal.getTime())
    }


    private fun initViewModel() {
        // The factory runs only when this fragment's store has no NewsListViewModel; onDestroyView
        // clears the store, so each new view builds a fresh one from today's date as both ends of
        // the range.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @NonNull
            override fun <T : ViewModel> create(@NonNull modelClass: Class<T>): T {

                return NewsListViewModel(userId!!,currentDate,currentDate,"1","10","Active",activity,requireView().findViewById<TextView>(R.id.txtNo)) as T

            }
        }).get(NewsListViewModel::class.java)
    }


    private fun initAdapter() {

        // Passing viewModel::retry lets the adapter ask for a failed page again.
        newsListAdapter = NewsListAdapter(viewModel::retry,userId!!)
        requireView().findViewById<RecyclerView>(R.id.rvList).setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        requireView().findViewById<RecyclerView>(R.id.rvList).setAdapter(newsListAdapter)

        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        viewModel.newsList.observe(viewLifecycleOwner, object : Observer<PagedList<ViewBookingDetails>> {
            override fun onChanged(news: PagedList<ViewBookingDetails>?) {
                newsListAdapter.submitList(news)
            }

        })
    }


    private fun initState() {
        requireView().findViewById<ImageView>(R.id.ivSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The old adapter is detached before dataClear reloads with the picked range;
                // initAdapter then attaches a new adapter and observes the list again.
                requireView().findViewById<RecyclerView>(R.id.rvList).setAdapter(null)
                viewModel.dataClear(userId!!,sendDate,sendDate2,"0","10","Active",activity,requireView().findViewById<TextView>(R.id.txtNo))
                initAdapter()
                // Sets the click listeners again, replacing the earlier ones, and adds another
                // observer on state.
                initState()
            }

        })
        requireView().findViewById<TextView>(R.id.txt_error).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.retry()
            }

        })

        viewModel.state.observe(viewLifecycleOwner, object : Observer<State> {
            override fun onChanged(state: State?) {
                // The full-screen progress bar and error text show only while the list is empty;
                // once rows exist, the adapter shows the state instead.
                requireView().findViewById<ProgressBar>(R.id.progress_bar).setVisibility(if (viewModel.listIsEmpty() && state == State.LOADING) View.VISIBLE else View.GONE)
                requireView().findViewById<TextView>(R.id.txt_error).setVisibility(if (viewModel.listIsEmpty() && state == State.ERROR) View.VISIBLE else View.GONE)

                if (!viewModel.listIsEmpty()) {
                    // A null state is treated as DONE.
                    newsListAdapter.setState(state?: State.DONE)
                }
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model holds the activity and this view's txtNo, so it goes with the view.
        viewModelStore.clear()
    }
}
