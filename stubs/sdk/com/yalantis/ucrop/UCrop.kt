// Stand-in for uCrop (com.yalantis:ucrop, not on Maven Central): the members the app calls. Its
// activity crops the picked image, centred, to the asked aspect ratio and writes it as JPEG to the
// destination, with no cropping screen of its own.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File

class UCrop private constructor(private val source: Uri, private val destination: Uri) {
    private var ratioX = 0f
    private var ratioY = 0f
    private var options = Options()

    fun withAspectRatio(x: Float, y: Float) = apply { ratioX = x; ratioY = y }

    fun withOptions(options: Options) = apply { this.options = options }

    fun getIntent(context: Context): Intent = Intent(context, UCropActivity::class.java)
        .putExtra(EXTRA_INPUT_URI, source)
        .putExtra(EXTRA_OUTPUT_URI, destination)
        .putExtra(EXTRA_ASPECT_RATIO_X, ratioX)
        .putExtra(EXTRA_ASPECT_RATIO_Y, ratioY)
        .putExtra(EXTRA_TITLE, options.toolbarTitle)

    class Options {
        internal var toolbarTitle: String? = null

        fun setToolbarTitle(title: String?) { toolbarTitle = title }

        /** Free-style cropping is the user's resizing on the cropping screen, which the stand-in has not. */
        fun setFreeStyleCropEnabled(enabled: Boolean) {}
    }

    companion object {
        const val RESULT_ERROR = 96
        const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val EXTRA_ERROR = "com.yalantis.ucrop.Error"
        const val EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX"
        const val EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY"
        internal const val EXTRA_TITLE = "com.yalantis.ucrop.Title"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}

/** Crops on start and finishes: RESULT_OK with the output URI, or UCrop.RESULT_ERROR with the cause. */
class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(UCrop.EXTRA_TITLE) ?: title
        val output: Uri? = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)
        try {
            val input: Uri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)!!
            val image = contentResolver.openInputStream(input).use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalArgumentException("Not an image: $input")
            val cropped = crop(image, intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f))
            File(output!!.path!!).outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    /** The largest centred part of [image] with the ratio x:y; the whole image when no ratio is set. */
    private fun crop(image: Bitmap, x: Float, y: Float): Bitmap {
        if (x <= 0f || y <= 0f) return image
        val width = minOf(image.width, (image.height * x / y).toInt())
        val height = minOf(image.height, (image.width * y / x).toInt())
        return Bitmap.createBitmap(image, (image.width - width) / 2, (image.height - height) / 2, width, height)
    }
}
