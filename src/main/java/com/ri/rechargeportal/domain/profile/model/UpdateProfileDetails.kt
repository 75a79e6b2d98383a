/*
 * Carries one user's profile update, keyed by userId, as a flat set of string values for personal,
 * home, shop, identity-number and bank details.
 */
package com.ri.rechargeportal.domain.profile.model

/**
 * As a data class, two instances are equal only when all 32 properties match. copy changes chosen
 * fields and keeps the rest. Only the seven file properties accept null.
 */
data class UpdateProfileDetails(
    val userId: String,
    val firstName: String,
    val personName: String,
    val email: String,
    val mobileNumber: String,
    val city: String,
    val state: String,
    val address: String,
    val pinCode: String,
    val birthDate: String,
    val panNumber: String,
    val adharNumber: String,
    val gstNumber : String,
    val filePanImage : String?,
    val fileGSTImage: String?,
    val fileAdharImageFront: String?,
    val fileAdharImageBack: String?,
    val fileProfileImage: String?,
    val homeAddress : String,
    val homeCity : String,
    val homeState : String,
    val homePinCode : String,
    val panFirstName : String,
    val middleName : String,
    val lastName : String,
    val fileShopImage : String?,
    val whatsAppNumber : String,
    val shopLat : String,
    val shopLan : String,
    val bankAccountNumber : String,
    val ifscCode : String,
    val fileBankProof : String?
)
