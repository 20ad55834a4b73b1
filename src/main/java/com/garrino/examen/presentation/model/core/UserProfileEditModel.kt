package com.garrino.examen.presentation.model.core

import com.garrino.examen.domain.userprofile.UserProfile
import java.util.Date

fun userProfileEditModelMapper(userProfile: UserProfile) = UserProfileEditModel(userProfile.email).apply {
    firstName = userProfile.firstName
    userProfile.birthday?.let { birthday = it }
    postalCode = userProfile.postalCode
    status = userProfile.situation.status
    // externalCandidate is only ever set to true here. Otherwise the school name is copied
    // instead.
    if (userProfile.situation.externalCandidate) {
        externalCandidate = userProfile.situation.externalCandidate
    } else {
        schoolName = userProfile.situation.school.name
    }
    domain = userProfile.situation.domain.name
    // Names are joined with ", ", and sectors without a name are left out.
    userProfile.situation.sectorList?.let { sectorList -> sector = sectorList.mapNotNull { it.name }.joinToString() }
    userProfile.newsletters.garriNo?.let { newsletterGarriNo = it }
    userProfile.newsletters.partners?.let { newsletterPartner = it }
}

/**
 * The profile as the edit screen shows it. Every field but email starts empty (null, false, or
 * Status.NONE) until the mapper above fills it; sector holds the sector names joined with ", ".
 */
class UserProfileEditModel(val email: String) {
    var firstName: String? = null
    var birthday: Date? = null
    var postalCode: String? = null
    var status: UserProfile.Status = UserProfile.Status.NONE
    var externalCandidate: Boolean = false
    var schoolName: String? = null
    var domain: String? = null
    var sector: String? = null
    var newsletterGarriNo: Boolean = false
    var newsletterPartner: Boolean = false
}
