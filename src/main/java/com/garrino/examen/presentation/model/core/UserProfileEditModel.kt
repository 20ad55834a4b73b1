package com.garrino.examen.presentation.model.core

import com.garrino.examen.domain.userprofile.UserProfile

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
    // Names are joined with ", ", and any null name throws.
    userProfile.situation.sectorList?.let { sectorList -> sector = sectorList.map { it.name!! }.joinToString() }
    userProfile.newsletters.garriNo?.let { newsletterGarriNo = it }
    userProfile.newsletters.partners?.let { newsletterPartner = it }
}
