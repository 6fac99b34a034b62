/*
 * Shows a modal privacy-agreement prompt whose body text links two agreement titles to URLs taken
 * from ServiceInterface. The caller registers a listener, then calls show with a FragmentActivity
 * context. onCreateView inflates the layout, turns the titles into tappable links and wires the
 * two buttons. Each button reports the choice to the listener and then dismisses the dialog.
 */
package com.syvaza

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.quarolio.dangerousgoods.R
import com.quarolio.driverpartner.constant.ServiceInterface

/**
 * 隐私协议弹窗
 */
class PrivateArgeementDialog : DialogFragment() {

    private var mContext: Context? = null

    private var contentView: View? = null
    //回调
    private var onPrivateAgreementBtnClickListener: OnPrivateAgreementBtnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Removing the title bar and making the window background transparent leaves only the
        // inflated layout visible.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = inflater.inflate(R.layout.dialog_private_agreement, null)
        val tvDetail: TextView? = contentView?.findViewById(R.id.tv_detail)
        val tvCancle: TextView? = contentView?.findViewById(R.id.tv_cancel)
        val tvConfirm: TextView? = contentView?.findViewById(R.id.tv_confirm)
        var detialText: String = tvDetail?.text.toString()
        var ss: SpannableString = SpannableString(detialText)
        // Each title is six characters including its book-title brackets, hence the +6 end offsets
        // below; the layout's detail text must contain both titles.
        var startPosition: Int = detialText.indexOf("《服务协议》", 0, false)
        var endPrivate: Int = detialText.indexOf("《隐私政策》", 0, false)
        ss.setSpan(URLSpan(ServiceInterface.SERVER_AGEMENT), startPosition, startPosition + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(URLSpan(ServiceInterface.PRIVATE_AGEMET), endPrivate, endPrivate + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Turning off cancellation ignores back presses and outside touches, so the dialog closes
        // only through one of the two buttons.
        isCancelable = false
        tvDetail?.text = ss
        // Without LinkMovementMethod the URLSpans would render but taps on them would not open
        // their links.
        tvDetail?.movementMethod = LinkMovementMethod.getInstance()
        // The listener is notified before dismissing; if none was set, the button only closes the
        // dialog.
        tvCancle?.setOnClickListener{
            onPrivateAgreementBtnClickListener?.onCancle()
            dismiss()
        }
        tvConfirm?.setOnClickListener {
            onPrivateAgreementBtnClickListener?.onConfirm()
            dismiss()
        }
        return contentView
    }

    fun show(context: Context) {
        // The context must be a FragmentActivity, or the cast throws; commitAllowingStateLoss lets
        // the add proceed even after the activity has saved its state.
        mContext = context
        (context as FragmentActivity).supportFragmentManager.beginTransaction().add(this, "").commitAllowingStateLoss()
    }


    fun setOnPrivateAgreementBtnClickListener(onPrivateAgreementBtnClickListener: OnPrivateAgreementBtnClickListener):Unit{
        this.onPrivateAgreementBtnClickListener = onPrivateAgreementBtnClickListener
    }
    interface OnPrivateAgreementBtnClickListener{
        fun onConfirm()
        fun onCancle()
    }

}
