package com.yz.kxy.weight.loadingbutton.customViews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

/**
 * A button that shrinks to a small disabled "loading" button while work runs, and grows back to
 * its own width and text afterwards.
 */
class CircularProgressButton : AppCompatButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var animator: ValueAnimator? = null
    /** Text and layout width from before the shrink; null while the button shows normally. */
    private var savedText: CharSequence? = null
    private var savedLayoutWidth = 0
    private var savedWidth = 0

    /**
     * Shrinks to the progress state; [onAnimationEnd] runs once the shrink has finished.
     */
    fun startAnimation(onAnimationEnd: () -> Unit) {
        savedText = text
        savedLayoutWidth = layoutParams.width
        savedWidth = width
        isEnabled = false
        text = "…"
        morph(width, height, onAnimationEnd)
    }

    fun revertAnimation() {
        revertAnimation {}
    }

    /**
     * Grows back to the width and text from before [startAnimation]; [onAnimationEnd] runs once
     * the button is restored.
     */
    fun revertAnimation(onAnimationEnd: () -> Unit) {
        val text = savedText
        if (text == null) {
            onAnimationEnd()
            return
        }
        savedText = null
        morph(width, savedWidth) {
            layoutParams.width = savedLayoutWidth
            requestLayout()
            this.text = text
            isEnabled = true
            onAnimationEnd()
        }
    }

    private fun morph(from: Int, to: Int, end: () -> Unit) {
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = ValueAnimator.ofInt(from, to).apply {
            duration = 300
            addUpdateListener {
                layoutParams.width = it.animatedValue as Int
                requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    end()
                }
            })
            start()
        }
    }
}
