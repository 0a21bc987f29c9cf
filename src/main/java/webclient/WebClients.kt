/*
 * Connects the web engine's callbacks to WebpageView and the EventBus. WebpageViewClient reports
 * each page start to the view, then lets it choose a user agent for that URL. WebpageChromeClient
 * passes fullscreen requests to the view and posts load progress. WebChromeClientExtension posts
 * the video size once the video's metadata is read.
 */
package webclient

import android.graphics.Bitmap
import android.graphics.Point
import android.view.View
import com.evvitix.webviewtv.view.WebpageView
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import events.PageLoadingProgressEvent
import events.VideoSizeChangedEvent
import org.greenrobot.eventbus.EventBus

/** Hands each started page to the view. */
class WebpageViewClient(private val view: WebpageView) : WebViewClient() {
    override fun onPageStarted(webView: WebView?, url: String, favicon: Bitmap?) {
        view.onPageStarted(url, favicon)
        view.applyUserAgent(url)
    }
}

/** Full screen and page progress. */
class WebpageChromeClient(private val view: WebpageView) : WebChromeClient() {
    /**
     * The view gets both the fullscreen view and the callback that ends it; onHideCustomView later
     * routes the exit through exitFullscreen.
     */
    override fun onShowCustomView(v: View, callback: IX5WebChromeClient.CustomViewCallback) = view.enterFullscreen(v, callback)

    override fun onHideCustomView() = view.exitFullscreen()

    override fun onProgressChanged(webView: WebView?, progress: Int) {
        // Progress runs from 0 to 100 and is posted on every change, so subscribers also see
        // partial loads.
        EventBus.getDefault().post(PageLoadingProgressEvent(progress))
    }

    override fun getVideoLoadingProgressView(): View? = view.videoLoadingProgressView
}

/** Reports the video size from the video's metadata. */
class WebChromeClientExtension : ProxyWebChromeClientExtension() {
    override fun onAllMetaDataFinished(extension: IX5WebViewExtension?, data: HashMap<String, String>?) {
        // A missing map, a missing key or a value that isn't a number gives 0 for that side. For
        // example, a videoWidth of "1920" with no videoHeight posts (1920, 0).
        val size = Point(data?.get("videoWidth")?.toIntOrNull() ?: 0, data?.get("videoHeight")?.toIntOrNull() ?: 0)
        EventBus.getDefault().post(VideoSizeChangedEvent(size))
    }
}
