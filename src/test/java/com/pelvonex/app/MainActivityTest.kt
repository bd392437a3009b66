package com.pelvonex.app

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.drawToBitmap
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun assertShown(vararg ids: Int) = ids.forEach { rule.onNodeWithText(rule.activity.getString(it)).assertIsDisplayed() }

    private fun assertTapOpensUpdate() {
        rule.onNodeWithText("该版本已停更，请到UC网盘下载\uD83D\uDC47").performClick()
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to UPDATE_URL, intent.action to intent.dataString)
    }

    @Test // the README's start command: it also writes the home screen's window and the dialog's as PNG
    fun startShowsHomeScreenBehindDialog() {
        assertShown(R.string.app_name, R.string.official_account, R.string.add_action, R.string.play_action)
        mapOf("home" to rule.activity.window, "dialog" to ShadowDialog.getLatestDialog().window!!).forEach { (name, w) ->
            FileOutputStream("target/$name.png").use { w.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun dialogButtonOpensUpdateLinkOncePerTap() {
        assertShown(R.string.update_title, R.string.update_message)
        assertTapOpensUpdate()
        assertTapOpensUpdate()
        assertNull(shadowOf(rule.activity).nextStartedActivity)
    }

    @Test
    fun dialogSurvivesBackPressAndRecreation() {
        rule.activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(rule.activity.isFinishing)
        assertShown(R.string.update_title)
        rule.activityRule.scenario.recreate()
        assertShown(R.string.update_title)
        assertTapOpensUpdate()
    }
}
