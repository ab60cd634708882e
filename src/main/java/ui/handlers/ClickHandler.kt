/*
 * One click listener serves several views: kind selects the action, and target is cast to the type
 * that action needs, so a mismatched pair throws ClassCastException at click time. Kinds 0 through
 * 6 have their own branches, and any other value falls to the else branch.
 */
package ui.handlers

import android.text.method.PasswordTransformationMethod
import android.view.View
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.views.InAppMessageModalView
import com.zenraren.WebViewExtentionActivity
import com.google.android.material.datepicker.q

class ClickHandler(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as WebViewExtentionActivity).finish()
            1 -> (target as q).a()
            2 -> (target as DefaultInAppMessageViewWrapper).createClickListener().onClick(view)
            // Hides the showing in-app message only when the manager's outside-click dismissal
            // setting is on; otherwise the click does nothing.
            3 -> BrazeInAppMessageManager.getInstance().run {
                if (doesClickOutsideModalViewDismissInAppMessageView) hideCurrentlyDisplayingInAppMessage(true)
            }
            4 -> (target as InAppMessageModalView).messageClickableView?.performClick()
            5 -> {
                val controller = target as x1.d
                controller.i?.let {
                    it.text?.clear()
                    controller.q()
                }
            }
            6 -> (target as x1.i_2).u()
            else -> (target as x1.v).run {
                // Captures selectionEnd before the transformation method is swapped and reapplies
                // it afterwards if it is non-negative; a null f returns before anything changes.
                val pos = f?.selectionEnd ?: return
                f?.transformationMethod = if (f?.transformationMethod is PasswordTransformationMethod) null else PasswordTransformationMethod.getInstance()
                if (pos >= 0) f?.setSelection(pos)
                q()
            }
        }
    }
}
