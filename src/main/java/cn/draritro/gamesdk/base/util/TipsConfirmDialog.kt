/*
 * A two-button confirmation dialog with an optional title and HTML content. Its layout and views
 * are looked up by resource name at runtime. The constructor inflates and binds the views, and
 * newNoticeDialog fills in the text and listeners. startCountDown starts a background thread that
 * posts a label update to the main thread each second and, once time runs out, posts a click on
 * the stored left listener. show and dismiss keep the dismissed flag current, and that flag is how
 * the thread knows to stop.
 */
package cn.draritro.gamesdk.base.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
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

class TipsConfirmDialog : Dialog {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var rightView: TextView? = null
    private var leftView: TextView? = null
    private var leftListener: View.OnClickListener? = null
    /**
     * Read by the countdown thread to stop early; show resets it so a dialog shown again can count
     * down again.
     */
    private var dismissed = false

    constructor(context: Context) : super(context) {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestWindowFeature must run before setContentView, which initView calls next, so this
        // order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initView(context)
    }

    fun getLayoutId(context: Context): Int {
        // getIdentifier returns 0 when no such layout exists, and inflating 0 then throws.
        return context.resources.getIdentifier("kkk_fuse_dialog_tips_confirm", "layout", context.packageName)
    }

    private fun initView(context: Context) {
        setCancelable(true)
        // The back key still cancels the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false)

        val dialogView = LayoutInflater.from(context).inflate(getLayoutId(context), null)
        setContentView(dialogView)

        val lp: WindowManager.LayoutParams? = window?.attributes
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
        }

        // Each view is resolved by name; an unknown id gives 0 and findViewById then returns null,
        // so every later use goes through a null-safe call.
        titleView = dialogView.findViewById(
                context.resources.getIdentifier("kkk_fuse_dialog_title", "id", context.packageName)
        )
        contentView = dialogView.findViewById(
                context.resources.getIdentifier("kkk_fuse_dialog_content", "id", context.packageName)
        )
        rightView = dialogView.findViewById(
                context.resources.getIdentifier("kkk_fuse_dialog_right", "id", context.packageName)
        )
        leftView = dialogView.findViewById(
                context.resources.getIdentifier("kkk_fuse_dialog_left", "id", context.packageName)
        )

        // The title stays hidden until setTitleText receives non-empty text.
        titleView?.setVisibility(View.GONE)
    }

    fun getLeftText(): TextView? {
        return leftView
    }

    fun setLeftText(text: String?) {
        // Null or empty text leaves the label from the layout in place.
        if (!TextUtils.isEmpty(text)) {
            leftView?.text = text
        }
    }

    fun setRightText(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            rightView?.text = text
        }
    }

    fun setTitleText(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            titleView?.text = text
            titleView?.setVisibility(View.VISIBLE)
        } else {
            // Unlike the button setters, empty text here hides the title instead of keeping the
            // old one.
            titleView?.setVisibility(View.GONE)
        }
    }

    fun setContentText(text: String) {
        if (!TextUtils.isEmpty(text)) {
            contentView?.let {
                val html = text.formatHtml()
                // A two-phase trim: characters with code 32 or less are skipped from the front
                // until the first visible one, then from the back. For "  Hi\n", start moves 0→2,
                // end moves 4→3, and "Hi" remains with its spans.
                var start = 0
                var end = html.length - 1
                var trimming = false
                while (start <= end) {
                    val offset = if (!trimming) start else end
                    val space = html[offset].toInt() <= 32
                    if (!trimming) {
                        if (!space) {
                            trimming = true
                        } else {
                            start += 1
                        }
                    } else {
                        if (!space) {
                            break
                        } else {
                            end -= 1
                        }
                    }
                }
                // end is inclusive, hence +1; text that is all whitespace ends with start = end +
                // 1 and sets an empty sequence.
                it.text = html.subSequence(start, end + 1)
            }
        }
    }

    fun String.formatHtml(): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later, FROM_HTML_MODE_LEGACY gives the same parsing as the
            // one-argument call on older releases.
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(this)
        }
    }

    fun setLeftListener(listener: View.OnClickListener) {
        // Stored so the countdown can fire the same listener when time runs out.
        leftListener = listener
        leftView?.setOnClickListener(listener)
    }

    fun setRightListener(listener: View.OnClickListener) {
        rightView?.setOnClickListener(listener)
    }

    fun startCountDown() {
        // The main looper makes the label updates and the final click run on the UI thread.
        val handler = Handler(context.mainLooper)
        val dialog = this
        // Each call starts a new thread, so calling it twice runs two countdowns against the same
        // label.
        Thread(Runnable { runCountDown(dialog, handler) }).start()
    }

    override fun show() {
        super.show()
        dismissed = false
    }

    override fun dismiss() {
        super.dismiss()
        // Set after super.dismiss; the countdown thread checks it before and after each one-second
        // sleep.
        dismissed = true
    }

    companion object {
        fun newNoticeDialog(
                context: Context, title: String, content: String,
                right: View.OnClickListener, rightAction: String,
                left: View.OnClickListener, leftAction: String) : TipsConfirmDialog {
            // Listeners are set before texts; an empty action string keeps the layout's button
            // label, and an empty title hides the title.
            val dialog = TipsConfirmDialog(context)
            dialog.setTitleText(title)
            dialog.setContentText(content)
            dialog.setRightListener(right)
            dialog.setRightText(rightAction)
            dialog.setLeftListener(left)
            dialog.setLeftText(leftAction)
            return dialog
        }

        // Counts down from 60 seconds and triggers the left button when it reaches the end
        private fun runCountDown(dialog: TipsConfirmDialog, handler: Handler) {
            var i = 60

            while (true) {
                // Checked both before posting and after sleeping, so a dismiss during the sleep
                // stops the next label and the final click.
                if (dialog.dismissed) {
                    return
                }
                // i changes on every pass, so a fixed copy is captured for the posted update.
                val finalI = i
                handler.post(Runnable { updateCountDown(dialog, finalI) })

                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                if (dialog.dismissed) {
                    return
                }

                // Labels show 60 down to 1, one per second; after the tick showing 1 and its
                // sleep, about 60 seconds in, the click is posted, then i reaches 0 and the loop
                // ends.
                if (i == 1) {
                    // The left view is passed as the clicked view; nothing runs if no left
                    // listener was set.
                    handler.post(Runnable { dialog.leftListener?.onClick(dialog.leftView) })
                }

                i--
                if (i <= 0) {
                    break
                }
            }
        }

        private fun updateCountDown(dialog: TipsConfirmDialog, i: Int) {
            val leftView = dialog.leftView
            // Replaces any text from setLeftText with a fixed label that ends in the seconds
            // remaining.
            leftView?.text = "退出游戏（$i）"
        }
    }

}
