/*
 * Carries JSON-encoded JSEvent objects between the page's script and Kotlin. The page calls
 * sendEventToWrapper, which parses the text with Gson and passes the event to onIncomingEvent. In
 * the other direction, sendEventToContent serializes an event and calls the page's
 * Android.onWrapperEvent. Whatever that script returns is passed to outgoingEventCallback.
 */
package com.dalvirel.tvgames.portal

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView

import com.google.gson.GsonBuilder
import com.dalvirel.tvgames.portal.model.JSEvent

/**
 * Name under which the bridge is exposed to page script; the outgoing script in sendEventToContent
 * uses the same name as a literal.
 */
const val JS_BRIDGE_NAME = "Android"

const val JS_USER_AGENT_STRING = "AndroidTV"

/**
 * JS-JAVA event bridge.
 */

abstract class JScriptBridge(val ctx: Context, val webView: WebView) {

    // JS events sent by the content are handled here
    @JavascriptInterface
    public fun sendEventToWrapper(eventStr: String) {
        Log.i("JScriptBridge", "INCOMING: $eventStr")

        val event = GsonBuilder().create().fromJson(eventStr, JSEvent::class.java)

        // JavascriptInterface methods run on a WebView background thread, so implementations must
        // move any UI work to the main thread.
        onIncomingEvent(event)
    }

    // Use this to send JS event to the content
    public fun sendEventToContent(event: JSEvent) {
        val eventJson = GsonBuilder().create().toJson(event)

        Log.i("JScriptBridge", "OUTGOING: $eventJson")

        // The JSON is embedded in a single-quoted script string literal.
        webView.evaluateJavascript("javascript:Android.onWrapperEvent('$eventJson')", object : ValueCallback<String> {
            override fun onReceiveValue(result: String) {
                outgoingEventCallback(result)
            }
        })
    }

    abstract fun onIncomingEvent(event: JSEvent)

    abstract fun outgoingEventCallback(response: String)

}
