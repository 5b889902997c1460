/*
 * Shows a centered dialog with an optional title, an HTML-formatted message and one right-hand
 * button, built from a layout and view ids looked up by name through ResUtils. Callers set texts
 * and the listener, usually through newNoticeDialog, then call show. startCountDown runs a
 * 60-second label countdown on a worker thread and clicks the button's listener at the end. The
 * shared countDownCancelled flag links show, dismiss and the countdown: dismiss stops a running
 * countdown and show clears the flag again.
 */
package cn.draritro.gamesdk.base.util

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

class TipsDialog : Dialog {
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var rightView: TextView? = null
    private var rightListener: View.OnClickListener? = null
    /**
     * Set by dismiss and cleared by show; the countdown thread checks it before each tick, after
     * each sleep, and again on the main thread before the final click.
     */
    private var countDownCancelled = false

    constructor(context: Context) : super(context) {
        // Color value 0 is fully transparent, so only the inflated layout draws a background; the
        // themed constructor leaves the background to its theme.
        window?.setBackgroundDrawable(ColorDrawable(0))
        // The window feature has to be requested before initViews sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initViews(context)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initViews(context)
    }

    fun getLayoutId(context: Context?): Int {
        // The layout is resolved by resource name at runtime, and a null context throws at the !!
        // before any lookup.
        return ResUtils.getViewId(context!!, "kkk_fuse_dialog_tips", "layout")
    }

    private fun initViews(context: Context) {
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(getLayoutId(context), null)
        setContentView(contentView)
        val window = window
        // The window is sized to wrap the layout and centered rather than taking the dialog's
        // default size.
        val lp = window?.attributes
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
        }
        titleView = contentView.findViewById(ResUtils.getViewId(context, "kkk_fuse_dialog_title", "id"))
        this.contentView = contentView.findViewById(ResUtils.getViewId(context, "kkk_fuse_dialog_content", "id"))
        rightView = contentView.findViewById(ResUtils.getViewId(context, "kkk_fuse_dialog_right", "id"))
        // The title starts hidden and only appears once setTitleText gets non-empty text.
        titleView?.setVisibility(View.GONE)
    }

    fun setRightText(text: String) {
        // Empty text keeps whatever label the layout or an earlier call set.
        if (!TextUtils.isEmpty(text)) {
            rightView?.setText(text)
        }
    }

    fun setTitleText(text: String) {
        if (!TextUtils.isEmpty(text)) {
            titleView?.setText(text)
            titleView?.setVisibility(View.VISIBLE)
        } else {
            titleView?.setVisibility(View.GONE)
        }
    }

    fun setContentText(text: String) {
        if(!TextUtils.isEmpty(text)) {
            // The text is parsed as HTML, and leading and trailing characters at or below a space
            // are then trimmed from the result; empty input leaves the previous content in place.
            contentView?.text = text.toSpanned().trim { it <= ' ' }
        }
    }

    private fun String.toSpanned(): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(this)
        }
    }

    /**
     * The listener is stored as well as attached, so the countdown can fire it without a real tap.
     */
    fun setRightListener(rightListener: View.OnClickListener?) {
        this.rightListener = rightListener
        rightView?.setOnClickListener(rightListener)
    }

    companion object {
        /**
         * Title is set before content, and the listener before the button text. The dialog is
         * returned unshown and without a countdown, so the caller still has to call show and, if
         * wanted, startCountDown.
         */
        fun newNoticeDialog(
                context: Context,
                title: String,
                content: String,
                right: View.OnClickListener,
                rightAction: String
        ): Dialog {
            val dialog = TipsDialog(context)
            dialog.setTitleText(title)
            dialog.setContentText(content)
            dialog.setRightListener(right)
            dialog.setRightText(rightAction)
            return dialog
        }
    }

    /**
     * Counts down from 60 on a background thread, posting each label update to the main looper;
     * when the 1-second step ends, the right button's listener fires once with rightView, posted
     * to the main looper as well.
     */
    fun startCountDown() {
        // Label updates and the final click go through this main-looper handler because the views
        // may only be touched on the UI thread.
        val handler = Handler(context.mainLooper)
        Thread {
            var s = 60
            do {
                if (countDownCancelled) {
                    return@Thread
                }
                // capture the current second for the posted update
                val count = s
                handler.post {
                    rightView?.setText("好的 （" + count + "）")
                }
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // This second check stops a countdown whose dialog was dismissed during the sleep,
                // before it can post another label or the click.
                if (countDownCancelled) {
                    return@Thread
                }
                // With s starting at 60, the labels read 60 down to 1 one second apart. After the
                // sleep that follows label 1, the click is posted, then s drops to 0 and the loop
                // ends, about 60 seconds after the start.
                if (s == 1) {
                    handler.post {
                        // The flag is checked again here because dismiss can happen between the
                        // post and its run on the main thread.
                        if (!countDownCancelled && rightListener != null) {
                            rightListener?.onClick(rightView)
                        }
                    }
                }
                s--
            } while (s > 0)
        }.start()
    }

    override fun show() {
        super.show()
        // The flag is cleared after the dialog is shown, so a dialog dismissed earlier can run a
        // new countdown once it is shown again.
        countDownCancelled = false
    }

    override fun dismiss() {
        super.dismiss()
        // Any running countdown thread sees the flag at its next check and exits without clicking.
        countDownCancelled = true
    }
}
