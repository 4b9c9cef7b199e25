/*
 * Renders a list of event rows (messages, reports, triggers, alerts and chats) in a RecyclerView
 * and handles marking them read, starring, selecting and deleting them. The adapter keeps its own
 * mutable copy of the events in `data`, plus a sparse set of selected event ids. onBindViewHolder
 * wires the click, context-menu and delete handlers, then passes the event to the ViewHolder. The
 * holder's configureForEvent fills the shared fields through configureForBase before a
 * type-specific branch sets the title. Edit mode, switched with setEditing, turns a tap from
 * opening an event into toggling its selection, and read and starred changes are saved through
 * ECDBLoader.
 */
package com.dorrono.ecsdk.ui.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.text.format.DateUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorrono.ecsdk.ECSDKConfig
import com.dorrono.ecsdk.api.model.event.ECAlertEventData
import com.dorrono.ecsdk.api.model.event.ECEventBaseData
import com.dorrono.ecsdk.api.model.event.ECEventData
import com.dorrono.ecsdk.api.model.event.ECMessageEventData
import com.dorrono.ecsdk.api.model.event.ECReportEventData
import com.dorrono.ecsdk.api.model.event.ECTriggerEventData
import com.dorrono.ecsdk.database.ECDBLoader
import com.dorrono.ecsdk.ui.R
import com.dorrono.ecsdk.ui.events.ECReplyMessageEvent
import com.dorrono.ecsdk.ui.ui.ECUIElementColor
import com.dorrono.ecsdk.ui.utility.ECUIUtils
import com.dorrono.ecsdk.utils.ECNotificationUtils
import com.dorrono.ecsdk.utils.ECOrganizationHelper
import com.dorrono.ecsdk.utils.ECUtils
import com.squareup.picasso.Picasso

import java.io.File
import java.util.Date

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * eventList only seeds `data` at construction and later changes go through update or the delete
 * paths. The listener runs on every row tap, in edit mode and outside it.
 */
class ECThreadListAdapter(private val eventList: List<ECEventBaseData>, val context: Context, private val listener: (ECEventBaseData) -> Unit?) : RecyclerView.Adapter<ECThreadListAdapter.ViewHolder>() {

    /**
     * Working list the rows are drawn from. Deletions remove from this list, never from the
     * constructor's list, and update replaces it with a fresh copy.
     */
    var data: MutableList<ECEventBaseData> = eventList.toMutableList()

    /**
     * When true, a tap toggles selection and checkboxes are shown. It is set only through
     * setEditing, which also clears the selection.
     */
    private var isEditing = false

    /**
     * Keys are event ids, not adapter positions, so a selection survives removals and reordering.
     * Deselection deletes the key, so every key present maps to true.
     */
    private val mSelectedItemsIds: SparseBooleanArray = SparseBooleanArray()

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The first event is the fallback when position is past the end of data; the out-of-range
        // error is only logged.
        var event = data[0]
        try {
            event = data[position]
        } catch (e: IndexOutOfBoundsException) {
            Timber.e(e)
        }
        // Stored on the holder because the context menu and delete listeners read the holder, not
        // the captured event.
        holder.eventData = event
        //Item clicked
        holder.itemView.setOnClickListener { view ->
            if (isEditing) {
                // In edit mode a tap flips whether the event id is in the set and repaints this
                // row at once through setChecked, without a rebind.
                if (mSelectedItemsIds.indexOfKey(event.id) >= 0) {
                    mSelectedItemsIds.delete(event.id)
                    selectItem(event.id, false)
                    holder.setChecked(false)
                } else {
                    selectItem(event.id, true)
                    holder.setChecked(true)
                }
                // The listener runs after the set has changed, so getSelectedItems already
                // reflects this tap.
                listener(event)
            } else {
                // Outside edit mode, only the first tap stamps the current time as viewed and
                // saves the event. Later taps keep the original viewed time.
                if (event.viewedTimestamp == null) {
                    event.viewedTimestamp = Date()
                    if (ECDBLoader.getInstance(context) != null) {
                        ECDBLoader.getInstance(context)?.saveMessage(event)
                    }
                }
                listener(event)
            }
        }


        // row context menu
        holder.itemView.setOnCreateContextMenuListener { menu, view, info ->

            val isSaved = holder.eventData?.saved
            // Labels are worked out when the menu opens, from the holder's current eventData, so
            // they reflect toggles made earlier from the same menu.
            val isSavedMessageString = if (isSaved == true) {
                view.context.getString(R.string.MARK_UNSTAR)
            } else {
                view.context.getString(R.string.MARK_STAR)
            }
            // toggleSaved flips the flag on this event and passes the whole thread to starThread.
            menu?.add(isSavedMessageString)?.setOnMenuItemClickListener { item ->
                holder.toggleSaved(view.context)
                return@setOnMenuItemClickListener true
            }
            // The label depends only on viewedTimestamp; toggleRead checks the data again when the
            // item is chosen.
            val isUnreadMessageString = if (holder.eventData?.viewedTimestamp != null) {
                view.context.getString(R.string.MARK_UNREAD)
            } else {
                view.context.getString(R.string.MARK_READ)
            }
            menu?.add(isUnreadMessageString)?.setOnMenuItemClickListener { item ->
                holder.toggleRead(view.context)
                return@setOnMenuItemClickListener true
            }
        }

        if (isEditing) {
            holder.checkBox.visibility = View.VISIBLE
        } else {
            holder.checkBox.visibility = View.GONE
        }
        // The checkbox never takes taps itself. The row click listener drives its state through
        // setChecked.
        holder.checkBox.isClickable = false
        holder.checkBox.isEnabled = isEditing

        // The holder is kept as the view's tag so the click finds the event bound at click time,
        // not the one captured at this bind.
        holder.deleteOption.tag = holder
        // Delete starts disabled, and setOptionButtonsClickable(false) at the end of the bind
        // keeps it off. Calling setOptionButtonsClickable(true) on the holder is the way to enable
        // it.
        holder.deleteOption.isEnabled = false
        holder.deleteOption.isClickable = false
        holder.deleteOption.setOnClickListener { view ->
            val itemHolder = view.tag as ViewHolder
            if (itemHolder.eventData != null) {
                // deleteMessages takes a list, so the single event is wrapped. The row is removed
                // from the database first, then from data, and every row is redrawn.
                val eventList: ArrayList<ECEventBaseData> = arrayListOf()
                itemHolder.eventData?.let { eventList.add(it) }
                ECDBLoader.getInstance(context).deleteMessages(eventList)
                data.remove(itemHolder.eventData)
                notifyDataSetChanged()
            }
        }

        // Checked state comes from the id set, so a recycled holder shows the selection of its new
        // event, not its previous one.
        holder.setChecked(mSelectedItemsIds.indexOfKey(event.id) >= 0)
        // configureForEvent sets eventData again and fills the views. configureRowActions then
        // wires reply and share, and the option buttons are disabled last.
        holder.configureForEvent(context, event)
        holder.configureRowActions()
        holder.setOptionButtonsClickable(false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without attaching, because the RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_thread_list_item, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Replaces the working list with a copy. The selection set is kept, so ids still present in
     * the new list stay selected.
     */
    fun update(eventList: List<ECEventBaseData>) {
        data = eventList.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Every switch, on or off, drops the selection and redraws all rows so the checkboxes appear
     * or hide.
     */
    fun setEditing(isEditingIn: Boolean) {
        isEditing = isEditingIn
        clearSelectedItems()
    }

    /**
     * Null does nothing. Matching events are removed from the database and from data by equality.
     * The whole selection is cleared, not only the deleted ids.
     */
    fun deleteItems(deleteMessages: List<ECEventBaseData>?) {
        if (deleteMessages != null) {
            ECDBLoader.getInstance(context).deleteMessages(deleteMessages)
            data.removeAll(deleteMessages)
            mSelectedItemsIds.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * The redraw is needed so that visible rows lose their checked background.
     */
    fun clearSelectedItems() {
        mSelectedItemsIds.clear()
        notifyDataSetChanged()
    }

    /**
     * Updates only the id set. The caller repaints the row, as onBindViewHolder does with
     * holder.setChecked right after.
     */
    fun selectItem(eventId: Int, selected: Boolean) {
        if (selected) {
            mSelectedItemsIds.put(eventId, true)
        } else {
            mSelectedItemsIds.delete(eventId)
        }
    }

    /**
     * Walks the set in ascending key order, so the result is ordered by event id, not by list
     * position, and ids with no event left in data are skipped. Example: with ids {3, 7} selected
     * and data holding only event 3, the result is [event 3].
     */
    fun getSelectedItems(): ArrayList<ECEventBaseData> {
        if (mSelectedItemsIds.size() == 0) return ArrayList()
        val arr = ArrayList<ECEventBaseData>()
        for (i in 0 until mSelectedItemsIds.size()) {
            val key = mSelectedItemsIds.keyAt(i)
            val value = mSelectedItemsIds.valueAt(i)
            if (value) {
                val item = data.find {it.id == key}
                item?.let {arr.add(item)}
            }
        }
        return arr
    }

    /**
     * Looks each view up once and holds the bound event and its checked flag. Every configure
     * method reads eventData, so configureForEvent must run before the others.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {

        var eventData: ECEventBaseData? = null
        /**
         * Mirrors the selection for this row only. The adapter's id set is the source and is
         * pushed in through setChecked on each bind.
         */
        private var isChecked: Boolean = false
        var cardView: CardView = itemView.findViewById(R.id.cardView)
        val imgIcon: ImageView = itemView.findViewById(R.id.row_icon_iv)
        val detailLabel: TextView = itemView.findViewById(R.id.row_detail_tv)
        val titleLabel: TextView = itemView.findViewById(R.id.row_title_tv)
        val dateLabel: TextView = itemView.findViewById(R.id.row_date_tv)
        val orgLabel: TextView = itemView.findViewById(R.id.row_org_tv)
        val orgIcon: ImageView = itemView.findViewById(R.id.row_author_icon_iv)
        val senderLabel: TextView = itemView.findViewById(R.id.row_sender_tv)
        val senderIcon: ImageView = itemView.findViewById(R.id.row_sender_icon_iv)
        var replyOption: ImageView = itemView.findViewById(R.id.row_option_reply)
        var shareOption: ImageView = itemView.findViewById(R.id.row_option_share)
        var deleteOption: ImageView = itemView.findViewById(R.id.row_option_delete)
        var multiImageIcon: ImageView = itemView.findViewById(R.id.row_icon_multi_iv)
        var rowInnerContainer: RelativeLayout = itemView.findViewById(R.id.row_inner_container)
        var checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        var chevronIcon: ImageView = itemView.findViewById(R.id.thread_arrow)
        val unreadIcon: ImageView = itemView.findViewById(R.id.unread_iv)
        val savedIcon: ImageView = itemView.findViewById(R.id.saved_iv)
        val titleContainer: LinearLayout = itemView.findViewById(R.id.cardView_title_ll)

        /**
         * configureForBase resets the shared fields first, then one branch sets the title. Any
         * type not listed goes through the alert branch.
         */
        fun configureForEvent(context: Context, event: ECEventBaseData) {
            eventData = event
            configureForBase(context)
            // Set again on each bind; openImage reads eventData when tapped, so it previews the
            // event bound at that moment.
            imgIcon.setOnClickListener { openImage() }
            when (eventData?.eventType) {
                "message" -> configureForMessage(context)
                "report" -> configureForReport(context)
                "trigger" -> configureForTrigger(context)
                "alert" -> configureForAlert(context)
                "chat" -> configureForChat(context)
                else -> configureForAlert(context)
            }
            // One accent is picked per event, and its bgColor is used as the text and tint color
            // for the date, organization, sender and chevron.
            val colorSet: ECUIElementColor = ECUIUtils.accentAndTextColor(context, eventData)
            dateLabel.setTextColor(colorSet.bgColor)
            orgLabel.setTextColor(colorSet.bgColor)
            senderLabel.setTextColor(colorSet.bgColor)
            senderIcon.setColorFilter(colorSet.bgColor)
            orgIcon.setColorFilter(colorSet.bgColor)
            chevronIcon.setColorFilter(colorSet.bgColor)
        }

        /**
         * Previews only the first media item. Nothing happens when media is null or empty.
         */
        fun openImage() {
            if (eventData?.media != null) {
                if (!eventData?.media!!.isEmpty()) {
                    eventData?.media!![0].let { media ->
                        ECUIUtils.previewMedia(imgIcon.context, media)

                    }
                }
            }
        }

        /**
         * A row counts as unread when it has a timestamp but no viewedTimestamp. An event without
         * a timestamp never shows the unread icon.
         */
        fun configureForBase(context: Context) {
            when {
                eventData?.viewedTimestamp == null && eventData?.timestamp != null -> {
                    unreadIcon.visibility = View.VISIBLE
                    // Runs on every bind of an unread row, so scrolling such a row into view
                    // dismisses its notification.
                    clearNotificationIfExists(context)
                }
                else -> {
                    unreadIcon.visibility = View.GONE
                }
            }
            if (eventData!!.saved) {
                savedIcon.visibility = View.VISIBLE
            } else {
                savedIcon.visibility = View.GONE
            }
            // The detail is shown when there is a message or more than one media item. Example:
            // message null with two media items leaves the label visible with empty text.
            if (eventData?.message != null || eventData?.media != null && eventData?.media!!.size > 1) {
                detailLabel.visibility = View.VISIBLE
                val detailText = if (eventData!!.message != null) eventData?.message else ""
                detailLabel.text = detailText?.trim()
            } else {
                detailLabel.visibility = View.GONE
            }
            // An unknown organization gives an empty name. configureForMessage may later overwrite
            // it with the anonymous label.
            val org = ECOrganizationHelper.getOrganization(context, eventData?.organizationId)
            orgLabel.text = org?.name ?: ""
            // Sender, reply and share are hidden here; only configureForReport shows the sender
            // again, for incoming reports.
            senderLabel.visibility = View.GONE
            senderIcon.visibility = View.GONE
            updateDate()
            replyOption.visibility = View.GONE
            shareOption.visibility = View.GONE
            configureMedia(context)
        }

        /**
         * INVISIBLE, unlike GONE, keeps the title's space in the layout when an alert has no
         * title.
         */
        fun configureForAlert(context: Context) {
            val alertEventData: ECAlertEventData = eventData as ECAlertEventData
            if (alertEventData.title != null) {
                titleLabel.visibility = View.VISIBLE
                titleLabel.text = alertEventData.title
            } else {
                titleLabel.visibility = View.INVISIBLE
            }
        }

        @Suppress("UNUSED_PARAMETER")
        fun configureForChat(context: Context?) {
            // Chat rows have no title; hiding it keeps a recycled row's title from showing.
            titleLabel.visibility = View.INVISIBLE
        }

        /**
         * An event with id 0 gets the event_not_sent prefix, plus its retry count when debug is
         * on. Example: debug on and retryCount 2 gives the not-sent text, then " 2 ", then the
         * type title.
         */
        fun configureForMessage(context: Context) {
            if (eventData != null) {
                val messageData: ECMessageEventData = eventData as ECMessageEventData
                val prefix = when {
                    messageData.id == 0 -> {
                        context.getString(R.string.event_not_sent) + if (ECSDKConfig.getIsDebug()) {
                            " " + eventData!!.retryCount
                        } else {
                            ""
                        } + " "
                    }
                    else -> {
                        ""
                    }
                }
                // escanner true picks the incoming-message title; false and null both use the
                // my-report title.
                val typeTitle = when (eventData?.escanner) {
                    true -> {
                        context.getString(R.string.event_incoming_message)
                    }
                    false -> {
                        context.getString(R.string.event_my_report_title)
                    }
                    null -> {
                        context.getString(R.string.event_my_report_title)
                    }
                }
                val title = prefix + typeTitle
                when {
                    title.isNotEmpty() -> {
                        titleLabel.visibility = View.VISIBLE
                        titleLabel.text = title
                    }
                    else -> {
                        titleLabel.visibility = View.INVISIBLE
                    }
                }
                // Replaces the organization name that configureForBase set.
                if (messageData.anonymous) {
                    orgLabel.text = context.getString(com.dorrono.ecsdk.R.string.event_author_anonymous)
                }
            } else {
                titleLabel.visibility = View.INVISIBLE
            }
        }

        /**
         * Uses the same not-sent prefix rule as messages. Incoming reports also show who sent
         * them.
         */
        fun configureForReport(context: Context) {
            if (eventData != null) {
                val report: ECReportEventData = eventData as ECReportEventData
                val prefix = when {
                    report.id == 0 -> {
                        context.getString(R.string.event_not_sent) + if (ECSDKConfig.getIsDebug()) {
                            " " + eventData!!.retryCount
                        } else {
                            ""
                        } + " "
                    }
                    else -> {
                        ""
                    }
                }
                val typeTitle = when (eventData?.escanner) {
                    true -> {
                        context.getString(R.string.event_incoming_report)
                    }
                    false -> {
                        context.getString(R.string.event_my_report_title)
                    }
                    else -> {
                        context.getString(R.string.event_my_report_title)
                    }
                }
                val title = prefix + typeTitle
                // The sender is authorName, or the unknown-author text when it is null. The
                // anonymous flag overrides both.
                if (eventData!!.escanner) {
                    senderLabel.visibility = View.VISIBLE
                    senderIcon.visibility = View.VISIBLE
                    if (eventData?.authorName != null) {
                        senderLabel.text = eventData?.authorName
                    } else {
                        senderLabel.text = context.getString(R.string.author_unknown)
                    }
                    if (report.anonymous) {
                        senderLabel.text = context.getString(com.dorrono.ecsdk.R.string.event_author_anonymous)
                    }
                } else {
                    senderLabel.visibility = View.GONE
                    senderIcon.visibility = View.GONE
                }
                titleLabel.visibility = if (title.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                titleLabel.text = title


            } else {
                titleLabel.visibility = View.INVISIBLE
            }
        }

        fun configureForTrigger(context: Context?) {
            val triggerData: ECTriggerEventData = eventData as ECTriggerEventData
            // typeName wins when present; otherwise the name is looked up from typeId.
            val text = triggerData.typeName ?: ECUIUtils.getTriggerName(context, triggerData.typeId)
            titleLabel.visibility = if (text.isEmpty()) View.INVISIBLE else View.VISIBLE
            titleLabel.text = text
        }

        /**
         * Only the first media item is drawn. A photo tries the local file, then the remote url,
         * then the placeholder icon. A video tries a local thumbnail made during bind, then a
         * remote thumbnail loaded later.
         */
        fun configureMedia(context: Context) {
            // Reset first because the holder may still show the previous row's extra-image marker,
            // tint or a photo still loading.
            multiImageIcon.visibility = View.INVISIBLE
            // Clears the placeholder tint that an earlier bind may have set.
            imgIcon.setColorFilter(0)
            ImageViewCompat.setImageTintList(imgIcon, null)
            // Cancels any Picasso load still running for the earlier event so it cannot land in
            // this row.
            Picasso.get().cancelRequest(imgIcon)
            var mediaLoaded = false
            if (eventData?.media != null && eventData?.media!!.isNotEmpty()) {
                imgIcon.visibility = View.VISIBLE
                // The multi-image marker shows only when there is more than one media item.
                multiImageIcon.visibility = if (eventData?.media!!.size > 1) View.VISIBLE else View.INVISIBLE
                eventData?.media!![0].let { media ->
                    when (media.type) {
                        "photo" -> {
                            media.localUrl?.let {
                                val photoFile = File(it)
                                if (photoFile.exists()) {
                                    Picasso.get().load(photoFile)
                                            .placeholder(R.drawable.image_placeholder)
                                            .resize(context.resources.getDimensionPixelSize(R.dimen.message_list_report_column_width), context.resources.getDimensionPixelSize(R.dimen.message_list_report_column_width))
                                            .centerInside()
                                            .into(imgIcon)
                                    // Set once the request is issued, not when it finishes, so the
                                    // remote url is not also tried.
                                    mediaLoaded = true
                                }
                            }
                            media.url?.let {
                                if (!mediaLoaded) {
                                    Picasso.get().load(media.url)
                                            .placeholder(R.drawable.image_placeholder)
                                            .resize(context.resources.getDimensionPixelSize(R.dimen.message_list_report_column_width), context.resources.getDimensionPixelSize(R.dimen.message_list_report_column_width))
                                            .centerInside()
                                            .into(imgIcon)
                                    mediaLoaded = true
                                }
                            }
                            if (!mediaLoaded) {
                                imgIcon.setImageDrawable(context.getDrawable(R.drawable.ic_main_action_profile))
                                imgIcon.setColorFilter(AppCompatResources.getColorStateList(context, R.color.ec_c_list_image_placeholder).defaultColor)
                            }
                        }
                        "video" -> {
                            media.localUrl?.let {
                                // The thumbnail is made from the local file on the thread running
                                // this bind.
                                val thumb = ThumbnailUtils.createVideoThumbnail(media.localUrl, MediaStore.Images.Thumbnails.MINI_KIND)
                                imgIcon.setImageBitmap(thumb)
                                mediaLoaded = true
                            }

                            media.url?.let {
                                if (!mediaLoaded) {
                                    // The video icon shows tinted while the thumbnail is made off
                                    // the UI thread; it stays if extraction fails or returns null,
                                    // or if the row is bound to another event meanwhile.
                                    imgIcon.setImageResource(R.drawable.ic_has_video)
                                    ImageViewCompat.setImageTintList(imgIcon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.ec_c_icon)))
                                    // The event is checked by reference, so a rebind to any other
                                    // event object, even an equal one, counts as a change.
                                    val shownEvent = eventData
                                    ECUIUtils.loadRemoteVideoThumbnail(imgIcon, media.url) { eventData === shownEvent }
                                    mediaLoaded = true
                                }
                            }
                            // Neither source was usable, so the tinted placeholder icon is shown
                            // instead.
                            if (!mediaLoaded) {
                                imgIcon.setImageDrawable(context.getDrawable(R.drawable.ic_main_action_profile))
                                imgIcon.setColorFilter(AppCompatResources.getColorStateList(context, R.color.ec_c_list_image_placeholder).defaultColor)
                            }
                        }
                    }
                }
            } else {
                //No photo
                imgIcon.setImageDrawable(context.getDrawable(R.drawable.ic_main_action_profile))
                imgIcon.setColorFilter(AppCompatResources.getColorStateList(context, R.color.ec_c_list_image_placeholder).defaultColor)
            }
        }

        /**
         * Each button carries this holder as its tag and starts disabled, like delete.
         */
        fun configureRowActions() {
            replyOption.tag = this
            replyOption.isEnabled = false
            replyOption.isClickable = false
            replyOption.setOnClickListener {
                val holder = it.tag as ViewHolder
                val data = holder.eventData
                data?.let {

                    // The event is posted on the default EventBus as a reply request. It must be
                    // an ECEventData for the cast to succeed.
                    EventBus.getDefault().post(ECReplyMessageEvent(data as ECEventData))
                }
            }

            shareOption.tag = this
            shareOption.isEnabled = false
            shareOption.isClickable = false
            shareOption.setOnClickListener {
                val holder = it.tag as ViewHolder
                val data = holder.eventData

            }
        }

        /**
         * Switches delete, reply and share together, setting both enabled and clickable.
         */
        fun setOptionButtonsClickable(clickable: Boolean) {
            if (deleteOption != null) {
                deleteOption.isEnabled = clickable
                deleteOption.isClickable = clickable
            }
            if (replyOption != null) {
                replyOption.isEnabled = clickable
                replyOption.isClickable = clickable
            }
            if (shareOption != null) {
                shareOption.isEnabled = clickable
                shareOption.isClickable = clickable
            }
        }

        fun clearNotificationIfExists(ctx: Context?) {
            eventData?.let {
                // The event id is used as the notification id.
                ECNotificationUtils.clearNotification(ctx!!, it.id)
            }
        }

        fun setChecked(checked: Boolean) {
            isChecked = checked
            setCheckedView()
        }

        /**
         * A checked row colors both the inner container and the title strip with the selection
         * color, and an unchecked one makes both transparent. The checkbox mirrors the flag.
         */
        fun setCheckedView() {
            if (rowInnerContainer == null) {
                return
            }
            if (isChecked()) {
                rowInnerContainer.setBackgroundColor(ContextCompat.getColorStateList(rowInnerContainer.context, R.color.ec_c_alert_list_selection_background)!!.defaultColor)
                titleContainer.setBackgroundColor(ContextCompat.getColorStateList(rowInnerContainer.context, R.color.ec_c_alert_list_selection_background)!!.defaultColor)
            } else {
                rowInnerContainer.setBackgroundColor(rowInnerContainer.context.getColor(R.color.transparent))
                titleContainer.setBackgroundColor(rowInnerContainer.context.getColor(R.color.transparent))
            }
            checkBox.isChecked = isChecked()
        }

        fun isChecked(): Boolean {
            return isChecked
        }

        /**
         * Only flips the flag; setCheckedView must follow for the row to repaint.
         */
        fun toggle() {
            isChecked = !isChecked
        }

        fun updateDate() {
            if (eventData != null) {
                if (eventData!!.timestamp != null) {
                    // Relative time is measured against ECUtils.getGMTDateTime, not the device
                    // clock, at second resolution in the abbreviated form. Example: a timestamp 90
                    // seconds earlier than that reference gives an abbreviated one-minute-ago
                    // string.
                    val dateString = DateUtils.getRelativeTimeSpanString(eventData!!.timestamp.time, ECUtils.getGMTDateTime().time, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
                    dateLabel.text = dateString
                } else {
                    dateLabel.text = ""
                }
            }
        }

        /**
         * An unread event (no viewed time but a timestamp) becomes read with the current time. Any
         * other state has its viewed time cleared. The change is saved, and the icon is updated
         * without a rebind.
         */
        fun toggleRead(context: Context) {
            if (eventData!!.viewedTimestamp == null && eventData!!.timestamp != null) {
                eventData?.viewedTimestamp = Date()
                if (ECDBLoader.getInstance(context) != null) {
                    ECDBLoader.getInstance(context).saveMessage(eventData)
                }
                unreadIcon.visibility = View.GONE
            } else {
                eventData!!.viewedTimestamp = null
                if (ECDBLoader.getInstance(context) != null) {
                    ECDBLoader.getInstance(context).saveMessage(eventData)
                }
                unreadIcon.visibility = View.VISIBLE
            }
        }

        fun toggleSaved(context: Context) {
            // The new flag is set on this event and passed to starThread with the event's thread.
            // Then the star icon is updated directly.
            eventData!!.saved = !eventData!!.saved
            if (ECDBLoader.getInstance(context) != null) {
                ECDBLoader.getInstance(context)?.starThread(eventData!!.thread, eventData!!.saved)
            }
            if (eventData!!.saved) {
                savedIcon.visibility = View.VISIBLE
            } else {
                savedIcon.visibility = View.GONE
            }
        }

    }
}
