/*
 * Wraps an inflated call-show layout. Construction inflates it, builds or reuses one MagicView
 * placed at the back of its container, and creates the answer-button animator, so animator is
 * non-null from then on. resumeMagic and pauseMagic toggle playback and the animator together, and
 * setCallListener wires the answer and hang-up buttons. releaseMagic frees and detaches the view,
 * so a later loadMagicView builds a new one.
 */
package com.telderix.display.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.daemon.AnimatorHelper
import app.daemon.CallListener
import app.daemon.MagicView
import app.daemon.MagicViewBuilder
import app.daemon.ResourceIds
import app.daemon.UriHelper
import java.net.URI

/**
 * 来电秀 Magic View 封装组件
 *
 * 提供:
 * - Magic View 加载与展示
 * - 接听/挂断按钮动画
 * - 生命周期管理 (resume/pause/release)
 */
class CallShowMagicWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val tag = "CallShowMagicWidget"
    /**
     * Nothing shown sets this, so the log calls stay off.
     */
    private var debug = false
    private var magicView: MagicView? = null
    private var animator: ObjectAnimator? = null

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the inflated views here, which the later findViewById
        // calls rely on.
        inflater.inflate(ResourceIds.layout.magic_call_show, this)
        val uri = UriHelper.getCallShowUri(context)
        if (debug) Log.v(tag, "bankel.detect uri $uri")
        loadMagicView(uri)
        createAnimator()
    }

    private fun createAnimator() {
        val answerBtn = findViewById<ImageView>(ResourceIds.id.answer)
        animator = AnimatorHelper.createAnimator(answerBtn, 10f, true, 1300)
    }

    /** 启动接听按钮动画 */
    fun startAnimator() {
        if (debug) Log.d(tag, "startAnimator() ")
        // The isRunning check leaves a running animation as it is instead of restarting it on
        // repeated calls.
        if (!animator!!.isRunning) {
            animator!!.start()
        }
    }

    /** 停止接听按钮动画 */
    fun stopAnimator() {
        if (debug) Log.d(tag, "stopAnimator() ")
        if (animator!!.isRunning) {
            animator!!.cancel()
        }
    }

    /**
     * 设置通话事件监听
     */
    fun setCallListener(callListener: CallListener?) {
        val answerBtn = findViewById<ImageView>(ResourceIds.id.answer)
        // A null listener makes taps do nothing, and calling this again replaces both click
        // listeners.
        answerBtn.setOnClickListener { callListener?.onAnswer() }

        val hangupBtn = findViewById<ImageView>(ResourceIds.id.hangup)
        hangupBtn.setOnClickListener { callListener?.onHangup() }
    }

    /**
     * 加载 Magic View
     */
    fun loadMagicView(uri: URI?) {
        // The view is built only once, so a later call with a different uri keeps the existing
        // view and ignores the new url.
        if (magicView == null) {
            magicView = MagicViewBuilder.Builder(context)
                .setUrl(uri?.toString())
                .setOffset(0f, 0f)
                .setAutoPlay(true)
                .build()
        }
        magicView?.let {
            // addView rejects a child that already has a parent, hence this check. Index 0 puts
            // the view beneath the container's other children.
            if (it.parent == null) {
                val container = findViewById<FrameLayout>(ResourceIds.id.magic_call_show_container)
                container.addView(it, 0)
            }
        }
    }

    /** 恢复播放 + 动画 */
    fun resumeMagic() {
        magicView?.setPlaying(true)
        startAnimator()
    }

    /** 暂停播放 + 动画 */
    fun pauseMagic() {
        magicView?.setPlaying(false)
        stopAnimator()
    }

    /** 释放资源 */
    fun releaseMagic() {
        // After release, resumeMagic and pauseMagic only drive the animator until loadMagicView
        // builds a new view.
        magicView?.let {
            it.release()
            val container = findViewById<FrameLayout>(ResourceIds.id.magic_call_show_container)
            container.removeView(it)
            magicView = null
        }
    }
}
