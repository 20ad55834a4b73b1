/*
 * A chat bubble for bot messages, which inflates R.layout.chat_bot into itself. setText fills the
 * bubble's text and hides its ThreeBounceView wait indicator. setWaitVisibility is private and
 * only ever called with false, so no public call shows the indicator again.
 */
package com.garrino.examen.presentation.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.garrino.examen.R

class ChatBot @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
    FrameLayout(context, attr, defStyleAttr) {

    init {
        // Attaching to this FrameLayout makes the layout's children its own, so findViewById on
        // this view finds them.
        LayoutInflater.from(context).inflate(R.layout.chat_bot, this, true)
    }

    fun setText(text: CharSequence) {
        findViewById<TextView>(R.id.text).text = text
        setWaitVisibility(false)
    }

    private fun setWaitVisibility(visible: Boolean) {
        if (visible) {
            findViewById<ThreeBounceView>(R.id.wait).visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE also frees the indicator's layout space for the text.
            findViewById<ThreeBounceView>(R.id.wait).visibility = View.GONE
        }
    }
}
