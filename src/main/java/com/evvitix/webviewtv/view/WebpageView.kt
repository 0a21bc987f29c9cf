/*
 * Provides a TV-oriented WebView whose page loads go through a blank-page step, with fullscreen
 * video support on top. Each loadUrl records requestedUrl and starts a main-thread coroutine that
 * loads about:blank, waits on pageState (filled by onPageStarted) plus one more second, then loads
 * the target only if no newer request replaced it. Fullscreen custom views go into
 * fullscreenContainer, sized from aspectRatio, while the WebView itself is hidden. Key events and
 * focus are handed to the inner view from getView().
 */
package com.evvitix.webviewtv.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import client.OkHttpClientBuilder
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebView
import common.AspectRatio
import common.mainThreadLooper
import geometry.AspectSize
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import state.PageState
import webclient.WebpageChromeClient
import webclient.WebpageViewClient
import webclient.WebChromeClientExtension

@SuppressLint("SetJavaScriptEnabled")
open class WebpageView(context: Context, attrs: AttributeSet?, defStyle: Int) : WebView(context, attrs, defStyle) {

	/**
	 * Constructor used by layout inflation.
	 */
	@Suppress("unused")
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	/**
	 * Starts empty and unloaded; onPageStarted is the only method here that updates it.
	 */
	private val pageState = PageState().apply {
		url = ""
		loaded = false
	}

	/**
	 * The same header map goes with every super.loadUrl call in this class.
	 */
	private val extraHeaders: Map<String, String> = Collections.singletonMap("X-Requested-With", "")

	private var pendingUrl = ""
	/**
	 * The newest requested URL; older load coroutines compare against it and give up once it
	 * changes.
	 */
	var requestedUrl = ""

	/**
	 * The first loop ends once a page has started (loaded), the recorded URL is about:blank, or a
	 * newer request arrived. A further one-second wait then follows, also cut short by a newer
	 * request.
	 */
	private suspend fun waitForPageLoad(url: String) {
		// Show a blank page first and wait until it has started or the request changed
		pageState.loaded = false
		super.loadUrl("about:blank", extraHeaders)
		// Clearing loaded first means only a page start after this call can end the loop.
		while (pageState.url != "about:blank" && !pageState.loaded && url == requestedUrl) delay(50)
		if (url != requestedUrl) return
		val deadline = SystemClock.uptimeMillis() + 1000L
		while (SystemClock.uptimeMillis() < deadline && url == requestedUrl) delay(50)
	}

	final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
		// These two URLs keep this view's own dispatch; every other page sends keys to the inner
		// view.
		if (url == "https://debugtbs.qq.com" || url?.contains("res.imtt.qq.com") == true)
			return super.dispatchKeyEvent(event)
		return super.getView().dispatchKeyEvent(event)
	}

	final override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
		return super.getView().requestFocus(direction, previouslyFocusedRect)
	}

	override fun getUrl(): String? {
		// Off the main thread the view is not queried; the URL recorded by onPageStarted is
		// returned instead.
		if (Looper.myLooper() == mainThreadLooper) return super.getUrl()
		return pageState.url
	}

	var autoUserAgent = false

	fun setImageEnabled(enabled: Boolean) {
		settings.apply {
			loadsImagesAutomatically = enabled
			blockNetworkImage = !enabled
		}
		// Skipped when the settings extension is null, leaving only the standard settings changed.
		settingsExtension?.setPicModel(if (enabled) IX5WebSettingsExtension.PicModel_NORMAL else IX5WebSettingsExtension.PicModel_NoPic)
	}


	/**
	 * Each call launches its own coroutine without cancelling earlier ones. Example: loadUrl("a")
	 * then loadUrl("b") within the wait; the first coroutine sees requestedUrl == "b" and never
	 * loads "a".
	 */
	final override fun loadUrl(url: String) {
		requestedUrl = url
		// Leave full screen before loading a new page
		if (isFullscreen) exitFullscreen()
		CoroutineScope(Dispatchers.Main).launch {
			waitForPageLoad(url)
			if (url == requestedUrl) super.loadUrl(url, extraHeaders)
		}
	}

	/**
	 * Loads immediately, skipping the blank-page wait and requestedUrl bookkeeping.
	 */
	open fun loadUrlWithExtraHeaders(url: String) {
		super.loadUrl(url, extraHeaders)
	}

	final override fun reload() {
		pendingUrl = ""
		super.reload()
	}

	open fun applyUserAgent(url: String) {
		if (autoUserAgent) {
			settings.userAgentString = OkHttpClientBuilder.forUrl(url).userAgent()
		}
		// Assigning through the setter also relays out any fullscreen view and posts the change
		// event.
		aspectRatio = AspectRatio.RATIO_16_9 // Reset aspect ratio to default 16:9
	}

	open fun onPageStarted(url: String, favicon: Bitmap?) {
		pageState.url = url
		pageState.loaded = true
	}

	open fun zoomOutAll(attempts: Int) {
		var i = 0
		// At most attempts zoom-out steps, fewer once canZoomOut reports false.
		while (canZoomOut() && i++ < attempts) {
			zoomOut()
		}
	}

	//region Fullscreen

	private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
	private var fullscreenView: View? = null
		set(value) {
			field = value
			// Fires on every assignment, including clearing to null on exit.
			onFullscreenChanged()
		}
	var fullscreenContainer: FrameLayout? = null
	private var savedFlags = 0

	val isFullscreen get() = fullscreenView != null

	var aspectRatio: AspectRatio = AspectRatio.RATIO_16_9
		set(value) {
			field = value
			if (isFullscreen) fullscreenView?.apply {
				layoutParams = getFullscreenLayoutParams()
			}
			// Notifies even when the value is unchanged or nothing is fullscreen.
			onAspectRatioChanged(value)
		}
	open fun onAspectRatioChanged(aspectRatio: AspectRatio) {
		org.greenrobot.eventbus.EventBus.getDefault().post(events.VideoAspectRatioChangedEvent(aspectRatio))
	}

	fun getFullscreenLayoutParams(): FrameLayout.LayoutParams {
		// Sizes fit the container along one side, with integer division truncating the other.
		// Example for the else branch: width 1920 at 16:9 gives height 1920*9/16 = 1080. A missing
		// container gives 0x0 in every branch.
		val targetRatio = if (aspectRatio == AspectRatio.RATIO_16_9) ratio16x9 else ratio4x3
		val deviceSize = AspectSize.of(
			fullscreenContainer?.width ?: 0, fullscreenContainer?.height ?: 0
		)
		val match = deviceSize.compareAspect(targetRatio)
		val layoutParams = when {
			match == 0 -> {
				FrameLayout.LayoutParams(deviceSize.width, deviceSize.height, Gravity.CENTER)
			}

			match > 0 -> {
				// Device aspect is larger than target - fit height, pillarbox width
				val newHeight = deviceSize.height
				val newWidth = newHeight * targetRatio.width / targetRatio.height
				FrameLayout.LayoutParams(newWidth, newHeight, Gravity.CENTER)
			}

			else -> {
				// Device aspect is smaller than target - fit width, letterbox height
				val newWidth = deviceSize.width
				val newHeight = newWidth * targetRatio.height / targetRatio.width
				FrameLayout.LayoutParams(newWidth, newHeight, Gravity.CENTER)
			}
		}
		return layoutParams
	}

	open val videoLoadingProgressView: View? get() = null

	fun enterFullscreen(v: View, callback: IX5WebChromeClient.CustomViewCallback) {
		// A second request is dismissed at once through its own callback; the current fullscreen
		// view stays.
		if (isFullscreen) {
			callback.onCustomViewHidden()
			return
		}
		// State is set even when fullscreenContainer is null, in which case the view is never
		// added.
		fullscreenView = v
		customViewCallback = callback
		// Add the view to the fullscreen container
		fullscreenContainer?.apply {
			addView(v, getFullscreenLayoutParams())
		}
		// Hide the WebView to prevent it from being seen
		visibility = GONE
	}

	/**
	 * Called whenever the full screen view changes.
	 */
	open fun onFullscreenChanged() {
	}

	open fun exitFullscreen() {
		if (!isFullscreen) return
		// Removes the view before clearing the field, because the removal needs the current
		// reference.
		fullscreenContainer?.removeView(fullscreenView)
		fullscreenView = null
		customViewCallback?.onCustomViewHidden()
		customViewCallback = null
		// Show the WebView again
		visibility = VISIBLE
	}


	//endregion Fullscreen

	init {
		// Both clients get this view.
		val webPageClient = WebpageViewClient(this)
		val webChromeClient = WebpageChromeClient(this)
		val webChromeExtensionClient = WebChromeClientExtension()

		setBackgroundColor(Color.BLACK)

		// Setup the settings for the WebView
		settings.apply {
			javaScriptEnabled = true
			domStorageEnabled = true
			useWideViewPort = true
			loadWithOverviewMode = true
			setAppCacheEnabled(true)
			cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
			setSupportZoom(true)
			displayZoomControls = true
			mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
		}

		// Setup the WebView clients
		setWebViewClient(webPageClient)
		setWebChromeClient(webChromeClient)
		setWebChromeClientExtension(webChromeExtensionClient)
	}

	companion object {
		/**
		 * Kept as shared constants so every layout pass reuses them.
		 */
		private val ratio16x9 = AspectSize.of(16, 9)
		private val ratio4x3 = AspectSize.of(4, 3)
	}
}
