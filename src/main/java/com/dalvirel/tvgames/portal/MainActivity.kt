/*
 * Hosts the portal page in a WebView and plays HLS streams over it when the page asks. Events from
 * the page arrive through the bridge: PLAY starts a player and QUIT closes the activity. The Back
 * key stops any player and forwards a BACK event to the page. Without a network at startup, only a
 * placeholder image is shown, and the next key press either exits or restarts the activity.
 */
package com.dalvirel.tvgames.portal

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.dalvirel.tvgames.portal.model.DataBundle
import com.dalvirel.tvgames.portal.model.JSEvent

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; in the offline path it is built but never attached to the WebView.
     */
    lateinit var bridge: JScriptBridge

    /**
     * Non-null only while a stream is set up; initPlayer sets it and releasePlayer clears it.
     */
    private var exoplayer: SimpleExoPlayer? = null

    /**
     * Set only when onCreate finds no network; from then on every key press retries or exits
     * instead of being handled normally.
     */
    private var noInternet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val webView = findViewById<WebView>(R.id.webContent)

        bridge = object : JScriptBridge(this, webView) {
            override fun onIncomingEvent(event: JSEvent) {
                when(event.cmd) {
                    JSEvent.Command.PLAY -> {
                        // Bridge calls arrive off the main thread, so player setup is posted to
                        // the UI thread.
                        runOnUiThread {
                            initPlayer(event.data)
                        }
                    }
                    JSEvent.Command.QUIT -> {
                        finish()
                    }
                    else -> {
                        Log.w("MainActivity", "Unknown command: ${event.cmd?.name}")
                    }
                }
            }

            override fun outgoingEventCallback(response: String) {
                Log.d("MainActivity", " :: outgoingEventCallback() :: $response")
            }
        }

        findViewById<WebView>(R.id.webContent).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Hides the loading overlay each time a page finishes loading.
                findViewById<FrameLayout>(R.id.progressOverlay)!!.visibility = View.INVISIBLE
            }
        }

        // Offline start returns before JavaScript, the bridge and the page load are set up.
        if (!isInternetAvailable()) {
            noInternet = true
            findViewById<FrameLayout>(R.id.progressOverlay)!!.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.noInternetBG)!!.visibility = View.VISIBLE
            return
        }

        findViewById<WebView>(R.id.webContent).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.webContent).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webContent).settings.mediaPlaybackRequiresUserGesture = false
        findViewById<WebView>(R.id.webContent).settings.domStorageEnabled = true
        // Drops cached resources on every launch, so the portal is fetched from the network.
        findViewById<WebView>(R.id.webContent).clearCache(true)
        findViewById<WebView>(R.id.webContent).setInitialScale(100)

        // Registered before loadUrl so that the loaded page sees window.Android.
        findViewById<WebView>(R.id.webContent).addJavascriptInterface(bridge, JS_BRIDGE_NAME)

        findViewById<WebView>(R.id.webContent).loadUrl(getString(R.string.portal_url))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // Any key retries here, not only Back: while still offline the activity finishes, and once
        // online it restarts.
        if (noInternet) {
            if (!isInternetAvailable()) {
                finish()
            } else {
                reload()
            }

            return true
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("MainActivity", "Back key pressed")

            if (exoplayer != null) {
                releasePlayer()
            }

            // BACK carries no data; returning true suppresses default Back handling, so the
            // activity closes only on a QUIT from the page.
            bridge.sendEventToContent(JSEvent(JSEvent.Command.BACK, null))
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The player calls are null-checked, so this also runs when no stream was ever started.
        releasePlayer()
    }

    fun initPlayer(data: DataBundle?) {
        Log.i("MainActivity", "initPlayer")

        // A PLAY without data or url is ignored, and any running stream keeps playing.
        if (data == null || data.url == null) {
            Log.e("MainActivity", "No stream url provided")
            return
        }

        val trackSelector = DefaultTrackSelector()

        // A PLAY while a stream runs replaces it, so the old player is released first.
        releasePlayer()
        exoplayer = ExoPlayerFactory.newSimpleInstance(baseContext, trackSelector)

        val exoplayerView = findViewById<PlayerView?>(R.id.simpleExoPlayerView)
        exoplayerView?.setPlayer(exoplayer)

        // Builds the HTTP user agent for stream requests, with "OnAir" as the application name.
        val dataSourceFactory = DefaultDataSourceFactory(baseContext, Util.getUserAgent(baseContext, "OnAir"))

        // Create a HLS media source pointing to a playlist uri.
        val hlsMediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(data.url))

        // Prepare the player with the source.
        exoplayer?.setPlayWhenReady(true)

        findViewById<PlayerView>(R.id.simpleExoPlayerView).visibility = View.VISIBLE

        exoplayer?.prepare(hlsMediaSource)
    }

    fun releasePlayer() {
        Log.i("MainActivity", "releasePlayer")

        // Hides the player view so the WebView underneath shows again.
        findViewById<PlayerView?>(R.id.simpleExoPlayerView)?.visibility = View.INVISIBLE

        exoplayer?.stop()
        exoplayer?.release()
        exoplayer = null
    }

    fun isInternetAvailable(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // A network that is still connecting also counts, so startup continues while it comes up.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

    fun reload() {
        // Restarts with the original intent, so onCreate runs again and rechecks connectivity.
        finish()
        startActivity(intent)
    }
}
