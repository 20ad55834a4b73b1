/*
 * Contract for a chat-style profile screen that shows bot and user messages and asks for the next
 * kind of input.
 */
package com.garrino.examen.presentation.view

interface UserProfileView : LoadDataView {

    fun renderMessageBot(text: String)

    fun renderMessageUser(text: String)

    fun renderMessageWaitBot()

    fun renderBirthday()

    fun renderNumber()

    fun renderText()

    fun renderDomain()

    fun renderSchool()

    fun renderStatus()

    fun renderYesNo()

    fun renderEnd(end: Boolean)

}
