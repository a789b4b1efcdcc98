/*
 * Lets an `EditText` hold rename tags mixed with plain text. Each tag is stored in the text as a
 * numbered placeholder and drawn over it as a labelled chip. `insertTag` writes a placeholder
 * whose number is the tag's index in `tags`. A text watcher then calls `refreshSpans`, which
 * splits the text into placeholders, line breaks and plain runs and rebuilds the spans.
 * `getDisplayItems` turns the same split into a list of strings and `RenameTag` objects for the
 * rename model. A custom movement method maps taps on a chip to `onTagClick`, and a focus listener
 * shows or hides the soft keyboard.
 */
package net.cytevel.batchfileselector.main.tageditor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.ScrollingMovementMethod
import android.text.style.LineHeightSpan
import android.text.style.ReplacementSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import kotlin.math.abs
import kotlin.math.roundToInt
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.main.rename.model.RenameTag
import net.cytevel.batchfileselector.widgets.SimpleTextWatcher
import net.cytevel.batchfileselector.fragments.ActivityHelper

class RenameHandler(val context: Context, private val editText: EditText) {

    companion object {
        val allTags = arrayListOf<RenameTag>()
    }

    /**
     * A placeholder is `tagStart`, the tag's index in `tags`, then `tagEnd`; none of these
     * characters are special in a regex, so they can be built into split patterns directly.
     */
    private val tagStart = "/<"
    private val tagEnd = ">/"
    private val tagPadding = 10
    /**
     * For example, a `content` dimension of 40 px gives a height of 44 px.
     */
    val tagHeight = (context.resources.getDimensionPixelSize(R.dimen.content) * 1.1).toInt()
    val tags = arrayListOf<RenameTag>()
    /**
     * Only `refreshSpans` sets this, to the text it is about to write back into the field.
     */
    var text: String = ""
        private set
    var lastTouchX = 0f
    var onTagClick: ((RenameTag) -> Unit)? = null

    init {
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Skips the change made by `refreshSpans` itself, whose text equals `text`, so
                // rebuilding spans does not loop.
                if (s.toString() != this@RenameHandler.text) {
                    refreshSpans()
                }
            }
        })
        editText.onFocusChangeListener = TagFocusListener(editText)
        editText.movementMethod = TagMovementMethod(editText, this)
    }

    // Splits the text so that every tag placeholder is a part of its own
    fun getTextParts(): ArrayList<String> {
        val fullText = editText.text.toString()
        if (tags.isEmpty()) {
            return arrayListOf(fullText)
        }
        // Splits with zero-width lookahead and lookbehind around each placeholder: "ab/<0>/c"
        // becomes "ab", "/<0>/" and "c", and joining the parts gives back the full text.
        val regexClause = tags.indices.map {
            "(?=%s)|(?<=%s)".replace("%s", tagStart + it + tagEnd)
        }.joinToString("|")
        return fullText.split(Regex(regexClause)).filter { it.isNotEmpty() }.toCollection(arrayListOf())
    }

    fun getDisplayItems(): List<Any> {
        return getTextParts().map {
            findTag(it) ?: it
        }
    }

    /**
     * Returns null for non-placeholders, for a non-numeric index and for an index outside `tags`.
     */
    private fun findTag(element: String): RenameTag? {
        return if (element.startsWith(tagStart) && element.endsWith(tagEnd)) {
            try {
                tags[element.substring(tagStart.length, element.length - tagEnd.length).toInt()]
            } catch (e: Exception) {
                null
            }
        } else null
    }

    fun insertTag(tag: RenameTag) {
        // The number is taken before adding, so it equals the new tag's index in `tags`.
        val text = tagStart + tags.size + tagEnd
        tags.add(tag)
        // The insertion fires the text watcher, which turns the new placeholder into a chip; a field
        // without a cursor (text set by code) gets the tag at its end.
        editText.text.insert(editText.selectionStart.takeIf { it >= 0 } ?: editText.length(), text)
        editText.requestFocus()
    }

    fun refreshSpans() {
        val spannableStringBuilder = SpannableStringBuilder()
        val parts = getTextParts()
        // Works as a queue: a plain part holding line breaks is split, and its pieces go back to
        // the front to be handled one by one.
        while (parts.isNotEmpty()) {
            val element = parts.removeAt(0)

            val start = spannableStringBuilder.length
            val end = start + element.length

            findTag(element)?.let {
                spannableStringBuilder.append(element)
                spannableStringBuilder.setSpan(TagSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } ?: run {

                // Line breaks become parts of their own
                val regex = "(?=%s)|(?<=%s)".replace("%s", "\n")
                val list = element.split(Regex(regex)).filter { it.isNotEmpty() }
                if (list.size > 1) {
                    parts.addAll(0, list)
                } else {
                    spannableStringBuilder.append(element)
                    if (element != "\n") {
                        // Gives plain text lines the same descent as chips, so lines with and
                        // without tags line up.
                        spannableStringBuilder.setSpan(object : LineHeightSpan {
                            override fun chooseHeight(
                                text: CharSequence,
                                start: Int,
                                end: Int,
                                spanstartv: Int,
                                v: Int,
                                fm: Paint.FontMetricsInt
                            ) {
                                fm.descent = tagHeight
                            }
                        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    }
                }
            }
        }
        // Stored before the replace so the watcher sees unchanged text and does not call back in.
        text = spannableStringBuilder.toString()
        // The rebuilt text has the same characters as the field, so this swaps only the spans.
        editText.text.replace(0, text.length, spannableStringBuilder)
    }

    /**
     * Draws the placeholder as a chip showing the tag's `key`, and gives its line the same height
     * as plain text lines.
     */
    inner class TagSpan(private val tag: RenameTag) : ReplacementSpan(), LineHeightSpan {
        private val label = tag.key
        private val padding = 8

        fun onClick() {
            onTagClick?.invoke(tag)
        }

        override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, v: Int, fm: Paint.FontMetricsInt) {
            fm.descent = tagHeight
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            // The background is the font's full height plus `tagPadding` above and below, starting
            // `tagPadding` above the line top.
            val height = (paint.fontMetrics.bottom - paint.fontMetrics.top) + tagPadding * 2
            val backgroundDrawable = context.resources.getDrawable(R.drawable.explorer_rename_edittext_tag_bg, null)
            val topRect = top - tagPadding
            backgroundDrawable.setBounds(
                    (x + padding).toInt(),
                    topRect,
                    (x + padding + paint.measureText(label, 0, label.length) + tagPadding * 2).toInt(),
                    (topRect + height).toInt()
            )
            backgroundDrawable.draw(canvas)

            paint.color = Color.WHITE
            // `fontMetrics.top` is negative, so the baseline lands below the line top by the
            // font's ascent.
            canvas.drawText(label, 0, label.length, x + padding + tagPadding, top - paint.fontMetrics.top, paint)
        }

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
            // Width is label width plus `tagPadding` on each side of the label and `padding` on
            // each side of the background; a 50 px label gives 86 px.
            return (paint.measureText(label, 0, label.length) + tagPadding * 2 + padding * 2).roundToInt()
        }
    }

    class TagMovementMethod(private val editText: EditText, private val handler: RenameHandler) : ScrollingMovementMethod() {
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                var x = event.x
                var y = event.y

                // Moves the touch point from view coordinates into the layout's coordinates, so it
                // can be matched against character offsets.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val layout = editText.layout
                var line = layout.getLineForVertical(y.toInt())
                var off = layout.getOffsetForHorizontal(line, x)
                val offEnd: Int
                val hPos = layout.getPrimaryHorizontal(off)
                // Takes the character on whichever side of the nearest boundary the finger is, so
                // `off`..`offEnd` spans the touched character.
                if (hPos < x) {
                    offEnd = off + 1
                } else if (hPos > x) {
                    offEnd = off
                    off--
                } else offEnd = off

                line += editText.text.toString().split("\n").map { it.length }.sum()

                // Touches where `off` is at or past this value are consumed without reaching tag
                // handling or scrolling.
                if (off >= line) return true

                val link = buffer.getSpans(off, offEnd, TagSpan::class.java)
                if (link.isNotEmpty()) {
                    if (action == MotionEvent.ACTION_UP) {
                        // A tap without horizontal movement opens the tag
                        if (abs(handler.lastTouchX - x) < 1 && abs(hPos - x) > 10) {
                            link[0].onClick()
                            return true
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        handler.lastTouchX = x
                    }
                }
            }
            // Anything that did not open a tag gets the normal scrolling and cursor handling.
            return super.onTouchEvent(widget, buffer, event)
        }
    }

    class TagFocusListener(private val editText: EditText) : View.OnFocusChangeListener {
        /**
         * Focus alone controls the soft keyboard.
         */
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (hasFocus) {
                ActivityHelper.showKeyboard(editText)
            } else {
                ActivityHelper.hideSoftInput(editText)
            }
        }
    }
}
