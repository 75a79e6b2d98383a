// Stand-in portal server (see PortalServer.kt): profile, KYC update, states and banks.
package com.ri.rechargeportal.stub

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
        ok("Profile details", user - "password" - "tpin" - "files")
    }
    route("api/States") { ok("States", table("states")) }
    route("api/Banks") { ok("Banks", table("banks")) }
    route("api/UpdateProfile") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        PROFILE_FIELDS.filter { it in call.fields }.forEach { key ->
            user[if (key == "fn") "firm" else if (key == "tmbl") "mobile" else key] = call[key]
        }
        call.files.forEach { (part, bytes) ->
            PROFILE_FILES[part]?.let { user[it] = "/files/${call["uid"]}/$part-${bytes.size}" }
        }
        user["kycs"] = "Processing"
        ok("Profile updated; KYC is under review")
    }
}
