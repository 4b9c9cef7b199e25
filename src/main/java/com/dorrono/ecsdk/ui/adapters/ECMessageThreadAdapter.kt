/*
 * Shows a thread of events (messages, alerts, reports and triggers) as chat bubbles in a
 * RecyclerView. The adapter owns the list, which replace swaps out whole and update merges into
 * before sorting it with DataComparator. Each bind calls ViewHolder.configureForEvent. That method
 * restores the row's starting constraints, applies shared styling in configureForBase and then
 * runs one type-specific method, which can override that styling. Binding also has side effects on
 * the bound event: it stamps and saves the viewed time, clears a notification, and filters and
 * reorders the event's media list in place. Detaching a row releases its media adapter through
 * cleanUp.
 */
package com.dorrono.ecsdk.ui.adapters

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrono.ecsdk.ECSDKConfig
import com.dorrono.ecsdk.api.model.event.ECEventBaseData
import com.dorrono.ecsdk.api.model.event.ECMessageEventData
import com.dorrono.ecsdk.api.model.event.ECReportEventData
import com.dorrono.ecsdk.database.ECDBLoader
import com.dorrono.ecsdk.ui.R
import com.dorrono.ecsdk.ui.utility.CirclePageIndicatorDecoration
import com.dorrono.ecsdk.ui.utility.ECUIUtils
import com.dorrono.ecsdk.utils.ECNotificationUtils
import com.dorrono.ecsdk.utils.ECOrganizationHelper
import com.dorrono.ecsdk.utils.ECUtils
import com.squareup.picasso.Picasso
import java.util.Date

class ECMessageThreadAdapter(
        private var mList: ArrayList<ECEventBaseData>,
        val context: Context
    ) : RecyclerView.Adapter<ECMessageThreadAdapter.ViewHolder>() {

    private var isEditing: Boolean = false
    private val mSelectedItemsIds: SparseBooleanArray = SparseBooleanArray()

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until getItemCount().
     */
    fun getItem(index: Int): ECEventBaseData {
        return mList[index]
    }

    /**
     * The argument must be an ArrayList at runtime, or the cast throws ClassCastException. The
     * adapter keeps that same list object, and later update calls write into it.
     */
    fun replace(eventList: List<ECEventBaseData>) {
        this.mList = eventList as ArrayList<ECEventBaseData>
        notifyDataSetChanged()
    }

    /**
     * Each new event is checked against every current entry, and all matching entries are
     * replaced. An event with no match is inserted at index 0 and is then checked when later new
     * events are merged. Example: the list holds A(id 5) and B(echo "x"). Merging B'(id 0, echo
     * "x") and C(id 0, no echo) replaces B with B', while C matches nothing and is prepended. Two
     * unsent events that have no echo id never match each other.
     */
    fun update(eventList: List<ECEventBaseData>) {
        for (newMessage in eventList) {
            var hasReplaced = false
            for ((index, oldMessage) in mList.withIndex()) {
                println("Value at Index $index is: $oldMessage")
                // Match by id when one is set (unsent events all have id 0), or by echo id when one is set
                if ((newMessage.id != 0 && newMessage.id == oldMessage.id) || (newMessage.echoId != null && newMessage.echoId == oldMessage.echoId)) {
                    hasReplaced = true
                    mList[index] = newMessage
                }
            }

            if (!hasReplaced) {
                mList.add(0, newMessage)
            }
        }

        // A list of zero or one element has nothing to order.
        if (mList.size > 1) {
            mList.sortWith(DataComparator())
        }
        // Every visible row is rebound, so configureForEvent and its side effects run again for
        // each of them.
        notifyDataSetChanged()
    }

    /**
     * configureForEvent also sets eventData, so the assignment here only matters for code that
     * reads it before that call.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = getItem(position)
        holder.eventData = event
        holder.configureForEvent(context, event)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // One layout serves every event type and viewType is ignored, so each holder rearranges
        // the same views on every bind.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_message_thread_base_item, parent, false)
        return ViewHolder(v)
    }

    /**
     * Releases the media adapter before the row leaves the window; cleanUp does nothing if the row
     * never showed media.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        holder.cleanUp()
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Every configure method reads eventData with !!, so configureForEvent must set it before any
     * of them runs.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var eventData: ECEventBaseData? = null

        private val constraintLayout = itemView as ConstraintLayout
        /**
         * Working copy of the row's constraints; it is cloned from the layout on each bind,
         * edited, then applied back.
         */
        private var constraintSet = ConstraintSet()
        /**
         * Snapshot of the layout's constraints taken on the holder's first bind and re-applied on
         * later binds.
         */
        private var originalConstraintSet: ConstraintSet? = null
        private val headerTV = itemView.findViewById<TextView>(R.id.message_thread_card_header_tv)

        private val footerTV = itemView.findViewById<TextView>(R.id.message_thread_card_footer_tv)
        private val footerCard = itemView.findViewById<CardView>(R.id.message_thread_card_footer)
        private val extraContainer = itemView.findViewById<ConstraintLayout>(R.id.message_thread_custom_cl)

        private val messageTV = itemView.findViewById<TextView>(R.id.message_thread_card_tv)
        private val timestampLabel = itemView.findViewById<TextView>(R.id.message_thread_card_timestamp)

        private val senderContainer = itemView.findViewById<CardView>(R.id.message_thread_card_in_profile_card)
        private val senderIcon = itemView.findViewById<ImageView>(R.id.message_thread_card_in_profile_iv)

        private val chatBubble = itemView.findViewById<CardView>(R.id.message_thread_card)
        private val chatBubbleContainer = itemView.findViewById<LinearLayout>(R.id.message_thread_card_container)
        private val imageBubble = itemView.findViewById<CardView>(R.id.message_thread_image_card)
        private val mImageRV = itemView.findViewById<RecyclerView>(R.id.message_thread_card_image_container)
        private var mImageAdapter: ECThreadMediaAdapter? = null
        private var mImageAdapterDataObserver: RecyclerView.AdapterDataObserver? = null

        /**
         * Clearing the container's END constraint leaves it pinned to the start side, which lays
         * the event out as incoming. The sender icon shows the organization's badge, or the
         * placeholder when the organization or its badge URL is missing or empty.
         */
        private fun configureForAlert(context: Context) {
            constraintSet.clear(R.id.message_thread_card_container, ConstraintSet.END)
            constraintSet.applyTo(constraintLayout)

            timestampLabel.gravity = Gravity.START
            chatBubbleContainer.gravity = Gravity.START
            senderIcon.visibility = View.VISIBLE
            val org = ECOrganizationHelper.getOrganization(context, eventData!!.organizationId)
            if (org?.badgeImageUrl != null && org.badgeImageUrl.isNotEmpty()) {
                Picasso.get()
                    .load(org.badgeImageUrl)
                    .placeholder(R.drawable.image_placeholder)
                    .into(senderIcon)
            } else {
                senderIcon.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.image_placeholder
                    )
                )
            }
        }

        /**
         * Runs for every event type before the type-specific method, so it sets the defaults:
         * bubble container at END, header shown, footer hidden, avatar only for incoming events.
         */
        private fun configureForBase(context: Context) {

            // Only the first bind of a timestamped event that has no viewed time gets here.
            // Setting viewedTimestamp on the shared event object makes later rebinds skip the save
            // and the notification clearing.
            if (eventData!!.viewedTimestamp == null && eventData!!.timestamp != null) {
                eventData!!.viewedTimestamp = Date()
                if (ECDBLoader.getInstance(context) != null) {
                    ECDBLoader.getInstance(context).saveMessage(eventData)
                }
                clearNotificationIfExists(context)
            }

            // Outgoing messages that are not yet confirmed as sent are dimmed
            if (eventData!!.echoId != null) {
                // Status 2 is the value the report footer treats as success. Outgoing events that
                // carry an echo id and any other status are drawn at half opacity.
                if (eventData!!.sendingStatus != 2 && !eventData!!.incoming) {
                    chatBubble.alpha = 0.5f
                } else {
                    chatBubble.alpha = 1.0f
                }
            } else {
                chatBubble.alpha = 1.0f
            }
            chatBubbleContainer.gravity = Gravity.END
            // Example: an event with no text and one media item hides the text container and shows
            // only the image row. The same event with two media items keeps an empty bubble.
            if (eventData!!.message != null || (eventData!!.media != null && eventData!!.media.size > 1)) {
                chatBubble.visibility = View.VISIBLE
                chatBubbleContainer.visibility = View.VISIBLE

                // A null message becomes empty text, so the bubble may be shown with no text.
                val text = (if (eventData!!.message != null) eventData!!.message else "").trim()
                messageTV.text = text

                val bubbleColor = if (eventData!!.incoming)
                    context.getColor(R.color.ec_c_message_thread_chat_bubble_incoming)
                else
                    context.getColor(R.color.ec_c_message_thread_chat_bubble_outgoing)

                val textColor = if (eventData!!.incoming)
                    context.getColor(R.color.ec_c_message_thread_chat_bubble_incoming_text)
                else
                    context.getColor(R.color.ec_c_message_thread_chat_bubble_outgoing_text)

                chatBubble.setCardBackgroundColor(bubbleColor)
                imageBubble.setCardBackgroundColor(bubbleColor)
                messageTV.setTextColor(textColor)

            } else {
                chatBubbleContainer.visibility = View.GONE
            }
            headerTV.visibility = View.VISIBLE
            footerCard.visibility = View.GONE
            senderContainer.visibility = if (eventData!!.incoming) View.VISIBLE else View.GONE
            // Date and media are set up here so every event type gets them.
            updateDate(context)
            configureMedia(context)
            messageTV.setLinkTextColor(context.getColor(R.color.ec_c_message_thread_incoming_link))
        }

        private fun configureForMessage(context: Context) {
            // Only null survives this nullable cast. An event typed "message" whose class is not
            // ECMessageEventData throws ClassCastException.
            val eventMessage = eventData as ECMessageEventData?

            if (!eventData!!.incoming) {
                val color = ECUIUtils.reportColor(context, eventMessage)
                chatBubble.setCardBackgroundColor(color)
                imageBubble.setCardBackgroundColor(color)
            }

            // Clearing START pins the container to the end side. Avatars are hidden for any
            // message not flagged escanner, even an incoming one shown by configureForBase.
            if (eventMessage != null && !eventData!!.escanner) {
                constraintSet.clear(R.id.message_thread_card_container, ConstraintSet.START)
                constraintSet.applyTo(constraintLayout)
                senderContainer.visibility = View.GONE
                senderIcon.visibility = View.GONE
            }
            // Links take the text's current color, so they blend into the bubble text.
            messageTV.setLinkTextColor(messageTV.currentTextColor)
        }

        private fun configureForReport(context: Context) {
            val eventReport = eventData as ECReportEventData?
            if (eventReport == null) {
                return
            }

            // Outgoing reports get a color from reportColor, on both bubbles and on link text.
            if (!eventReport.incoming) {
                val color = ECUIUtils.reportColor(context, eventReport)
                chatBubble.setCardBackgroundColor(color)
                imageBubble.setCardBackgroundColor(color)
                messageTV.setLinkTextColor(messageTV.currentTextColor)
            }

            val title = if (eventReport.id == 0) {
                var failureString = context.getString(R.string.event_not_sent)
                failureString += if (ECSDKConfig.getIsDebug()) {
                    " ${eventData!!.retryCount}"
                } else {
                    ""
                }
                "$failureString "
            } else {
                ""
            }
            val incomingTitle =
                if (eventData!!.escanner) context.getString(R.string.event_incoming_report) else context.getString(
                    R.string.event_my_report_title
                )

            // Reports flagged escanner are laid out on the start side with the generic sender
            // icon.
            if (eventData!!.escanner) {
                senderContainer.visibility = View.VISIBLE
                senderIcon.visibility = View.VISIBLE

                senderIcon.setImageDrawable(context.getDrawable(R.drawable.ic_detail_sender))
                constraintSet.clear(R.id.message_thread_card_container, ConstraintSet.END)
                constraintSet.applyTo(constraintLayout)
                chatBubbleContainer.gravity = Gravity.START
            } else {
                senderContainer.visibility = View.GONE
                senderIcon.visibility = View.GONE
                constraintSet.clear(R.id.message_thread_card_container, ConstraintSet.START)
                constraintSet.applyTo(constraintLayout)

                val org = ECOrganizationHelper.getOrganization(context, eventReport.organizationId)

                // Only the newest report shows the send result footer
                if (absoluteAdapterPosition == 0) {
                    footerCard.visibility = View.GONE
                    // Status 0 shows the failure footer and status 2 the success footer. Any other
                    // status leaves the footer hidden.
                    when (eventReport.sendingStatus) {
                        0 -> {
                            footerCard.visibility = View.VISIBLE
                            footerCard.setCardBackgroundColor(context.getColor(R.color.ec_c_report_prompt_failure))
                            // Falls back to the string resource when the organization is null or
                            // has no error message.
                            footerTV.text = org?.eventErrorMessage ?: context.getString(
                                R.string.error_report_alert_message_send_failed
                            )
                        }

                        2 -> {
                            footerCard.visibility = View.VISIBLE
                            footerCard.setCardBackgroundColor(context.getColor(R.color.ec_c_report_prompt_success))
                            footerTV.text =
                                org?.eventSuccessMessage ?: context.getString(R.string.event_success_detail_message)
                        }
                    }
                } else {
                    footerCard.visibility = View.GONE
                }
            }
        }

        /**
         * Triggers sit on the end side with no avatar.
         */
        private fun configureForTrigger(context: Context) {
            senderContainer.visibility = View.GONE
            senderIcon.visibility = View.GONE
            constraintSet.clear(R.id.message_thread_card_container, ConstraintSet.START)
            constraintSet.applyTo(constraintLayout)
        }

        private fun configureMedia(context: Context) {
            // The ignore-list filter removes entries from the event's own media list, so they stay
            // gone for later binds and for any other reader of the event.
            if (eventData!!.media != null && !eventData!!.media.isEmpty()) {
                val mediaList = eventData!!.media
                mediaList.removeAll { entry ->
                    ECUtils.isIgnoreListImage(entry.url)
                }
            }

            if (eventData!!.media != null && !eventData!!.media.isEmpty()) {
                if (eventData!!.media.size > 1) {
                    eventData!!.media.sortWith(MediaComparator())
                }

                // Each bind builds a new adapter and observer for the current media list, with the
                // two size arguments set to 260. The new adapter replaces the previous one on
                // mImageRV.
                mImageAdapter = ECThreadMediaAdapter(context, R.layout.adapter_ecthread_media, eventData!!.media, 260, 260, false)
                mImageAdapterDataObserver = MediaDataObserver(context)
                mImageAdapter!!.registerAdapterDataObserver(mImageAdapterDataObserver!!)
                mImageRV.adapter = mImageAdapter
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                mImageRV.layoutManager = layoutManager
                mImageRV.visibility = View.VISIBLE

                // The page indicator decoration is added only for more than one item. The one from
                // an earlier bind of the same RecyclerView is removed first.
                while (mImageRV.itemDecorationCount > 0) mImageRV.removeItemDecorationAt(0)
                if (eventData!!.media.size > 1) {
                    mImageRV.addItemDecoration(CirclePageIndicatorDecoration())
                }
            } else {
                // With no media left after filtering, the image row is hidden.
                mImageRV.visibility = View.GONE
            }
        }

        fun cleanUp() {
            mImageAdapter?.cleanUp()
        }

        /**
         * Clears the notification keyed by the event id. ctx must be non-null when eventData is
         * set, or the !! throws.
         */
        fun clearNotificationIfExists(ctx: Context?) {
            if (eventData != null) {
                ECNotificationUtils.clearNotification(ctx!!, eventData!!.id)
            }
        }

        fun configureForEvent(context: Context, event: ECEventBaseData) {
            eventData = event
            // A badge still loading for the holder's previous event must not land on this one.
            Picasso.get().cancelRequest(senderIcon)
            // Clones the current layout into the working copy; on a reused holder the working copy
            // is cloned again after the restore below.
            constraintSet.clone(constraintLayout)

            // Restore the layout's original constraints when the holder is reused
            if (originalConstraintSet == null) {
                originalConstraintSet = ConstraintSet()
                originalConstraintSet!!.clone(constraintLayout)
            } else {
                // Re-applying the snapshot undoes constraint clears from the previous bind, such
                // as END cleared for an alert, before this bind clears its own. The working copy
                // is then recloned so it starts from the restored state.
                originalConstraintSet!!.applyTo(constraintLayout)
                constraintSet.clone(constraintLayout)
                constraintSet.applyTo(constraintLayout)
            }

            // Resets the default, because configureForAlert switches the timestamp gravity to
            // START.
            timestampLabel.gravity = Gravity.END
            configureForBase(context)

            // Any type other than the four named ones is laid out as an alert.
            when (eventData!!.eventType) {
                "message" -> configureForMessage(context)
                "alert" -> configureForAlert(context)
                "report" -> configureForReport(context)
                "trigger" -> configureForTrigger(context)
                else -> configureForAlert(context)
            }
        }

        /**
         * Shows no text without a timestamp, the sending text for a message with status 3, or
         * otherwise the time. A timestamp from today reads like "3:05 PM". An older one uses the
         * "M/d/yy, h:mm a" pattern, which puts the month, day and two-digit year before the time.
         */
        fun updateDate(context: Context) {
            if (eventData == null || eventData!!.timestamp == null) {
                timestampLabel.text = ""
                return
            }

            if (eventData is ECMessageEventData && (eventData as ECMessageEventData).sendingStatus == 3) {
                timestampLabel.text = context.getString(R.string.text_sending)
                return
            }

            if (DateUtils.isToday(eventData!!.timestamp.time)) {
                timestampLabel.text = DateFormat.format("h:mm a", eventData!!.timestamp)
            } else {
                timestampLabel.text = DateFormat.format("M/d/yy, h:mm a", eventData!!.timestamp)
            }
        }
    }
}
