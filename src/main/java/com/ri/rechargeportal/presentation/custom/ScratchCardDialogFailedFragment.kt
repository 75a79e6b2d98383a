/*
 * Shows a scratch-card dialog whose hidden text comes from the newInstance arguments; without that
 * argument it shows a consolation line. onCreate reads the argument and turns off cancelling, and
 * onStart sizes and dims the window. onCreateView sets up the ScratchCardView so that the first
 * scratch hides the hint text. Once the card reports a reveal, a sad animation plays, cancelling
 * is turned back on and the close button is made visible. Until that reveal, the back button and
 * touches outside the dialog cannot dismiss it.
 */
package com.ri.rechargeportal.presentation.custom

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible

class ScratchCardDialogFailedFragment : DialogFragment() {

    companion object {
        private const val ARG_REVEAL_TEXT = "arg_reveal_text"

        /**
         * The text travels in the arguments Bundle, so it is still there when the system recreates
         * the fragment through its no-argument constructor.
         */
        fun newInstance(revealText: String): ScratchCardDialogFailedFragment {
            val fragment = ScratchCardDialogFailedFragment()
            val args = Bundle()
            args.putString(ARG_REVEAL_TEXT, revealText)
            fragment.arguments = args
            return fragment
        }
    }

    private var revealText: String? = null
    private lateinit var scratchView: ScratchCardView
    private lateinit var tvReveal: AppCompatTextView
    private lateinit var sadAnim: LottieAnimationView
    private lateinit var tvScratchText: AppCompatTextView
    private lateinit var ivClose: AppCompatImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        revealText = arguments?.getString(ARG_REVEAL_TEXT)
        setStyle(STYLE_NO_TITLE, 0)
        // Cancelling stays off until the reveal listener turns it back on.
        isCancelable = false
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart, because the dialog window has its layout by then. The width
        // is 92% of the screen: a 1080 px screen gives 993.6, and toInt cuts that to 993 px.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.92).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setDimAmount(0.9f)

        // A colour of 0 is fully transparent, so the layout's own background shows instead of the
        // window's default one.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_scratch_card_failed, container, false)

        // views
        tvReveal = view.findViewById(R.id.tvReveal)
        tvScratchText = view.findViewById(R.id.tvScratchText)
        scratchView = view.findViewById(R.id.scratchView)
        sadAnim = view.findViewById(R.id.sad_anim)
        ivClose = view.findViewById(R.id.ivClose)

        // set reveal text (scratch under this)
        tvReveal.text = revealText ?: "Better Luck Next Time!"
        scratchView.setOverlayTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        // set overlay image
        val bmp: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.scratch_bg)
        scratchView.setOverlayImage(bmp)

        // threshold and listener
        scratchView.setRevealThreshold(0.40f)
        scratchView.setOnScratchStart {
            tvScratchText.hide()
        }

        scratchView.setOnRevealListener {
            // play sad lottie

                sadAnim.playAnimation()

            // Cancelling is turned back on only inside the reveal callback, so the dialog can be
            // left only after the card is revealed.
            isCancelable = true
            ivClose.visible()
        }

        ivClose.setOnClickListener {
            dismiss()
        }

        return view
    }
}
