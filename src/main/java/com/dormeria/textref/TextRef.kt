package com.dormeria.textref

import android.content.Context
import androidx.annotation.StringRes

/**
 * A text that is resolved only where a [Context] is at hand: either a plain string or a string
 * resource, each with format arguments. Arguments that are TextRefs themselves are resolved first.
 * Two TextRefs are equal when they would resolve to the same text.
 */
class TextRef private constructor(
    private val text: String?,
    @StringRes private val resId: Int,
    private val args: List<Any>,
) {
    fun resolve(context: Context): String {
        val resolvedArgs = args.map { if (it is TextRef) it.resolve(context) else it }.toTypedArray()
        return when {
            text == null && resId == 0 -> ""
            text != null && resolvedArgs.isEmpty() -> text
            text != null -> String.format(text, *resolvedArgs)
            resolvedArgs.isEmpty() -> context.getString(resId)
            else -> context.getString(resId, *resolvedArgs)
        }
    }

    override fun equals(other: Any?) =
        other is TextRef && text == other.text && resId == other.resId && args == other.args

    override fun hashCode() = (text?.hashCode() ?: 0) * 31 * 31 + resId * 31 + args.hashCode()

    override fun toString() = "TextRef(text=$text, resId=$resId, args=$args)"

    companion object {
        @JvmField
        val EMPTY = TextRef(null, 0, emptyList())

        fun string(string: String?, vararg args: Any): TextRef = TextRef(string ?: "", 0, args.toList())

        fun stringRes(@StringRes id: Int, vararg args: Any): TextRef = TextRef(null, id, args.toList())
    }
}
