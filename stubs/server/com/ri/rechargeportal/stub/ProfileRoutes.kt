// Stand-in portal server (see PortalServer.kt): profile, KYC update and its images, states and banks,
// PAN and Aadhaar (OTP) verification.
package com.ri.rechargeportal.stub

import okhttp3.mockwebserver.MockResponse

/** The form keys of a profile update, stored on the user under the same keys. */
private val PROFILE_FIELDS = listOf("fn", "pn", "email", "tmbl", "city", "state", "adrs", "pc", "dob", "panno", "ano",
    "gstno", "hadrs", "hcity", "hstate", "hpc", "fname", "mname", "lname", "wano", "slt", "sln", "bacno", "bifsc")

/** Profile answer keys of the stored images, by the multipart name the app sends them under. */
private val PROFILE_FILES = mapOf("filePanImage" to "panImage", "fileGSTImage" to "gstImage",
    "fileAdhaarImageFront" to "adhaarImageFront", "fileAdhaarImageBack" to "adhaarImageBack",
    "fileProfileImage" to "pi", "fileShopImage" to "shopImage", "fileBankProof" to "bankProof")

fun PortalServer.profileRoutes() {
    route("api/ProfileDetails") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        ok("Profile details", user - "password" - "tpin" - "files" - "aotp")
    }
    route("api/States") { ok("States", table("states")) }
    route("api/Banks") { ok("Banks", table("banks")) }
    route("api/UpdateProfile") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        PROFILE_FIELDS.filter { it in call.fields }.forEach { key ->
            user[if (key == "fn") "fname" else if (key == "tmbl") "mobile" else key] = call[key]
        }
        // Each image is kept on the user and served at its address, /files/<uid>/<part>-<size>.
        @Suppress("UNCHECKED_CAST")
        val files = user.getOrPut("files") { mutableMapOf<String, ByteArray>() } as MutableMap<String, ByteArray>
        call.files.forEach { (part, bytes) ->
            PROFILE_FILES[part]?.let {
                val path = "/files/${call["uid"]}/$part-${bytes.size}"
                files[path] = bytes
                user[it] = call.address(path)
            }
        }
        user["kycs"] = "Processing"
        ok("Profile updated; KYC is under review")
    }
    route("files") { call ->
        val path = call.request.requestUrl!!.encodedPath
        val bytes = (user(path.split('/').getOrElse(2) { "" })?.get("files") as? Map<*, *>)?.get(path) as? ByteArray
            ?: return@route MockResponse().setResponseCode(404)
        content("image/jpeg", bytes)
    }
    route("api/PanVerify") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        val pan = call["panno"]
        when {
            !Regex("[A-Z]{5}[0-9]{4}[A-Z]").matches(pan) -> fail("Invalid PAN number")
            table("users").any { it !== user && it["pkyc"] == "Yes" && it["panno"] == pan } -> fail("PAN $pan is linked to another account")
            else -> {
                user["panno"] = pan
                user["pkyc"] = "Yes"
                ok("PAN $pan verified for ${user["pn"]}")
            }
        }
    }
    route("api/AadhaarOTP") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        val aadhaar = call["ano"]
        if (!Regex("[0-9]{12}").matches(aadhaar)) return@route fail("Invalid Aadhaar number")
        user["aotp"] = (100000..999999).random().toString()
        user["aotpFor"] = aadhaar
        sms(user["mobile"] as String, "Your Aadhaar OTP is ${user["aotp"]}")
        ok("OTP sent to the mobile number linked with Aadhaar XXXX XXXX ${aadhaar.takeLast(4)}")
    }
    route("api/AadhaarVerify") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        when {
            user["aotpFor"] != call["ano"] -> fail("Generate an OTP for this Aadhaar number first")
            user["aotp"] != call["otp"] -> fail("Invalid OTP")
            else -> {
                user["ano"] = user.remove("aotpFor")
                user.remove("aotp")
                user["akyc"] = "Yes"
                ok("Aadhaar ${call["ano"].takeLast(4)} verified for ${user["pn"]}")
            }
        }
    }
}
