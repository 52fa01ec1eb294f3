/*
 * Translates its text once, when it is inflated. The context must be a BaseActivity, and text set
 * later is not translated.
 */
package com.obvotec.agylia.agylia.CustomUi

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.obvotec.agylia.agylia.BaseActivity

/** A button that shows its text in the app's language (BaseActivity.translate). */
class TranslatedButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    init {
        text = (context as BaseActivity).translate(text.toString())
    }
}
