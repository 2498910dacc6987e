/*
 * Shows a splash screen that asks the server for the current app version and compares it with the
 * installed version code before routing the user on. When the device is offline, a toast is the
 * only thing that happens. If the server reports a higher version, a dialog that cannot be
 * dismissed sends the user to the store listing. Otherwise, the activity asks for location and
 * phone permissions on Android M and above, then opens MainActivity or LoginActivity depending on
 * whether a user id is stored. Routing happens either right after the version reply or later in
 * onRequestPermissionsResult, once the permission prompt returns.
 */
package com.weldelin.barshop.Activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.R
import com.weldelin.barshop.Pojo.Versionmodel
import com.weldelin.barshop.Utils.Constant
import com.study.firebasecrash.Retrofit.ApiClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * userId is read in onCreate and is then used by both routing paths.
 */
class SplashActivity : AppCompatActivity() {
    private var verCode = 0
    private var userId: String? = ""
    private var version: String = ""
    internal var appPermissions = arrayOf<String>(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CALL_PHONE)
    /**
     * This code ties the request made in checkAndRequestPermissions to the callback that handles
     * its result; any other request code is ignored there.
     */
    val PERMISSIONS_REQUEST_CODE = 1240






    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_splash)
       val sharedpreferences = getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE)

        // The value is null only when no user id was ever saved, which leads to LoginActivity. Any
        // stored string, even an empty one, leads to MainActivity.
        userId = sharedpreferences.getString(Constant.PRES_USERID,null);
            // Without a connection the version check never starts, so the splash stays on screen
            // with only the toast.
            if (isNetworkAvailable(this.applicationContext)) {


                // The installed version code becomes the value compared against the server's
                // versioncode in funappVersion.
                funappVersion(packageManager.getPackageInfo(packageName, 0).versionCode)
            } else {
                Toast.makeText(this@SplashActivity, "No internet", Toast.LENGTH_SHORT).show()
            }

    }

    /**
     * The progress bar stays visible until Retrofit calls back on the main thread, through either
     * onResponse or onFailure.
     */
    private fun funappVersion(version: Int) {
        val progressBar: ProgressBar = findViewById(R.id.progress)
        progressBar.setVisibility(View.VISIBLE)
        val apiService = ApiClient.getClient.appVersion()
        apiService.enqueue(object : Callback<Versionmodel> {
            override fun onResponse(call: Call<Versionmodel>, response: Response<Versionmodel>) {

                progressBar.setVisibility(View.GONE)
                if (response.isSuccessful()) {

                    // Routing continues only when the reply's status is true. When it is false,
                    // neither the dialog nor navigation happens.
                    if (response.body()?.status!!) {

                        if (version != 0) {
                            // The server sends versioncode as a string. For example, installed 5
                            // against "7" shows the update dialog, while installed 5 against "5"
                            // or "4" goes on to permissions and routing.
                            if (version < response.body()?.versioncode!!.toInt()){
                                try {

                                    val mDialog = LayoutInflater.from(this@SplashActivity)
                                        .inflate(R.layout.dialog_app_updation, null)

                                    val updateBtn: Button = mDialog.findViewById(R.id.btnupdate)

                                    val mBuilder = android.app.AlertDialog.Builder(this@SplashActivity).apply {
                                        setView(mDialog)
                                        setTitle("")
                                    }

                                    // The dialog must be shown before it can be configured,
                                    // because show() returns the AlertDialog instance that is then
                                    // made non-cancelable.
                                    val mAlertDialog = mBuilder.show()
                                    mBuilder.setCancelable(false)
                                    // Back presses and outside taps cannot close the dialog, so
                                    // the update button is the only way out of it.
                                    mAlertDialog.setCancelable(false)
                                    updateBtn.setOnClickListener {

                                        val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.weldelin.barshop&hl=en_IN")
                                        val goToMarket = Intent(Intent.ACTION_VIEW, uri)

                                        startActivity(goToMarket)
                                        // Finishing means the user does not come back to this
                                        // splash after leaving the store.
                                        finish()
                                        mAlertDialog.dismiss()
                                    }

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            else{
                                // Below M, permissions are granted at install time, so routing
                                // happens at once without a runtime prompt.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    // A false result means a request was just made, and routing is
                                    // left to onRequestPermissionsResult.
                                    if (checkAndRequestPermissions()) {
                                        if (userId != null) {
                                            val intent =
                                                Intent(this@SplashActivity, MainActivity::class.java)
                                            startActivity(intent)
                                            finish();

                                        } else {
                                            val intent =
                                                Intent(this@SplashActivity, LoginActivity::class.java)
                                            startActivity(intent)
                                            finish();
                                        }
                                    }
                                } else {
                                    if (userId != null) {
                                        val intent =
                                            Intent(this@SplashActivity, MainActivity::class.java)
                                        startActivity(intent)
                                        finish();

                                    } else {
                                        val intent =
                                            Intent(this@SplashActivity, LoginActivity::class.java)
                                        startActivity(intent)
                                        finish();
                                    }
                                }


                            }
                        }
                    }
                } else {

                    Toast.makeText(
                        this@SplashActivity,
                        "There is some problem.Please try again",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // On failure the progress bar is hidden and the same message as a failed reply is shown.
            override fun onFailure(call: Call<Versionmodel>, t: Throwable) {
                progressBar.setVisibility(View.GONE)
                Toast.makeText(this@SplashActivity, "There is some problem.Please try again", Toast.LENGTH_LONG).show()
            }
        })


    }





    /**
     * A network that is still connecting counts as available. A null active network, such as in
     * airplane mode, returns false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }


    @RequiresApi(Build.VERSION_CODES.M)
    fun checkAndRequestPermissions(): Boolean {
        // Only the permissions not yet granted are collected. For example, with location granted
        // and phone denied, only CALL_PHONE is requested.
        val permissionsNeeded = ArrayList<String>()
        for (perm in appPermissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(perm)
            }
        }
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissionsNeeded.toTypedArray(),
                PERMISSIONS_REQUEST_CODE
            )
            // Returning false tells the caller not to navigate yet; the system dialog's answer
            // comes back asynchronously.
            return false
        }
        return true
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults lines up with permissions index by index, which the loop below relies on
        // when it pairs each result with its name.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            val deniedPermissions = HashMap<String, Int>()
            var deniedCount = 0

            //gather all denied permissions
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions[permissions[i]] = grantResults[i]
                    deniedCount++
                }
            }
            //check if all are granted
            if (deniedCount == 0) {
                // Having no denials includes an empty grantResults array, so that case also routes
                // on by userId.
                if (userId != null) {
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                    finish()
                }
            } else {
                // A separate dialog is built for each denied permission. With both permissions
                // denied, two dialogs are shown one after another.
                for (entry in deniedPermissions.entries) {
                    val permName = entry.key
                    val permResult = entry.value


                    // A true result means the permission was denied but may still be asked for
                    // again. A false result after a denial means further requests will not show
                    // the system prompt, so the other branch sends the user to Settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permName)) {
                        val builder = AlertDialog.Builder(this@SplashActivity)
                        builder.setTitle("This app needs Storage and Phone permissions to work without any problems ")
                        builder.setPositiveButton("ok",
                            DialogInterface.OnClickListener { dialog, id ->
                                dialog.dismiss()
                                // Asking again sends the new answer back into this same method, so
                                // the grant, rationale and settings checks run once more.
                                checkAndRequestPermissions()
                            })
                        builder.setNegativeButton("cancel",
                            DialogInterface.OnClickListener { dialog, id ->
                                dialog.dismiss()
                                // Cancelling closes the splash without routing anywhere.
                                finish()
                            })
                        builder.show()
                    } else {
                        val builder = AlertDialog.Builder(this@SplashActivity)
                        builder.setTitle("You have denied some permissions.Allow all permissions at[Setting] > [Permissions]")
                        builder.setPositiveButton("Go to Settings",
                            DialogInterface.OnClickListener { dialog, id ->
                                dialog.dismiss()
                                val myAppSettings = Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", this@SplashActivity.packageName, null)
                                )
                                // The new-task flag lets the settings screen start cleanly, since
                                // this activity finishes right after.
                                myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                this.startActivity(myAppSettings)
                                finish()
                            })
                        builder.setNegativeButton("No, Exit app",
                            DialogInterface.OnClickListener { dialog, id ->
                                dialog.dismiss()
                                finish()
                            })
                        builder.show()
                    }
                }
            }
        }
    }

}
