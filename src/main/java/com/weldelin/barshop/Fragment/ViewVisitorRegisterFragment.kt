/*
 * Shows the stored user's visitor records in a paged list, filtered by a start and end date chosen
 * with two date pickers. onViewCreated reads the user id from shared preferences, wires the
 * buttons and pickers, then builds the view model, the adapter and the state observers, in that
 * order. The picked dates are kept as MM/dd/yyyy strings and reach the view model only when it is
 * created or when search is tapped. Loading and error views show only while the list is empty;
 * otherwise the state goes to the adapter.
 */
package com.weldelin.barshop.Fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager

import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.R
import com.weldelin.barshop.Pojo.VisitorPojoDetails
import com.weldelin.barshop.Utils.Constant
import com.weldelin.barshop.ViewVisitorPagination.VisitorListAdapter
import com.weldelin.barshop.ViewVisitorPagination.VisitorListViewModel
import com.study.projecthappiness.Pagination.State

import kotlinx.android.synthetic.main.fragment_view_visitor_register.view.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ViewVisitorRegisterFragment : Fragment() {

    /**
     * Assigned in initViewModel, which must run before initAdapter and initState read it.
     */
    private lateinit var viewModel: VisitorListViewModel
    /**
     * Start date as MM/dd/yyyy, empty until the first picker is used; sendDate2 holds the end date
     * the same way.
     */
    private var sendDate: String = ""
    private var sendDate2: String = ""
    /**
     * Null when no id is saved, which makes the userId!! in initViewModel and in search throw.
     */
    private var userId: String? = ""

    private lateinit var newsListAdapter: VisitorListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_view_visitor_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pref = activity!!.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE)
        (activity as MainActivity).hideActionbar("Na")
        activity?.apply {
            findViewById<ImageView>(R.id.ivback)?.visibility = View.VISIBLE
        }
        activity?.apply {
            findViewById<TextView>(R.id.txtTitle)?.text = "View Visitor"
        }

        // Read before initViewModel, because the factory uses this value.
        userId = pref.getString(Constant.PRES_USERID, null)
        requireView().txtNew.setOnClickListener {
            fragmentManager?.beginTransaction()?.let {
                val mFragment = VisitorRegisterFragment()
                // Adding to the back stack lets Back return to this list; commitAllowingStateLoss
                // does not throw if the state is already saved.
                it.replace(R.id.fl_container, mFragment).addToBackStack("")?.commitAllowingStateLoss()
            }
        }

        // Both pickers share cal; the first sets the start date, the second the end date
        val dateSetListener = object : DatePickerDialog.OnDateSetListener {
            // monthOfYear is zero-based like Calendar.MONTH, so it is copied without adjustment.
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }
        }

        val dateSetListener1 = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView1()
            }
        }

        requireView().llFrom.setOnClickListener {
            // The dialog opens at cal's current value, which after any pick is the last date
            // chosen in either picker.
            DatePickerDialog(activity!!, dateSetListener, cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()

        }

        requireView().llTo.setOnClickListener {

            DatePickerDialog(activity!!, dateSetListener1, cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()

        }

        // initAdapter reads viewModel, and initState observes viewModel.state, so this order is
        // required.
        initViewModel()
        initAdapter()
        initState()
    }

    /**
     * Starts at the current date and time until a picker changes it.
     */
    var cal: Calendar = Calendar.getInstance()

    private var textDate = ""

    /**
     * Shows the date as dd MMM yyyy and stores it as MM/dd/yyyy; Locale.US keeps the month
     * abbreviations and digits fixed whatever the device locale. The list does not reload until
     * search is tapped.
     */
    private fun updateDateInView() {
        val sdf = SimpleDateFormat("dd MMM yyyy", Locale.US)
        textDate = sdf.format(cal.getTime())
        requireView().txtDate.text = sdf.format(cal.getTime())
        sendDate = (SimpleDateFormat("MM/dd/yyyy", Locale.US).format(cal.getTime()))
    } /*fun updateDateInView*/

    /**
     * Same as updateDateInView, but for the end date field and sendDate2.
     */
    private fun updateDateInView1() {
        val sdf = SimpleDateFormat("dd MMM yyyy", Locale.US)
        textDate = sdf.format(cal.getTime())
        requireView().txtDateTwo.text = sdf.format(cal.getTime())
        sendDate2 = (SimpleDateFormat("MM/dd/yyyy", Locale.US).format(cal.getTime()))
    }/*fun updateDateInView1*/

    private fun initViewModel() {
        // The factory runs only when the fragment's store holds no VisitorListViewModel yet;
        // onDestroyView clears the store, so each new view gets a fresh one built with the current
        // dates.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return VisitorListViewModel(userId!!, sendDate, sendDate2, "1", "10", "", activity) as T
            }
        }).get(VisitorListViewModel::class.java)
    } /*fun initViewModel*/

    private fun initAdapter() {
        // The adapter calls this lambda to retry a failed load.
        newsListAdapter = VisitorListAdapter { viewModel.retry() }
        requireView().rvList.layoutManager = LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        requireView().rvList.adapter = newsListAdapter
        // Bound to viewLifecycleOwner, so the observer is removed with the view; each new
        // PagedList is handed to the adapter for diffing.
        viewModel.newsList.observe(viewLifecycleOwner, Observer<PagedList<VisitorPojoDetails>> { newsListAdapter.submitList(it) })
    } /*fun initAdapter*/

    private fun initState() {
        // Search detaches the adapter, resets the view model with the picked dates, then builds a
        // new adapter and registers the state handlers again.
        requireView().ivSearch.setOnClickListener {
            requireView().rvList.adapter = null
            viewModel.dataClear(userId!!, sendDate, sendDate2, "0", "10", "", activity)
            initAdapter()
            initState()
        }

        requireView().txt_error.setOnClickListener { viewModel.retry() }
        // Progress shows only for an empty list that is loading, and the error text only for an
        // empty list that failed; a null state is passed to the adapter as DONE.
        viewModel.state.observe(viewLifecycleOwner, Observer<State> { state ->
            requireView().progress_bar.visibility =
                    if (viewModel.listIsEmpty() && state == State.LOADING) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            requireView().txt_error.visibility =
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
