/*
 * Shows the salon's ordered kits in a paged list from a KitListViewModel, which is created once
 * with the dates held when the fragment first asks for it. Two date pickers fill sendDate and
 * sendDate2. Tapping search swaps the view model's list for one over those dates and attaches a
 * fresh adapter to it. One state observer splits the load state: the full-screen progress bar and
 * error text are shown only while the list is empty, and the adapter's footer is used once items
 * exist.
 */
package com.weldelin.barshop.Fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.weldelin.barshop.ViewKitPagination.KitListAdapter
import com.weldelin.barshop.ViewKitPagination.KitListViewModel
import com.study.projecthappiness.Pagination.State
import kotlinx.android.synthetic.main.fragment_view_booking.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Lists the salon's kit orders in a paged list, all of them at first, then those between two
 * picked dates when search is tapped.
 */
class ViewOrderedKitFragment : Fragment() {

    private lateinit var viewModel: KitListViewModel
    private lateinit var kitListAdapter: KitListAdapter
    /**
     * Picked dates as MM/dd/yyyy, the form passed on to the view model. Each keeps its value until
     * its picker sets it again.
     */
    private var sendDate = ""
    private var sendDate2 = ""
    /**
     * Shared by both pickers, so each picker opens on the last date picked in either one, and
     * shown() formats that same date.
     */
    private val cal: Calendar = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_view_booking, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).hideActionbar("Na")
        activity?.findViewById<ImageView>(R.id.ivback)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.txtTitle)?.text = "Ordered Kits"

        val pref = requireActivity().getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // Throws if no user id is stored, so this screen requires a logged-in salon. A missing
        // salesman id becomes an empty string instead.
        val userId = pref.getString(Constant.PRES_USERID, null)!!
        val salesmanId = pref.getString(Constant.PRES_SALESMAN_ID, null) ?: ""

        view.llFrom.setOnClickListener { pickDate { sendDate = it; view.txtDate.text = shown() } }
        view.llTo.setOnClickListener { pickDate { sendDate2 = it; view.txtDateTwo.text = shown() } }

        // The factory runs only when this fragment has no KitListViewModel yet, so later picks
        // reach the list only through dataClear. "10" is the size sent with every page request.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                KitListViewModel(userId, sendDate, sendDate2, "10", salesmanId) as T
        }).get(KitListViewModel::class.java)

        view.rvList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        initAdapter()

        view.ivSearch.setOnClickListener {
            // The old list's observer must be removed before dataClear replaces newsList. Its
            // Observer reads the kitListAdapter field, so it would otherwise keep submitting old
            // pages to the next adapter.
            viewModel.newsList.removeObservers(viewLifecycleOwner)
            viewModel.dataClear(sendDate, sendDate2)
            // The new adapter starts with no items and its own LOADING state, and observes the
            // list dataClear just built.
            initAdapter()
        }
        view.txt_error.setOnClickListener { viewModel.retry() }
        viewModel.state.observe(viewLifecycleOwner, Observer<State> { state ->
            view.progress_bar.visibility =
                if (viewModel.listIsEmpty() && state == State.LOADING) View.VISIBLE else View.GONE
            view.txt_error.visibility =
                if (viewModel.listIsEmpty() && state == State.ERROR) View.VISIBLE else View.GONE
            // The adapter footer shows the state only once items exist. A null state counts as
            // DONE.
            if (!viewModel.listIsEmpty()) kitListAdapter.setState(state ?: State.DONE)
        })
    }

    private fun initAdapter() {
        kitListAdapter = KitListAdapter { viewModel.retry() }
        requireView().rvList.adapter = kitListAdapter
        viewModel.newsList.observe(viewLifecycleOwner, Observer { kitListAdapter.submitList(it) })
    }

    /**
     * Opens a date picker on the last picked date and hands the pick on as MM/dd/yyyy.
     */
    private fun pickDate(picked: (String) -> Unit) {
        DatePickerDialog(requireActivity(), { _, year, month, day ->
            cal.set(year, month, day)
            // The picker's month is 0-based, as Calendar.set expects, so it passes through
            // unchanged. Locale.US keeps the digits and month names fixed whatever the device
            // language.
            picked(SimpleDateFormat("MM/dd/yyyy", Locale.US).format(cal.time))
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun shown(): String = SimpleDateFormat("dd MMM yyyy", Locale.US).format(cal.time)
}
