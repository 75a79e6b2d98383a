/*
 * Shows basic device facts inside the shared BaseActivity container and lets the user share a
 * screenshot of the screen. The facts are manufacturer, brand, model, API level with release name,
 * and display size in pixels. onCreate inflates and attaches the binding before the init steps,
 * because each of them writes to it. Pull-to-refresh is turned off and loading is cleared once the
 * values are set. Sharing renders the window into a cached JPEG and hands a FileProvider URI to a
 * chooser.
 */
package com.ri.rechargeportal.presentation.deviceInfo

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.content.Intent

import androidx.core.content.FileProvider

import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityDeviceInfoBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity

import java.io.File
import java.io.FileOutputStream

class DeviceInfoActivity : BaseActivity() {
    private lateinit var binding: ActivityDeviceInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceInfoBinding.inflate(layoutInflater)

        getBaseBinding().detailContainer.addView(binding.root)
        getBaseBinding().swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        setDeviceInfo()
        handleLoading(false)
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.device_info)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            handleAnimationBack(DashboardActivity())
        }

        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.ivShare.setOnClickListener { shareCurrentScreen() }
        binding.tvShare.setOnClickListener { shareCurrentScreen() }
    }

    @SuppressLint("SetTextI18n")
    private fun setDeviceInfo() {
        val metrics = DisplayMetrics().also { windowManager.defaultDisplay.getMetrics(it) }
        val screenResolution = "${metrics.widthPixels} x ${metrics.heightPixels}"

        binding.tvManufacture.text = Build.MANUFACTURER
        binding.tvBrand.text = Build.BRAND
        binding.tvModel.text = Build.MODEL
        // For example, API level 34 shows as "34 - Android 14".
        binding.tvVersion.text = "${Build.VERSION.SDK_INT} - Android ${Build.VERSION.RELEASE}"
        binding.tvResolution.text = screenResolution
    }

    private fun shareCurrentScreen() {
        try {
            val rootView = window.decorView.rootView
            // The bitmap takes the decor view's current size. A view that has not been laid out
            // has zero size, so createBitmap throws and control goes to the catch.
            val bitmap = Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
            rootView.draw(Canvas(bitmap))

            val cachePath = File(cacheDir, "screenshots/").apply { mkdirs() }
            // A millisecond timestamp gives each capture a new name, so files build up in the
            // cache.
            val file = File(cachePath, "screenshot_${System.currentTimeMillis()}.jpeg")

            FileOutputStream(file).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            }

            // The authority must match a declared FileProvider whose paths cover the cache
            // screenshots folder, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)

            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            startActivity(Intent.createChooser(intent, getString(R.string.Share_via)))
        } catch (e: Exception) {
            e.printStackTrace()
            showToastMessage(getString(R.string.Failed_to_share_screenshot))
        }
    }
}
