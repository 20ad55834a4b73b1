/*
 * A chat bubble for user messages, inflated from R.layout.chat_user into itself. setText only
 * fills the text view, and unlike ChatBot it has no wait indicator.
 */
package com.garrino.examen.presentation.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.garrino.examen.R

class ChatUser @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
    FrameLayout(context, attr, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.chat_user, this, true)
    }

    fun setText(text: CharSequence) {
        findViewById<TextView>(R.id.text).text = text
    }
}
