package com.ri.rechargeportal.profile

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.domain.profile.usecase.GetStatesUseCase
import com.ri.rechargeportal.presentation.profile.dialog.StateDialogViewModel
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Picking a state from the cached list, and the uCrop stand-in's crop. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelectDialogsAndCropTest : PortalTest() {

    @Test
    fun theStateListIsTheCachedOneNarrowedByTheSearch() {
        runBlocking { get<GetStatesUseCase>().getStates() }
        val vm = StateDialogViewModel(get())
        assertEquals(listOf("Delhi", "Rajasthan", "Maharashtra", "West Bengal"), vm.states.value?.map { it.name })
        vm.onSearch(" BENG ")
        assertEquals(listOf("West Bengal"), vm.states.value?.map { it.name })
        vm.onSearch("Goa")
        assertEquals(emptyList<Any>(), vm.states.value)
    }

    @Test
    fun theCropIsTheCentredPartWithTheAskedRatioOrAnErrorForAnUnreadableImage() {
        val source = File(app.cacheDir, "wide.png")
        source.outputStream().use { Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val destination = Uri.fromFile(File(app.cacheDir, "cropped.jpg"))
        val options = UCrop.Options().apply { setToolbarTitle("Crop Image") }
        val intent = UCrop.of(Uri.fromFile(source), destination).withAspectRatio(4f, 3f).withOptions(options).getIntent(app)
        val cropped = Robolectric.buildActivity(UCropActivity::class.java, intent).create().get()
        assertEquals(Activity.RESULT_OK, shadowOf(cropped).resultCode)
        assertEquals(destination, UCrop.getOutput(shadowOf(cropped).resultIntent))
        val image = File(destination.path!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(listOf(133, 100), listOf(image.width, image.height))

        source.writeText("not an image")
        val failed = Robolectric.buildActivity(UCropActivity::class.java, intent).create().get()
        assertEquals(UCrop.RESULT_ERROR, shadowOf(failed).resultCode)
        assertNull(UCrop.getOutput(shadowOf(failed).resultIntent))
    }
}
