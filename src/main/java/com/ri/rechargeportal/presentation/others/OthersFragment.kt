/*
 * Builds the "others" screen inside the base fragment's container. It inflates its own layout,
 * turns off pull-to-refresh, hides loading, wires links to web pages and other screens, shows the
 * app version and tries to show the last known device location. The binding lives from
 * onViewCreated until onDestroyView, and every access goes through a safe call, so a callback that
 * arrives after the view is gone does nothing.
 */
package com.ri.rechargeportal.presentation.others

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.FragmentOthersBinding
import com.ri.rechargeportal.presentation.bank.DrawerBankDetailsActivity
import com.ri.rechargeportal.presentation.base.BaseFragment
import com.ri.rechargeportal.presentation.contact.ContactUsActivity
import com.ri.rechargeportal.presentation.deviceInfo.DeviceInfoActivity
import com.ri.rechargeportal.presentation.webview.WebViewActivity

class OthersFragment : BaseFragment() {

    private var binding: FragmentOthersBinding? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout is inflated without a parent and then added to the base layout's detail
        // container, so this screen's views sit inside the base fragment's frame.
        binding = FragmentOthersBinding.inflate(layoutInflater)
        getBaseBinding()?.detailContainer?.addView(binding?.root)
        getBaseBinding()?.swipeToRefresh?.isEnabled = false
        handleLoading(false)
        // This must run before getCurrentLocation, which reads this lateinit field and would throw
        // if it were unset.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        getCurrentLocation()
        initFragmentClickListener()
        initInfo()
    }

    private fun initFragmentClickListener() {
        binding?.tvTermsAndCondition?.setOnClickListener {
            openWebView("TERMS_AND_CONDITION_URL", "https://www.portal.example/terms_conditions/direct", "Terms")
        }

        binding?.tvPrivacyPolicy?.setOnClickListener {
            openWebView("PRIVACY_POLICY_URL", "https://www.portal.example/privacy_policy/direct", "Privacy")
        }

        binding?.tvReturnAndCancellation?.setOnClickListener {
            openWebView("CANCELLATION_URL", "https://www.portal.example/refund_policy/direct", "Cancellation")
        }

        binding?.tvContactUs?.setOnClickListener {
            handleRedirection(ContactUsActivity::class.java)
        }

        binding?.tvDeviceInfo?.setOnClickListener {
            handleRedirection(DeviceInfoActivity::class.java)
        }

        binding?.tvBankDetails?.setOnClickListener {
            handleRedirection(DrawerBankDetailsActivity::class.java)
        }
    }

    /**
     * The URL is stored under the key the caller passes, so each link uses its own extra name, and
     * the label is stored under TrackKey. The activity opens with slide animations.
     */
    private fun openWebView(urlKey: String, urlValue: String, track: String) {
        val intent = Intent(requireContext(), WebViewActivity::class.java).apply {
            putExtra(urlKey, urlValue)
            putExtra("TrackKey", track)
        }
        startActivity(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                requireContext(),
                R.anim.slide_in,
                R.anim.slide_out
            ).toBundle()
        )
    }

    /**
     * Reads the versionName of this app's own package. If the fragment has no context, the result
     * is null and the version text is set to null.
     */
    private fun initInfo() {
        val version = context?.let { context ->
            context.packageManager.let {
                context.packageName?.let { it1 ->
                    it.getPackageInfo(it1, 0).versionName
                }
            }
        }
        binding?.tvVersion?.text = version
    }

    /**
     * Fetches only if fine or coarse location is granted. When both are missing, it requests both
     * and returns without fetching.
     */
    private fun getCurrentLocation() {
        // Check permission
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                1001
            )
            return
        }

        // Fetch last known location
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location ->
                if (location != null) {
                    val messages =
                        "Latitude: ${location.latitude}, Longitude: ${location.longitude}"
                    Log.d("CurrentLocation", messages)
                    // Update UI
                    binding?.tvLatLan?.text = "${location.latitude}\n${location.longitude}"
                } else {
                    Log.e("CurrentLocation", "Location is null")
                }
            }
            .addOnFailureListener {
                Log.e("CurrentLocation", "Failed to get location: ${it.localizedMessage}")
            }
    }


    override fun onDestroyView() {
        // The binding is cleared before super, so the fragment holds no reference to views that
        // are being torn down.
        binding = null
        super.onDestroyView()
    }
}
