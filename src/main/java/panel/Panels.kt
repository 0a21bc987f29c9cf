/*
 * Builds the panel lists and their click handlers. SourceAdapter draws plain TextView rows whose
 * content depends on its kind and on the static CurrentChannel. It turns clicks into EventBus
 * requests, which other code applies, or into preference changes. The two listeners ask for an
 * aspect ratio and open the current channel's URL in another app. Rows show a new current channel
 * only once they are rebound.
 */
package panel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppBase
import com.evvitix.webviewtv.playlist.Channel
import com.evvitix.webviewtv.v2.R
import common.AspectRatio
import core.CurrentChannel
import events.RequestChangeChannelSourceEvent
import events.RequestChangeCurrentChannelEvent
import events.RequestChangeVideoAspectRatioEvent
import org.greenrobot.eventbus.EventBus

private const val REVERSE = "turn_channel_reverse"
private const val PERIOD = "playlist_update_period"
/**
 * The update period steps through these values; it starts at 5 when unset.
 */
private val PERIODS = listOf(1, 3, 5, 7)

/**
 * A list of text items, by kind: 0 the playlist's channels, 1 the current channel's sources,
 * 2 the app's settings. The item of the current channel or source is selected.
 */
class SourceAdapter(private val owner: View, private val kind: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Only kind 0 reads this list; each assignment redraws every row.
    var channels: List<Channel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Kind 1 counts the current channel's URLs, and gives 0 when there is no channel. Every other
    // kind shows two fixed setting rows.
    override fun getItemCount() = when (kind) {
        0 -> channels.size
        1 -> CurrentChannel.channel?.urls?.size ?: 0
        else -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context)
        // A TextView made in code has no layout params, so RecyclerView ones are set here.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // These values are in pixels, not dp.
        view.setPadding(16, 8, 16, 8)
        view.setTextColor(Color.WHITE)
        view.setBackgroundResource(R.drawable.item_bg)
        view.isFocusable = true
        // ViewHolder is abstract, so an empty anonymous subclass is used.
        val holder = object : RecyclerView.ViewHolder(view) {}
        // The position is read at click time, not captured now, so a reused holder still reports
        // its current row.
        view.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        val channel = CurrentChannel.channel
        val prefs = AppBase.prefs()
        when (kind) {
            0 -> channels[position].let {
                view.text = "${it.numberString} ${it.name}"
                // Selection is by identity, so an equal but different Channel object is not
                // marked.
                view.isSelected = it === channel
            }
            1 -> {
                // Kind 1 assumes a current channel; getItemCount gives 0 rows without one.
                view.text = channel!!.urls[position]
                view.isSelected = position == channel.sourceIndex
            }
            else -> view.text = if (position == 0) {
                owner.context.getString(R.string.setting_turn_channel_reverse,
                    owner.context.getString(if (prefs.getBoolean(REVERSE, false)) R.string.on else R.string.off))
            } else {
                owner.context.getString(R.string.setting_playlist_update_period, prefs.getInt(PERIOD, 5))
            }
        }
    }

    private fun onClick(position: Int) {
        // NO_POSITION is returned while the row is being removed or not yet laid out; such clicks
        // are ignored.
        if (position == RecyclerView.NO_POSITION) return
        when (kind) {
            0 -> EventBus.getDefault().post(RequestChangeCurrentChannelEvent(channels[position]))
            1 -> EventBus.getDefault().post(RequestChangeChannelSourceEvent(CurrentChannel.channel!!, position))
            else -> {
                // The reverse flag toggles; the period steps through PERIODS.
                val prefs = AppBase.prefs()
                if (position == 0) prefs.edit().putBoolean(REVERSE, !prefs.getBoolean(REVERSE, false)).apply()
                else prefs.edit().putInt(PERIOD, PERIODS[(PERIODS.indexOf(prefs.getInt(PERIOD, 5)) + 1) % PERIODS.size]).apply()
                // Rebinding the row shows the new value.
                notifyItemChanged(position)
            }
        }
    }
}

/** Asks for the aspect ratio of the given index of AspectRatio. */
class AspectRatioClickListener(private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Index 0 is RATIO_16_9 and 1 is RATIO_4_3; any other index throws
        // ArrayIndexOutOfBoundsException.
        EventBus.getDefault().post(RequestChangeVideoAspectRatioEvent(AspectRatio.values()[index]))
    }
}

/** Opens the current channel's URL with an app that the user picks from a chooser. */
class OpenSourceLongClickListener(private val context: Context) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        // With no channel or no URL, returning false leaves the long press unconsumed.
        val url = CurrentChannel.channel?.url ?: return false
        val intent = Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), null)
        // Starting an activity from a context that isn't an activity needs a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }
}
