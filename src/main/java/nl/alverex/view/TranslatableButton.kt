package nl.alverex.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A Button whose layout text is a translation key, translated as in TranslatableTextView.
 */
class TranslatableButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    init {
        text = translate(text)
    }
}
