/*
 * Builds OkHttp multipart pieces for form uploads: a file becomes an image part named after the
 * file on disk, and a string becomes a text/plain body.
 */
package com.ri.rechargeportal.data.extentions

import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Both members are extension functions, so callers import them by name.
 */
object MultipartBodyExtensions {
    /**
     * The file is read when the request is written, not here.
     */
    fun File.toMultipartBodyPart(partName: String): MultipartBody.Part =
        MultipartBody.Part.createFormData(partName, name, asRequestBody("image/*".toMediaType()))

    fun String.toPlainRequestBody(): RequestBody = toRequestBody("text/plain".toMediaType())
}
