/*
 * Checks how ClickHandler's onClick dispatches on the integer it was built with, passing the click
 * to the target object: stub actions, an input field, a password toggle, and Braze in-app message
 * views and manager state. The clicked View is the same placeholder in every case, so each result
 * comes from the kind and the target alone. Effects are seen through a counter, recorded names and
 * Braze manager flags.
 */
package ui.handlers

import android.app.Application
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.EditText
import app.bridge.DeferredTask
import com.braze.configuration.BrazeConfigurationProvider
import com.braze.models.inappmessage.InAppMessageSlideup
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.braze.ui.inappmessage.listeners.IInAppMessageViewLifecycleListener
import com.braze.ui.inappmessage.views.InAppMessageModalView
import com.google.android.material.datepicker.q
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import x1.d
import x1.i_2
import x1.v

@RunWith(RobolectricTestRunner::class)
class ClickHandlerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val view = View(app)
    /**
     * Counts runs of the overridden q(); JUnit makes a new test instance per test, so each test
     * starts at zero.
     */
    private var refreshed = 0

    @Test
    fun stubTargetsRunTheirActions() {
        val runs = mutableListOf<String>()
        // Kinds 1 and 6 each run the lambda their target was built with, once per click, in click
        // order.
        ClickHandler(1, q { runs += "q" }).onClick(view)
        ClickHandler(6, i_2 { runs += "i_2" }).onClick(view)
        assertEquals(listOf("q", "i_2"), runs)
    }

    @Test
    fun kindFiveClearsFieldAndRefreshesOnlyWithAField() {
        val field = EditText(app).apply { setText("abc") }
        // Kind 5 empties the EditText the target was given and runs q() once; a target built with
        // null runs nothing, so the count stays 1.
        ClickHandler(5, object : d(field) { override fun q() { refreshed++ } }).onClick(view)
        assertEquals("", field.text.toString())
        ClickHandler(5, object : d(null) { override fun q() { refreshed++ } }).onClick(view)
        assertEquals(1, refreshed)
    }

    @Test
    fun kindSevenTogglesPasswordAndKeepsCursor() {
        // The cursor is set mid-text so the test can see the toggle keep the selection at 3.
        val field = EditText(app).apply { setText("secret"); setSelection(3) }
        val toggle = object : v(field) { override fun q() { refreshed++ } }
        // The first click masks the text with PasswordTransformationMethod and the second removes
        // it; each click on a target with a field runs q() and the null target does not, giving 2.
        ClickHandler(7, toggle).onClick(view)
        assertTrue(field.transformationMethod is PasswordTransformationMethod)
        assertEquals(3, field.selectionEnd)
        ClickHandler(7, toggle).onClick(view)
        assertNull(field.transformationMethod)
        ClickHandler(7, object : v(null) { override fun q() { refreshed++ } }).onClick(view)
        assertEquals(2, refreshed)
    }

    @Test
    fun brazeTargetsTakeThePublicCalls() {
        val calls = mutableListOf<String>()
        // A dynamic proxy records the name of each listener method called and returns null for all
        // of them.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInAppMessageViewLifecycleListener::class.java)) { _, method, _ ->
            calls += method.name
            null
        } as IInAppMessageViewLifecycleListener
        val wrapper = DefaultInAppMessageViewWrapper(view, InAppMessageSlideup(), listener, BrazeConfigurationProvider(app),
            AlphaAnimation(0f, 1f), AlphaAnimation(1f, 0f), view)
        // Kind 2 must report exactly one onClicked to the wrapper's lifecycle listener.
        ClickHandler(2, wrapper).onClick(view)
        assertEquals(listOf("onClicked"), calls)

        val manager = BrazeInAppMessageManager.getInstance()
        // Kind 3 ignores its target and acts on the shared manager: it clears
        // shouldNextUnregisterBeSkipped only when a click outside a modal is set to dismiss it.
        manager.shouldNextUnregisterBeSkipped = true
        manager.setClickOutsideModalViewDismissInAppMessageView(false)
        ClickHandler(3, Any()).onClick(view)
        assertTrue(manager.shouldNextUnregisterBeSkipped)
        manager.setClickOutsideModalViewDismissInAppMessageView(true)
        ClickHandler(3, Any()).onClick(view)
        assertFalse(manager.shouldNextUnregisterBeSkipped)

        manager.shouldNextUnregisterBeSkipped = true
        // DeferredTask(1) leaves the flag set; DeferredTask(2) clears it.
        DeferredTask(1).run()
        assertTrue(manager.shouldNextUnregisterBeSkipped)
        DeferredTask(2).run()
        assertFalse(manager.shouldNextUnregisterBeSkipped)

        // Kind 4 passes the click on to the listener of the modal's messageClickableView.
        val modal = LayoutInflater.from(app).inflate(com.braze.ui.R.layout.com_braze_inappmessage_modal, null) as InAppMessageModalView
        modal.messageClickableView!!.setOnClickListener { calls += "modal" }
        ClickHandler(4, modal).onClick(view)
        assertEquals("modal", calls.last())
    }
}
