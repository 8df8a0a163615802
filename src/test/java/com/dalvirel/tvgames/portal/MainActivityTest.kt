/*
 * Robolectric tests for MainActivity that drive it through its lifecycle controller, through the
 * JavaScript interface registered on the WebView, and through onKeyDown, then check the WebView
 * shadow, the overlays and the player attached to the PlayerView. Every test except the offline
 * one calls controller.setup() first, because the views, and so the web, playerView and bridge
 * lookups, exist only after onCreate.
 */
package com.dalvirel.tvgames.portal

import android.net.ConnectivityManager
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * These are getters, so each use looks the view up again on the current activity.
     */
    private val activity get() = controller.get()
    private val web get() = shadowOf(activity.findViewById<WebView>(R.id.webContent))
    private val playerView get() = activity.findViewById<PlayerView>(R.id.simpleExoPlayerView)

    /**
     * Delivers a page message by calling the interface object registered under JS_BRIDGE_NAME
     * directly, as page script would.
     */
    private fun page(json: String) = (web.getJavascriptInterface(JS_BRIDGE_NAME) as JScriptBridge).sendEventToWrapper(json)

    private fun key(code: Int) = activity.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))

    /**
     * Returns the player now attached to the view, so tests can compare successive calls or check
     * it after later events.
     */
    private fun play(): SimpleExoPlayer {
        page("""{"cmd":"play","data":{"url":"http://localhost:8080/live.m3u8"}}""")
        return playerView.player
    }

    @Test
    fun launchLoadsPortalThroughBridgeAndHidesSpinnerWhenLoaded() {
        controller.setup()
        assertEquals(activity.getString(R.string.portal_url), web.lastLoadedUrl)
        assertSame(activity.bridge, web.getJavascriptInterface("Android"))
        val overlay = activity.findViewById<View>(R.id.progressOverlay)
        assertEquals(View.VISIBLE, overlay.visibility)
        // The shadow only records the loaded URL, so the test calls the client's onPageFinished
        // itself to end the load.
        web.webViewClient.onPageFinished(activity.findViewById(R.id.webContent), web.lastLoadedUrl)
        assertEquals(View.INVISIBLE, overlay.visibility)
    }

    @Test
    fun offlineShowsNoInternetThenKeyExitsOrRestarts() {
        // The current network info is kept so that the online state can be restored at the end of
        // this test.
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        val cm = shadowOf(manager)
        // It must be cleared before setup so that onCreate sees no connection and loads nothing.
        cm.setActiveNetworkInfo(null)
        controller.setup()
        assertNull(web.lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noInternetBG).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.progressOverlay).visibility)

        // While still offline, the centre key finishes the activity and starts nothing.
        assertTrue(key(KeyEvent.KEYCODE_DPAD_CENTER))
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Once online again, the same key relaunches the activity with its own intent.
        cm.setActiveNetworkInfo(network)
        assertTrue(key(KeyEvent.KEYCODE_DPAD_CENTER))
        assertSame(activity.intent, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun playCommandStartsStreamOnlyWithUrl() {
        controller.setup()
        // Neither a missing data object nor data without a url creates a player; the upper-case
        // "PLAY" here and the lower-case "play" in play() show that cmd matching ignores case.
        page("""{"cmd":"PLAY"}""")
        page("""{"cmd":"PLAY","data":{}}""")
        assertNull(playerView.player)
        assertEquals(View.INVISIBLE, playerView.visibility)

        val player = play()
        assertEquals("http://localhost:8080/live.m3u8", player.mediaSource.uri.toString())
        assertTrue(player.playWhenReady)
        assertEquals(View.VISIBLE, playerView.visibility)

        // A second play command makes a new player and releases the old one, and the view stays
        // visible.
        assertTrue(player !== play())
        assertTrue(player.isReleased)
        assertEquals(View.VISIBLE, playerView.visibility)
    }

    @Test
    fun quitFinishesAndBackCommandFromPageIsIgnored() {
        controller.setup()
        // Page "back", unknown commands and an empty object neither finish the activity nor send
        // any script.
        page("""{"cmd":"back"}""")
        page("""{"cmd":"pause"}""")
        page("""{}""")
        assertFalse(activity.isFinishing)
        assertNull(web.lastEvaluatedJavascript)
        page("""{"cmd":"QUIT"}""")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backKeyStopsStreamAndTellsPage() {
        controller.setup()
        val player = play()
        assertTrue(key(KeyEvent.KEYCODE_BACK))
        assertTrue(player.isReleased)
        assertEquals(View.INVISIBLE, playerView.visibility)
        // The Back key reports itself to the page as a javascript: URL that carries the JSON
        // event.
        assertEquals("""javascript:Android.onWrapperEvent('{"cmd":"BACK"}')""", web.lastEvaluatedJavascript)
        assertFalse(activity.isFinishing)

        // With no stream playing and the device online, the centre key is not consumed.
        assertFalse(key(KeyEvent.KEYCODE_DPAD_CENTER))
    }

    @Test
    fun destroyReleasesPlayer() {
        controller.setup()
        val player = play()
        // The lifecycle is stepped through pause and stop before destroy.
        controller.pause().stop().destroy()
        assertTrue(player.isReleased)
    }
}
