/*
 * Mutable user profile keyed by email that holds personal fields, a Situation and newsletter
 * choices, and works out which piece of information to ask for next. getNextInfo first flags the
 * profile as new when every tracked field is still blank, then walks an ordered chain of checks
 * for the given ExamenType and returns the first missing Info, or END. Setting Situation.status
 * clears level, diploma, domain and sectors, so callers must set status before those dependent
 * fields or the fields are lost.
 */
package com.garrino.examen.domain.userprofile

import com.garrino.examen.domain.ExamenType
import java.util.Date

/**
 * Only email is in the primary constructor, so the generated equals, hashCode and copy use email
 * alone, and copy leaves every other property at its default.
 */
data class UserProfile (val email: String) {

    enum class Status {
        NONE,
        OTHER,
        TEACHER,
        PARENT,
        HIGH_SCHOOL,
        MIDDLE_SCHOOL,
    }

    var firstName: String? = null
    var birthday: Date? = null
    var postalCode: String? = null
    var situation = Situation()
    var newsletters = Newsletters()

    /**
     * Only getNextInfo sets this, and it never sets it back to false, so it stays true once a
     * blank profile has been seen.
     */
    var isNewUser: Boolean = false

    class Newsletters {
        /**
         * null means the question has not been answered; getNextInfo treats null as a pending
         * step, and true in either field counts as consent that unlocks the later BAC steps.
         */
        var garriNo: Boolean? = null
        var partners: Boolean? = null
    }

    class Situation() {
        // Changing the status resets everything that depends on it
        var status = Status.NONE
            set(value) {
                // The reset also runs when the same status is assigned again; the initializer
                // above does not call this setter.
                field = value
                level = Level()
                diploma = Diploma()
                domain = Domain()
                // school, externalCandidate, year and specialityList keep their values across a
                // status change.
                sectorList = null
            }

        var externalCandidate = false

        /**
         * This is the nested UserProfile.School, not the package's top-level School class; the
         * same applies to Domain below.
         */
        var school: School = School()
        var level: Level = Level()
        var diploma: Diploma = Diploma()

        var year: Int? = null

        var domain: Domain = Domain()
        var sectorList: List<Sector>? = null
        var specialityList: ArrayList<String> = arrayListOf()
    }

    class School {
        var id: String? = null
        var name: String? = null
    }

    class Level {
        var id: String? = null
        var name: String? = null
    }

    class Diploma {
        var id: String? = null
        var name: String? = null
    }

    class Domain {
        var id: String? = null
        var name: String? = null
    }

    class Sector {
        var id: String? = null
        var name: String? = null
    }

    /**
     * Returns the next profile step for the exam type. Example: BAC, status HIGH_SCHOOL, first
     * name set, garriNo false, partners null gives NEWSLETTER_PARTNERS; if partners is also false,
     * there is no consent, so birthday through domain are skipped and the result is END.
     */
    fun getNextInfo(examenType: ExamenType): Info {
        // Every condition must hold; an external candidate or any answered newsletter keeps
        // isNewUser unchanged.
        if (situation.status == Status.NONE &&
                isEmpty(firstName) &&
                birthday == null &&
                isEmpty(postalCode) &&
                isEmpty(situation.school.id) && situation.externalCandidate.not() &&
                isEmpty(situation.domain.id) &&
                newsletters.garriNo == null && newsletters.partners == null)
        {
            isNewUser = true
        }

        when(examenType) {
            ExamenType.BAC -> {
                // MIDDLE_SCHOOL is sent back to STATUS along with NONE, so only HIGH_SCHOOL,
                // TEACHER, PARENT and OTHER get past this step for BAC.
                return if (situation.status == Status.NONE || situation.status == Status.MIDDLE_SCHOOL) {
                    Info.STATUS
                }
                else if (situation.status == Status.HIGH_SCHOOL && isEmpty(firstName)) {
                    Info.FIRST_NAME
                }
                else if (newsletters.garriNo == null) {
                    Info.NEWSLETTER_GARRINO
                }
                else if (situation.status == Status.HIGH_SCHOOL && newsletters.partners == null) {
                    Info.NEWSLETTER_PARTNERS
                }
                else if (situation.status == Status.HIGH_SCHOOL && (newsletters.garriNo == true || newsletters.partners == true) && birthday == null) {
                    Info.BIRTHDAY
                }
                else if (situation.status == Status.HIGH_SCHOOL && (newsletters.garriNo == true || newsletters.partners == true) && isEmpty(postalCode)) {
                    Info.POSTAL
                }
                else if (situation.status == Status.HIGH_SCHOOL && (newsletters.garriNo == true || newsletters.partners == true) && isEmpty(situation.school.id) && situation.externalCandidate.not()) {
                    Info.SCHOOL
                }
                else if (situation.status == Status.HIGH_SCHOOL && (newsletters.garriNo == true || newsletters.partners == true) && isEmpty(situation.domain.id)) {
                    Info.DOMAIN
                }
                else {
                    Info.END
                }
            }

            ExamenType.BREVET -> {
                // BREVET accepts any status except NONE, and only MIDDLE_SCHOOL is asked about
                // partners.
                return if (situation.status == Status.NONE) {
                    Info.STATUS
                }
                else if (newsletters.garriNo == null) {
                    Info.NEWSLETTER_GARRINO
                }
                else if (situation.status == Status.MIDDLE_SCHOOL && newsletters.partners == null) {
                    Info.NEWSLETTER_PARTNERS
                }
                else {
                    Info.END
                }
            }
        }
    }

    /**
     * The order of these constants does not set the asking order; the order of the branches in
     * getNextInfo does.
     */
    enum class Info {
        STATUS,
        FIRST_NAME,
        BIRTHDAY,
        POSTAL,
        SCHOOL,
        DOMAIN,
        NEWSLETTER_GARRINO,
        NEWSLETTER_PARTNERS,
        END,
    }

    /**
     * null or zero-length text counts as empty; whitespace-only text does not.
     */
    fun isEmpty(text: String?): Boolean {
        return text == null || text.isEmpty()
    }
}
