/*
 * Each SeekBar callback first runs JzvdStd's own handling through super and then passes the same
 * arguments on to at most one listener of the matching kind. The three listener fields are
 * independent and start out null. Each setter replaces any earlier listener of its kind, and
 * because the setters take non-null values, a listener cannot be cleared once set.
 */
package com.yz.kxy.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import cn.jzvd.JzvdStd

/**
 * JzvdStd that also reports its progress bar's changes and drags to the listeners set here,
 * after the player has handled them.
 */
class MyJzvdStd : JzvdStd {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * While a field is null, that callback is handled by the player alone.
     */
    private var mProgressChangedListener: OnProgressChangedListener? = null
    private var mStartTrackingTouchListener: OnStartTrackingTouchListener? = null
    private var mStopTrackingTouchListener: OnStopTrackingTouchListener? = null

    fun setOnProgressChanged(l: OnProgressChangedListener) {
        mProgressChangedListener = l
    }

    fun setOnStartTrackingTouchListener(l: OnStartTrackingTouchListener) {
        mStartTrackingTouchListener = l
    }

    fun setOnStopTrackingTouchListener(l: OnStopTrackingTouchListener) {
        mStopTrackingTouchListener = l
    }

    /**
     * The super call comes first, so the listener sees the player after it has reacted to the new
     * progress. fromUser is passed through unchanged, so a listener can tell user drags from
     * programmatic updates.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        mProgressChangedListener?.onProgressChanged(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        super.onStartTrackingTouch(seekBar)
        mStartTrackingTouchListener?.onStartTrackingTouch(seekBar)
    }

    /**
     * Start and stop are forwarded separately, so a listener set between the two calls sees only
     * the stop.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        super.onStopTrackingTouch(seekBar)
        mStopTrackingTouchListener?.onStopTrackingTouch(seekBar)
    }

    interface OnProgressChangedListener {
        fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    }

    interface OnStartTrackingTouchListener {
        fun onStartTrackingTouch(seekBar: SeekBar)
    }

    interface OnStopTrackingTouchListener {
        fun onStopTrackingTouch(seekBar: SeekBar)
    }
}
