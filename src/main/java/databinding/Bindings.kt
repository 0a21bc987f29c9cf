/*
 * Gives typed access to the views of several layouts. ChannelPlayerBinding, AppSettingsBinding and
 * ExitConfirmBinding look views up themselves and fail at once with NullPointerException through
 * !! when an id is missing. ChannelSettingsBinding and ChannelBarBinding only receive views found
 * elsewhere.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvitix.webviewtv.v2.R
import com.evvitix.webviewtv.view.WebpageView

class ChannelPlayerBinding(@JvmField val webView: WebpageView, @JvmField val fullscreenContainer: FrameLayout) {
    companion object {
        /** Inflates the player into parent. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ChannelPlayerBinding {
            // attachToRoot true makes the layout's views children of parent. The lookups below
            // then search parent's whole subtree and take the first view with each id.
            inflater.inflate(R.layout.widget_channel_player, parent, true)
            return ChannelPlayerBinding(parent.findViewById<WebpageView>(R.id.webView)!!, parent.findViewById<FrameLayout>(R.id.fullscreenContainer)!!)
        }
    }
}

/**
 * Takes ready-made views; nothing here inflates or checks them.
 */
class ChannelSettingsBinding(
    @JvmField val openSourceUrl: Button,
    @JvmField val rbAspectRatio_16_9: Button,
    @JvmField val rbAspectRatio_4_3: Button,
    @JvmField val rvSources: RecyclerView,
    @JvmField val speedView: TextView,
    @JvmField val timeView: TextView,
    @JvmField val tvSource: TextView,
    @JvmField val tvVideoSize: TextView,
)

class ChannelBarBinding(
    @JvmField val root: LinearLayout,
    @JvmField val name: TextView,
    @JvmField val url: TextView,
    @JvmField val number: TextView,
    @JvmField val progress: TextView,
)

class AppSettingsBinding(view: View) {
    /**
     * Lookups run once, at construction, within the given view only.
     */
    @JvmField val title: TextView = view.findViewById<TextView>(R.id.title)!!
    @JvmField val list: RecyclerView = view.findViewById<RecyclerView>(R.id.list)!!
}

class ExitConfirmBinding(view: View) {
    /**
     * ExitConfirmView wires target to finish the activity and cancel to post an
     * OpenChannelsPanelEvent.
     */
    @JvmField val target: Button = view.findViewById<Button>(R.id.target)!!
    @JvmField val cancel: Button = view.findViewById<Button>(R.id.cancel)!!
}
