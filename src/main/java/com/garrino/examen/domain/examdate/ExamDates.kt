/*
 * Read-only tree of exam dates: each entry lists days, and each day lists timed tests.
 */
package com.garrino.examen.domain.examdate

class ExamDates(val title: String, val image: String, val dateList: List<Date>) {

    class Date(val day: String, val testList: List<Test>) {

        class Test(val hour: String, val name: String)
    }
}
