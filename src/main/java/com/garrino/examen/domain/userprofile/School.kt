/*
 * School reference with an optional id, name, department code and town.
 */
package com.garrino.examen.domain.userprofile

class School (   val schoolId: String?,
                 val name: String?,
                 val departmentCode: String?,
                 val town: String?)
