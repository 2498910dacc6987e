package com.weldelin.barshop

import android.Manifest
import android.content.pm.PackageManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldelin.barshop.Activity.LoginActivity
import com.weldelin.barshop.Activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AccountJobsTest : AppTestBase() {

    @Test
    fun splashOnANewInstallAsksPermissionsThenOpensLogin() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        until { shadowOf(splash).lastRequestedPermission != null }
        val asked = shadowOf(splash).lastRequestedPermission
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        follow(splash, LoginActivity::class.java)
    }

    @Test
    fun homeShowsTheNameAndSixEntriesWithIcons() {
        verifiedSalon()
        val main = loginToMain()
        assertEquals("Shine Salon", main.findViewById<TextView>(R.id.txtName).text.toString())
        val grid = main.findViewById<RecyclerView>(R.id.rvHome)
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        assertEquals(6, grid.adapter!!.itemCount)
        until { (0 until grid.childCount).all { grid.getChildAt(it).findViewById<ImageView>(R.id.ivImage).drawable != null } }
        assertEquals(6, grid.childCount)
    }
}
