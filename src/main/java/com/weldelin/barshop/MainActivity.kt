/*
 * Hosts the signed-in screens: it shows HomeFragment in fl_container, subscribes the device to the
 * "ServiceNow" messaging topic, and offers back and logout controls in the top bar. Logout clears
 * the whole preferences file written at login and returns to LoginActivity. Back first pops the
 * fragment back stack. If the stack is empty, any other root fragment is swapped for HomeFragment,
 * and on HomeFragment two presses within two seconds are needed to exit. hideActionbar hides the
 * top bar only for the "Dashboard" status.
 */
package com.weldelin.barshop

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.weldelin.barshop.Activity.LoginActivity
import com.weldelin.barshop.Fragment.HomeFragment
import com.weldelin.barshop.Utils.Constant
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Set by the first back press on HomeFragment and reset by a delayed task two seconds later.
    var doubleBackToExitPressedOnce = false

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // commitAllowingStateLoss does not throw if state has already been saved; the cost is that
        // the transaction can be lost if the activity is later restored.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, HomeFragment())
                .commitAllowingStateLoss()
        FirebaseMessaging.getInstance().subscribeToTopic("ServiceNow")

        ivback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                // Pops only the top back stack entry; with an empty stack nothing changes.
                supportFragmentManager.popBackStack()
            }
        })

        ivlogout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                val builder : AlertDialog.Builder = AlertDialog.Builder(this@MainActivity)
                builder.setTitle("Logout")
                builder.setMessage("Are you want to logout the application?")
                builder.setPositiveButton("YES", object : DialogInterface.OnClickListener {
                    override fun onClick(di : DialogInterface, i : Int) {
                        // clear removes every key in the file, including the user id stored at
                        // login, and commit writes the change before LoginActivity starts.
                        getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                                .clear().commit()
                        val intent : Intent = Intent(this@MainActivity, LoginActivity::class.java)
                        startActivity(intent)
                        // finish removes this screen, so back from the login screen cannot reach
                        // the signed-in screens.
                        finish()

                    }
                })
                builder.setNegativeButton("No", object : DialogInterface.OnClickListener {
                    override fun onClick(di : DialogInterface, i : Int) {
                        di.dismiss()

                    }
                })

                builder.show()
            }
        })

    }

    fun hideActionbar(status : String) {
        // Exact, case-sensitive match: any other status, for example "Profile", shows the top bar.
        if (status.equals("Dashboard")) {
            llTop.visibility = View.GONE
        } else {
            llTop.visibility = View.VISIBLE
        }
    }


    override fun onBackPressed() {
        val fragment : Fragment? = supportFragmentManager.findFragmentById(R.id.fl_container)
        // Fragments on the back stack are popped one at a time before any exit or home logic runs.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            if (fragment is HomeFragment) {
                // A second back press within two seconds exits the app
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed()
                    return
                }

                // The first press only sets the flag and shows the hint; the activity stays open.
                doubleBackToExitPressedOnce = true
                Toast.makeText(this, "Please click BACK again to exit.", Toast.LENGTH_SHORT).show()

                // The no-argument Handler uses the main thread's looper here, so the reset runs on
                // the same thread that reads the flag.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        doubleBackToExitPressedOnce = false
                    }
                }, 2000)
            } else {
                // A root fragment other than home is replaced by HomeFragment without a back stack
                // entry, so the next back press reaches the two-press exit check.
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_container, HomeFragment()).commit()
            }
        }
    }
}
