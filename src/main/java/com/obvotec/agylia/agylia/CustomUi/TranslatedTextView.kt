/*
 * Unlike TranslatedButton, it translates only when translate() is called, using the text it shows
 * at that moment. The context must be a BaseActivity.
 */
package com.obvotec.agylia.agylia.CustomUi

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.obvotec.agylia.agylia.BaseActivity

/** A text whose translate() puts it in the app's language (BaseActivity.translate). */
class TranslatedTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun translate() {
        text = (context as BaseActivity).translate(text.toString())
    }
}
