/*
 * Converts user profiles in both directions between the stored entity form and the domain
 * UserProfile. userProfileMapper reads an entity into a new domain profile.
 * userProfileEntityMapper builds an entity from a domain profile plus separately passed level,
 * diploma and speciality ids, handing the situation to mapSituation, which uses mapSpecialityList
 * and the two lazy lookup tables. Birthdays use the yyyy-MM-dd pattern both ways, and entity
 * sub-objects are created only when the domain side has something to put in them.
 */
package com.garrino.examen.data.mapper

import android.util.SparseArray
import com.garrino.examen.data.entity.UserProfileEntity
import com.garrino.examen.domain.userprofile.UserProfile
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Maps première speciality ids to speciality slugs; built once on first access by lazy.
 */
private val premiereSpecialityMap: SparseArray<String> by lazy {
    val specialityMap = SparseArray<String>()
    specialityMap.append(4920, "arts")
    specialityMap.append(4916, "hggsp")
    specialityMap.append(4917, "hlp")
    specialityMap.append(5118, "llca")
    specialityMap.append(4919, "llce")
    specialityMap.append(4911, "maths")
    specialityMap.append(4918, "nsi")
    specialityMap.append(4912, "physique-chimie")
    specialityMap.append(4915, "ses")
    specialityMap.append(4914, "si")
    specialityMap.append(4913, "svt")
    specialityMap.append(6527, "biologie-ecologie")
    specialityMap
}
/**
 * Same slugs as the première table but under different ids, so an id from one year's table is not
 * found in the other.
 */
private val terminaleSpecialityMap: SparseArray<String> by lazy {
    val specialityMap = SparseArray<String>()
    specialityMap.append(6523, "arts")
    specialityMap.append(6489, "hggsp")
    specialityMap.append(6522, "hlp")
    specialityMap.append(6525, "llca")
    specialityMap.append(6524, "llce")
    specialityMap.append(6484, "maths")
    specialityMap.append(6488, "nsi")
    specialityMap.append(6485, "physique-chimie")
    specialityMap.append(6487, "ses")
    specialityMap.append(6521, "si")
    specialityMap.append(6486, "svt")
    specialityMap.append(6526, "biologie-ecologie")
    specialityMap
}

/**
 * Domain fields whose entity source is null keep whatever defaults UserProfile gives them.
 */
fun userProfileMapper(userProfileEntity: UserProfileEntity): UserProfile {
    val userProfile = UserProfile(userProfileEntity.email)
    userProfile.firstName = userProfileEntity.firstName
    if (userProfileEntity.birthday != null) {
        // Parses with the device's default locale and throws ParseException on a malformed string;
        // "2005-03-14" becomes midnight of that day in local time.
        userProfile.birthday = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(userProfileEntity.birthday)
    }
    if (userProfileEntity.address != null) {
        userProfile.postalCode = userProfileEntity.address!!.postalCode
    }
    // With no situation in the entity, the domain situation, including its status, is left
    // untouched.
    if (userProfileEntity.situation != null) {
        val sectorList: MutableList<UserProfile.Sector> = arrayListOf()
        if (userProfileEntity.situation!!.sectorList != null) {
            userProfileEntity.situation!!.sectorList!!.forEach {
                val sector = UserProfile.Sector()
                sector.id = it
                sectorList.add(sector)
            }
        }
        // A missing status becomes NONE, while any unrecognised string, such as "student", becomes
        // OTHER.
        val status = when (userProfileEntity.situation!!.status) {
            null -> UserProfile.Status.NONE
            "high-school" -> UserProfile.Status.HIGH_SCHOOL
            "middle-school" -> UserProfile.Status.MIDDLE_SCHOOL
            "teacher" -> UserProfile.Status.TEACHER
            "parent" -> UserProfile.Status.PARENT
            else -> UserProfile.Status.OTHER
        }
        userProfile.situation.year = userProfileEntity.situation!!.year
        // The school id is copied only for non-external candidates, and externalCandidate is
        // assigned only when it is true.
        if (userProfileEntity.situation!!.externalCandidate) {
            userProfile.situation.externalCandidate = userProfileEntity.situation!!.externalCandidate
        } else {
            userProfile.situation.school.id = userProfileEntity.situation!!.schoolId
        }
        userProfile.situation.status = status
        userProfile.situation.level.id = userProfileEntity.situation!!.level
        userProfile.situation.diploma.id = userProfileEntity.situation!!.diploma
        userProfile.situation.domain.id = userProfileEntity.situation!!.domain
        userProfile.situation.sectorList = sectorList
    }
    if (userProfileEntity.newsletters != null) {
        userProfile.newsletters.garriNo = userProfileEntity.newsletters!!.garriNo
        userProfile.newsletters.partners = userProfileEntity.newsletters!!.partners
    }
    return userProfile
}


/**
 * Level, diploma and speciality ids come from the parameters, not from the profile, and are used
 * only inside the situation.
 */
fun userProfileEntityMapper(
    userProfile: UserProfile,
    level: String?,
    diploma: String?,
    specialityList: MutableList<Int>
): UserProfileEntity {
    val userProfileEntity = UserProfileEntity(userProfile.email)
    // An empty first name is stored as null rather than as an empty string.
    userProfileEntity.firstName = if (userProfile.firstName.isNullOrEmpty()) null else userProfile.firstName
    userProfileEntity.birthday = userProfile.birthday?.let { birthday ->
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(birthday)
    }
    // The address object exists only when there is a postal code to hold.
    if (!userProfile.postalCode.isNullOrEmpty()) {
        val entityAddress = UserProfileEntity.Address()
        entityAddress.postalCode = userProfile.postalCode
        userProfileEntity.address = entityAddress
    }
    mapSituation(userProfile, userProfileEntity, level, diploma, specialityList)
    // Newsletters are written when at least one of the two flags is set.
    if (userProfile.newsletters.garriNo != null || userProfile.newsletters.partners != null) {
        userProfileEntity.newsletters = UserProfileEntity.Newsletters(userProfile.newsletters.garriNo, userProfile.newsletters.partners)
    }
    return userProfileEntity
}

private fun mapSituation(
    userProfile: UserProfile,
    userProfileEntity: UserProfileEntity,
    profileEditParamsLevel: String?,
    profileEditParamsDiploma: String?,
    profileEditParamsSpecialityList: MutableList<Int>
) {
    // OTHER and NONE map to null, so no situation object is created for them.
    val status = when (userProfile.situation.status) {
        UserProfile.Status.TEACHER -> "teacher"
        UserProfile.Status.PARENT -> "parent"
        UserProfile.Status.HIGH_SCHOOL -> "high-school"
        UserProfile.Status.MIDDLE_SCHOOL -> "middle-school"
        else -> null
    }
    if (status != null) {
            userProfileEntity.situation = UserProfileEntity.Situation()
            userProfileEntity.situation?.status = status
            // Calendar.MONTH is zero-based, so 7 means August: in March 2024 the year becomes
            // 2023, and in September 2024 it stays 2024.
            val calendar = Calendar.getInstance()
            var year = calendar.get(Calendar.YEAR)
            // Before August, the current school year began in the previous calendar year
            if (calendar.get(Calendar.MONTH) < 7) {
                year--
            }
            userProfileEntity.situation?.year = year

            // Because && binds tighter than ||, this matches high-school with any level other than
            // "troisieme" (null included) or middle-school at exactly "troisieme"; otherwise only
            // status and year are stored.
            if (userProfile.situation.status == UserProfile.Status.HIGH_SCHOOL
                && profileEditParamsLevel != "troisieme"
                || userProfile.situation.status == UserProfile.Status.MIDDLE_SCHOOL
                && profileEditParamsLevel == "troisieme") {

                if (userProfile.situation.externalCandidate) {
                    userProfileEntity.situation?.externalCandidate = userProfile.situation.externalCandidate
                } else {
                    userProfileEntity.situation?.schoolId = userProfile.situation.school.id
                }
                // An empty level is stored as null.
                userProfileEntity.situation?.level = if (profileEditParamsLevel.isNullOrEmpty()) null else profileEditParamsLevel
                userProfileEntity.situation?.diploma = profileEditParamsDiploma
                userProfileEntity.situation?.domain = userProfile.situation.domain.id
                // Sectors whose id is null are dropped.
                userProfileEntity.situation?.sectorList = userProfile.situation.sectorList?.mapNotNull { it.id }?.toTypedArray()
                // Specialities are looked up only when a level is given.
                userProfileEntity.situation?.specialityList = if (profileEditParamsLevel.isNullOrEmpty()) {
                    null
                } else {
                    mapSpecialityList(profileEditParamsLevel, profileEditParamsDiploma, profileEditParamsSpecialityList)?.toTypedArray()
                }
            }
    }
}

/**
 * Chooses a lookup table from diploma and level; only bac-general première and terminale have one.
 */
private fun mapSpecialityList(
    level: String?,
    diploma: String?,
    specialityIdList: MutableList<Int>
): MutableList<String>? {
    val result: MutableList<String>
    val specialityMap = when {
        diploma == "bac-general" && level == "premiere" -> premiereSpecialityMap
        diploma == "bac-general" && level == "terminale" -> terminaleSpecialityMap
        else -> null
    }
    specialityMap?.let {
        result = mutableListOf()
        // Ids missing from the chosen table are skipped, while repeats are kept in order: for
        // première, [4911, 6484, 4911] gives ["maths", "maths"], because 6484 is a terminale id.
        specialityIdList.forEach { specialityId ->
            it[specialityId]?.let { speciality ->
                result.add(speciality)
            }
        }
        return result
    }
    // Returns null instead of an empty list when no table applies, which leaves the entity's
    // speciality list null.
    return null
}
