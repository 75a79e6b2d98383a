/*
 * Supplies shared plumbing for fragment screens: a common base layout with a progress overlay and
 * pull-to-refresh, toast and dialog helpers, and animated navigation to other activities.
 * onCreateView loads the four animations and inflates the base binding. Every later helper reads
 * that binding through null-safe calls, so layout helpers called before onCreateView or after
 * onDestroyView do nothing. handleLoading needs the animations loaded in onCreateView, so it must
 * not run earlier. The preference helper is built lazily from the host activity on first access.
 */
package com.ri.rechargeportal.presentation.base

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.FragmentBaseBinding
import com.ri.rechargeportal.datastore.PreferenceHelper

open class BaseFragment : Fragment() {

    private lateinit var fadeIn: Animation
    private lateinit var fadeOut: Animation
    private lateinit var slideUp: Animation
    private lateinit var slideDown: Animation

    /**
     * Kotlin already generates a JVM getter named getBaseBinding for this property, so the
     * explicit function below needs a different JVM name to avoid a signature clash.
     */
    var baseBinding: FragmentBaseBinding? = null

    /**
     * Created on first read and then cached; because it calls requireActivity, the first read must
     * happen while the fragment is attached or it throws.
     */
    open val preferenceHelper: PreferenceHelper by lazy {
        PreferenceHelper.getInstance(requireActivity())
    }

    /** The getter's form as the screens call it. */
    @JvmName("baseBindingOf")
    fun getBaseBinding() = baseBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Must run before any handleLoading call, since the animation fields are lateinit and
        // reading them earlier throws.
        loadAnimations()

        val inflaterWithKoin = inflater.cloneInContext(requireContext())
        baseBinding = FragmentBaseBinding.inflate(inflaterWithKoin, container, false)
        baseBinding?.swipeToRefresh?.isEnabled = false
        return baseBinding?.root
    }

    fun handleToastResponse(message: String?) {
        message?.let {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    fun handleLoading(isLoading: Boolean = false) {
        baseBinding?.let {
            // The refresh spinner is cleared on every call, whether loading starts or stops.
            it.swipeToRefresh.isRefreshing = false
            with(it.progressBar.mainProgressbarContainer) {
                // Only a change of state animates: true with the container GONE shows it, fades it
                // in and returns from handleLoading; true while already VISIBLE, or false while
                // already GONE, does nothing.
                if (isLoading && (visibility == View.GONE || visibility == View.INVISIBLE)) {
                    visibility = View.VISIBLE
                    startAnimation(fadeIn)
                    it.progressBar.mainProgressbar.startAnimation(slideUp)
                    return
                }
                if (!isLoading && visibility == View.VISIBLE) {
                    visibility = View.GONE
                    startAnimation(fadeOut)
                    it.progressBar.mainProgressbar.startAnimation(slideDown)
                }
            }
        }
    }

    fun handleShowErrorAlertDialog(message: String?) {
        message?.let {
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.ERROR))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    fun handleShowAlertDialog(
        title: String?,
        message: String?,
        onYesClick: (() -> Unit)? = null,
        onNoClick: (() -> Unit)? = null
    ) {
        // No dialog appears when message is null, even if a title is given; each button runs its
        // callback, if any, before dismissing.
        message?.let {
            AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)
                .setPositiveButton(getString(R.string.Yes)) { dialog, _ ->
                    onYesClick?.invoke()
                    dialog.dismiss()
                }.setNegativeButton(getString(R.string.No)) { dialog, _ ->
                    onNoClick?.invoke()
                    dialog.dismiss()
                }.show()
        }
    }

    fun initSwipeToRefreshFeature(action: (() -> Unit)?) {
        baseBinding?.let {
            with(it.swipeToRefresh) {
                setColorSchemeResources(R.color.science_blue)
                setOnRefreshListener {
                    action?.invoke()
                }
            }
        }
    }

    fun handleRedirection(activityClass: Class<out Activity>) {
        val intent = Intent(requireContext(), activityClass)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            requireContext(),
            R.anim.slide_in,
            R.anim.slide_out
        )
        startActivity(intent, options.toBundle())
    }

    fun handleRedirectionWithFinish(activityClass: Class<out Activity>) {
        val intent = Intent(requireContext(), activityClass)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            requireContext(),
            R.anim.slide_in,
            R.anim.slide_out
        )
        startActivity(intent, options.toBundle())
        // Finishing right after startActivity removes the host activity, so Back does not return
        // to it.
        requireActivity().finish()
    }

    fun handleFinishAnimationWithBack(
        activityClass: Class<out Activity>
    ) {
        val intent = Intent(requireContext(), activityClass)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            requireContext(),
            R.anim.pop_enter,
            R.anim.pop_exit
        )
        startActivity(intent, options.toBundle())
        // Same steps as handleRedirectionWithFinish but with the pop animations, for moving back
        // to an earlier screen.
        requireActivity().finish()
    }

    private fun loadAnimations() {
        fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
        fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
        slideUp = AnimationUtils.loadAnimation(activity, R.anim.slide_up)
        slideDown = AnimationUtils.loadAnimation(activity, R.anim.slide_down)
    }

    override fun onDestroyView() {
        // Cleared here because the view hierarchy is gone; keeping it would hold destroyed views
        // while the fragment instance lives on.
        baseBinding = null
        super.onDestroyView()
    }
}
