package nl.alverex.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import nl.alverex.controller.LanguageHelper

/**
 * A TextView whose layout text is a translation key: it shows that key's translation, or the
 * text itself where there is none.
 */
class TranslatableTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        text = translate(text)
    }
}

fun translate(key: CharSequence): CharSequence = LanguageHelper.translations[key.toString()] ?: key
