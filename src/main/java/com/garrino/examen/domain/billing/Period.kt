/*
 * Parses ISO 8601 style period text such as P1Y2M into years, months, weeks and days, with -1
 * marking a component absent from the text. Instances come only from parse and parseOrNull, which
 * share one regex and create. toString rebuilds text from the present components. equals and
 * hashCode compare all four fields.
 */
package com.garrino.examen.domain.billing

import java.util.regex.Pattern

/**
 * Service class to parse time periods in ISO 8601 format.
 * Format is PyYmMwWdD for a period of y Years, m Months, w Weeks and d Days
 * */
@Suppress("KDocMissingDocumentation")
class Period private constructor(
    var years: Int,
    var months: Int,
    var weeks: Int,
    var days: Int
) {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is Period -> (this.years == other.years
                    && this.months == other.months
                    && this.weeks == other.weeks
                    && this.days == other.days)
            else -> false
        }
    }

    override fun hashCode(): Int {
        return ((this.years
                + Integer.rotateLeft(this.months, 8)
                + Integer.rotateLeft(this.weeks, 16)
                + Integer.rotateLeft(this.days, 24)))
    }

    /**
     * Components equal to -1 are skipped and the rest are written in Y, M, W, D order, e.g. years
     * 1 and days 3 give P1Y3D; a leading sign and lowercase letters are not kept.
     */
    override fun toString(): String {
        var str = StringBuilder()
        str = str.append('P')
        if (this.years != -1) {
            str = str.append(this.years)
                .append('Y')
        }
        if (this.months != -1) {
            str = str.append(this.months)
                .append('M')
        }
        if (this.weeks != -1) {
            str = str.append(this.weeks)
                .append('W')
        }
        if (this.days != -1) {
            str = str.append(this.days).append('D')
        }
        return str.toString()
    }

    /**
     * Overwrites only present components and leaves -1 ones absent, e.g. P2W with value 3 becomes
     * P3W.
     */
    fun setValue(value: Int) {
        if (years != -1) years = value
        if (months != -1) months = value
        if (weeks != -1) weeks = value
        if (days != -1) days = value
    }

    @Suppress("KDocMissingDocumentation", "MemberVisibilityCanBePrivate")
    companion object {
        /**
         * CASE_INSENSITIVE lets "p1y" match too; every component group is optional, so callers
         * must check that one was captured.
         */
        private val PATTERN = Pattern.compile(
            "([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?",
            Pattern.CASE_INSENSITIVE
        )

        private fun create(
            years: Int,
            months: Int,
            weeks: Int,
            days: Int
        ): Period {
            // The bitwise or is zero only when all four are zero; an absent -1 has every bit set,
            // so "P0D" takes the second branch with -1, -1, -1, 0.
            if ((years or months or weeks or days) == 0) {
                return Period(0, 0, 0, 0)
            }
            return Period(years, months, weeks, days)
        }

        @Throws(Exception::class)
        fun parse(text: String): Period {
            val matches = PATTERN.matcher(text)
            // The leading sign in group 1 is matched but not read; a bare "P" matches yet captures
            // no component and falls through to the throw.
            if (matches.matches()) {
                val yearMatch = matches.group(2)
                val monthMatch = matches.group(3)
                val weekMatch = matches.group(4)
                val dayMatch = matches.group(5)
                if (yearMatch != null
                    || monthMatch != null
                    || dayMatch != null || weekMatch != null
                ) {
                    return create(
                        parseNumber(yearMatch),
                        parseNumber(monthMatch),
                        parseNumber(weekMatch),
                        parseNumber(dayMatch)
                    )
                }
            }
            throw Exception("Text cannot be parsed to a Period")
        }

        /**
         * Matches as parse does but returns null for null, empty or unmatched text; digit runs too
         * large for Int still throw in parseNumber.
         */
        fun parseOrNull(text: String?): Period? {
            if (text == null) return null
            if (text.isNullOrEmpty()) return null
            val matches = PATTERN.matcher(text)
            if (matches.matches()) {
                val yearMatch = matches.group(2)
                val monthMatch = matches.group(3)
                val weekMatch = matches.group(4)
                val dayMatch = matches.group(5)
                if (yearMatch != null
                    || monthMatch != null
                    || dayMatch != null || weekMatch != null
                ) {
                    return create(
                        parseNumber(yearMatch),
                        parseNumber(monthMatch),
                        parseNumber(weekMatch),
                        parseNumber(dayMatch)
                    )
                }
            }
            return null
        }

        private fun parseNumber(str: String?): Int {
            // A missing group maps to -1, the absent marker read by toString and setValue.
            return str?.toInt() ?: -1
        }
    }
}
