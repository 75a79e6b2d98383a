/*
 * Runs the profile and KYC screens under Robolectric the way a user would, then reads the server's
 * user rows to check what each submit stored. The helpers carry each step. start builds a fully
 * set-up screen. photo plays both the camera app and the crop screen by feeding a JPEG through the
 * content resolver and handing each result back. pick opens a tagged dialog fragment, filters it
 * to one row and taps it. nextScreen pops the intent a screen started and builds the next screen
 * from it, so each KYC step receives the extras the previous one sent. Each test signs in before
 * it opens any screen.
 */
package com.ri.rechargeportal.jobs

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.profile.activity.EditProfilePersonalDetailsActivity
import com.ri.rechargeportal.b2cModule.presentation.profile.activity.KYCVerificationDetailsActivity
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.profile.adhaardetails.AdharCardDetailsActivity
import com.ri.rechargeportal.presentation.profile.bankdetails.BankDetailsActivity
import com.ri.rechargeportal.presentation.profile.compnaydetails.CompanyDetailsActivity
import com.ri.rechargeportal.presentation.profile.pandetails.PanCardDetailsActivity
import com.ri.rechargeportal.presentation.profile.personaldetails.PersonalDetailsActivity
import com.ri.rechargeportal.stub.user
import com.yalantis.ucrop.UCropActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Area 5 jobs from their screens: the KYC steps, the state and bank pickers, and the b2c profile screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileJobsTest : PortalTest() {
    /**
     * Reads user 1001's row again on every access, so it shows values written after a submit.
     * single throws when no row or more than one row matches, and the match compares against the
     * String "1001".
     */
    private val user get() = server.table("users").single { it["userId"] == "1001" }

    /**
     * setup() runs the screen through its lifecycle up to resumed and visible, so views and
     * observers are ready when get() returns it.
     */
    private inline fun <reified A : Activity> start(): A = Robolectric.buildActivity(A::class.java).setup().get()
    /**
     * nextStartedActivity removes the intent from the shadow's queue, so a second call sees the
     * next start. The result is null when nothing was started.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity?.component?.className

    /** The camera app's part: a 400x300 photo at the URI the intent asks for; then the uCrop stand-in crops it. */
    private fun Activity.photo(button: Int) {
        // The permission is granted on the application before the click, and the next
        // started-for-result intent is then read as the camera request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(button)
        // This fails with a null dereference if the click started nothing for a result.
        val camera = shadowOf(this).nextStartedActivityForResult.intent
        // Builds a 400x300 ARGB bitmap and compresses it in memory to JPEG at quality 90.
        val shot = ByteArrayOutputStream().also { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The bytes are registered against the URI the camera intent named as its output. When the
        // screen opens that URI, it reads this JPEG. The !! fails if the intent carries no
        // EXTRA_OUTPUT.
        shadowOf(app.contentResolver).registerInputStream(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!, ByteArrayInputStream(shot.toByteArray()))
        // The camera result has RESULT_OK and no data intent, so the screen can only find the
        // photo through the URI it sent.
        shadowOf(this).receiveResult(camera, Activity.RESULT_OK, null)
        // Handling the camera result is expected to start the crop request next.
        val crop = shadowOf(this).nextStartedActivityForResult.intent
        // The crop activity is only created, not resumed. Its result code and intent are whatever
        // it set by the end of onCreate.
        val cropped = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, crop).create().get())
        // Hands the crop activity's own result back to the screen, just as the system would on
        // return.
        shadowOf(this).receiveResult(crop, cropped.resultCode, cropped.resultIntent)
        idle()
    }

    /** Opens the picker dialog of [field], searches it down to one row and picks that row. */
    private fun FragmentActivity.pick(field: Int, tag: String, search: String) {
        click(field)
        // The cast fails if nothing is under tag or the fragment is no DialogFragment, and
        // requireDialog throws if the dialog is not built yet. The search field and list are
        // looked up in the dialog window's decor view because they are not in the activity's
        // hierarchy.
        val window = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog().window!!.decorView
        // Typing into the search field triggers the filter that the wait below depends on.
        window.findViewById<EditText>(R.id.etSearch).setText(search)
        idle()
        val list = window.findViewById<RecyclerView>(R.id.rvListItem)
        waitFor { list.adapter?.itemCount == 1 } // the b2c list diffs off the main thread
        // A spec of 0 is UNSPECIFIED, and the 1000x1000 layout binds the first row. Without this,
        // findViewHolderForAdapterPosition returns null and the !! below fails.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
    }

    /** The screen this one went on to, built from the intent it started it with. */
    private inline fun <reified A : Activity> Activity.nextScreen(): A {
        // Pops the started intent, so it can only be checked once.
        val intent = shadowOf(this).nextStartedActivity
        // Checks the class before building, so a wrong next screen fails as a clear name mismatch.
        assertEquals(A::class.java.name, intent?.component?.className)
        // The screen is built from that very intent so its extras reach the new screen.
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    @Test
    fun kycStepByStepSendsTheProfileWithItsImages() {
        signInOnScreen("9000020002", "Verma@2002") // KYC pending
        val personal = start<PersonalDetailsActivity>()
        // The personal form fills in from the signed-in user's profile, so the test waits for the
        // name before acting.
        waitFor { personal.text(R.id.etPersonalName) == "Sunita Verma" }
        personal.photo(R.id.cvCameraBtn)
        personal.click(R.id.btnNext)

        val company = personal.nextScreen<CompanyDetailsActivity>()
        // Company details arrive filled in with state and pin code. The test waits for both before
        // uploading the shop photo.
        waitFor { company.text(R.id.etState) == "Rajasthan" && company.text(R.id.etPinCode) == "305001" }
        company.photo(R.id.ivShopUploadedImage)
        company.click(R.id.btnNext)

        val bank = company.nextScreen<BankDetailsActivity>()
        // Waits for a non-empty bank cache before opening the bank picker.
        waitFor { get<GetCachedBanksUseCase>().getCachedBanks().isNotEmpty() }
        // The lower-case search "punjab" must narrow the list to one row, whose full name then
        // fills the field.
        bank.pick(R.id.etSelectBank, "BankDialog", "punjab")
        assertEquals("Punjab National Bank", bank.text(R.id.etSelectBank))
        bank.type(R.id.etNameAsPassbook, "Sunita Verma")
        bank.type(R.id.etAccountNumber, "001122334455")
        bank.type(R.id.etIFSCCode, "PUNB0123400")
        bank.click(R.id.btnNext)

        val pan = bank.nextScreen<PanCardDetailsActivity>()
        waitFor { pan.text(R.id.etFirstName) == "Sunita" }
        pan.type(R.id.etPanNo, "ABCDE1234F")
        pan.click(R.id.btnNext)

        val adhar = pan.nextScreen<AdharCardDetailsActivity>()
        // The Aadhaar form starts with Rajasthan and the saved address. The pick below changes the
        // state to the row matched by "mahara".
        waitFor { adhar.text(R.id.etState) == "Rajasthan" && adhar.text(R.id.etAddress) == "8 Naya Bazar" }
        adhar.pick(R.id.etState, "StateDialog", "mahara")
        adhar.photo(R.id.ivAdhaarFrontUploadedImage)
        adhar.photo(R.id.ivAdhaarBackUploadedImage)
        adhar.type(R.id.etAdharNumber, "123412341234")
        adhar.click(R.id.btnSubmit)
        waitFor { ShadowToast.getTextOfLatestToast() == "Profile updated; KYC is under review" }
        assertEquals(DashboardActivity::class.java.name, adhar.next())
        // Reads user 2002's row after the submit; the !! fails if the server has no such user.
        val user = server.user("2002")!!
        // The expected list pairs with the keys below in order: "ano" holds "123412341234",
        // "hstate" holds "3", "kycs" holds "Processing", and so on through "panno" holding
        // "ABCDE1234F".
        assertEquals(listOf("123412341234", "3", "Processing", "2", "001122334455", "PUNB0123400", "ABCDE1234F"),
            listOf("ano", "hstate", "kycs", "state", "bacno", "bifsc", "panno").map { user[it] })
        assertEquals("Verma Distributors", user["firm"])
        // All four image fields must be URLs under the API base URL plus "files/2002/", which
        // shows each photo was uploaded for this user.
        assertEquals(listOf(true, true, true, true), listOf("pi", "shopImage", "adhaarImageFront", "adhaarImageBack")
            .map { (user[it] as String).startsWith(System.getProperty("api.base.url") + "files/2002/") })
    }

    @Test
    fun b2cPersonalDetailsAreEditedAndSent() {
        signIn()
        val edit = start<EditProfilePersonalDetailsActivity>()
        waitFor { edit.text(R.id.etFirstName) == "Ravi" }
        edit.photo(R.id.cvCameraBtn)
        // On this b2c screen the state picker's fragment tag is "BankDialog", not "StateDialog".
        edit.pick(R.id.etState, "BankDialog", "delhi")
        edit.type(R.id.etLastName, "Verma")
        edit.click(R.id.btnSubmit)
        // The screen finishes itself once the save succeeds, and the toast is checked only after
        // that.
        waitFor { edit.isFinishing }
        assertEquals("Profile updated; KYC is under review", ShadowToast.getTextOfLatestToast())
        // Last name and state are read back from user 1001's row through the user getter.
        assertEquals(listOf("Verma", "1"), listOf(user["lname"], user["state"]))
        val again = start<EditProfilePersonalDetailsActivity>() // the photo sent shows on the next visit
        // A BitmapDrawable in the profile image on a fresh visit means the uploaded photo was
        // loaded back.
        waitFor { again.findViewById<ImageView>(R.id.ivUserProfile).drawable is BitmapDrawable }
    }

    @Test
    fun aPickerOpenWhileItsScreenIsRecreatedClosesAndTheNewScreenPicksAgain() {
        signIn()
        fun recreateAndPick(screen: Class<out FragmentActivity>, field: Int, tag: String, search: String, picked: String) {
            // The controller is kept so the same screen can be recreated while its picker is open.
            val controller = Robolectric.buildActivity(screen).setup()
            controller.get().click(field)
            val again = controller.recreate().get()
            idle()
            // After recreation no fragment remains under the tag, so the open picker is not
            // restored with the new screen.
            assertEquals(null, again.supportFragmentManager.findFragmentByTag(tag))
            // Picking again on the recreated screen must work from scratch and fill the field.
            again.pick(field, tag, search)
            assertEquals(picked, again.text(field))
        }
        // Each row names the screen, its field, the picker's tag, the search text and the full
        // value the pick must put in the field.
        recreateAndPick(EditProfilePersonalDetailsActivity::class.java, R.id.etState, "BankDialog", "delhi", "Delhi")
        recreateAndPick(AdharCardDetailsActivity::class.java, R.id.etState, "StateDialog", "mahara", "Maharashtra")
        recreateAndPick(BankDetailsActivity::class.java, R.id.etSelectBank, "BankDialog", "punjab", "Punjab National Bank")
    }

    @Test
    fun b2cPanAndAadhaarAreVerified() {
        signIn("3001") // a b2c customer, whose Profile tab has the e-KYC row once the settings are stored
        fetchSettings()
        preferenceHelper.isReferPromptShown = true
        val dashboard = start<DashboardActivity>() // the Profile tab shows first
        // The e-KYC row must be visible before it can be tapped.
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.tveKYC).visibility)
        dashboard.click(R.id.tveKYC)
        val kyc = dashboard.nextScreen<KYCVerificationDetailsActivity>()
        // The KYC screen arrives with the stored PAN filled in, so verification can start without
        // typing.
        waitFor { kyc.text(R.id.etPanNo) == "ABCPR1234K" }
        kyc.click(R.id.btnPanCardVerify)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvSuccessMessage)?.text == "PAN ABCPR1234K verified for Kiran Rao" }

        kyc.click(R.id.btnGenerateOTP)
        // The OTP toast ends with the masked Aadhaar number, which shows the OTP was sent for this
        // customer.
        waitFor { ShadowToast.getTextOfLatestToast()?.endsWith("XXXX XXXX 5678") == true }
        // The OTP is read from the last row of the server's "sms" table as its last six
        // characters. The cast fails if that text is not a String.
        kyc.type(R.id.pinView, (server.table("sms").last()["text"] as String).takeLast(6))
        kyc.click(R.id.btnAdharVerify)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvSuccessMessage)?.text == "Aadhaar 5678 verified for Kiran Rao" }
        // After both verifications the customer's "akyc" field is "Yes".
        assertEquals("Yes", server.table("users").single { it["userId"] == "3001" }["akyc"])
    }
}
