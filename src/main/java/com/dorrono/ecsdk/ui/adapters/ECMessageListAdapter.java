/*
 * Feeds a ListView with events. getView reuses row views whose tag is a MessageHolder, binds the
 * event at that position, and then restores the row's check state from a position-keyed
 * SparseBooleanArray. Selection is by position, so switching editing mode and deleting both go
 * through clearSelectedItems, which also calls notifyDataSetChanged. The adapter keeps the
 * caller's list itself rather than a copy, so deleteItems removes from that list too. Each holder
 * fills its row from one event, choosing title, sender, thumbnail and reply action by the event's
 * type and fields.
 */
package com.dorrono.ecsdk.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECEventData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.api.model.event.ECTriggerEventData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.databinding.ViewListAlertBinding;
import com.dorrono.ecsdk.ui.events.ECReplyMessageEvent;
import com.dorrono.ecsdk.ui.ui.ECUIElementColor;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECUtils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the classic message list (layout view_list_alert). In editing mode each row shows a
 * check box; selection is kept by position.
 */
public class ECMessageListAdapter extends BaseAdapter {

    private final FragmentActivity mActivity;
    private final List<ECEventBaseData> mMessages;
    /**
     * Only selected positions are stored; a missing key reads as false.
     */
    private final SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private boolean mEditing;

    public ECMessageListAdapter(FragmentActivity activity, List<ECEventBaseData> messages, boolean editing) {
        mActivity = activity;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        mMessages = messages != null ? messages : new ArrayList<>();
        mEditing = editing;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public ECEventBaseData getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        // A recycled view without a MessageHolder tag cannot be rebound, so a fresh row is
        // inflated in its place.
        if (convertView == null || !(convertView.getTag() instanceof MessageHolder)) {
            ViewListAlertBinding binding = ViewListAlertBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            holder = new MessageHolder(binding);
            convertView = binding.getRoot();
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        holder.bind(mActivity, getItem(position), mEditing);
        // Must follow bind: a recycled row still carries the previous row's check mark and
        // highlight until this resets them from the selection map.
        holder.setChecked(mSelectedPositions.get(position, false));
        return convertView;
    }

    public void setEditing(boolean editing) {
        mEditing = editing;
        // Drops the selection and, through its notifyDataSetChanged, redraws every row so the
        // check boxes appear or vanish.
        clearSelectedItems();
    }

    /**
     * Does not notify the adapter, so visible rows pick up the change only on their next getView
     * or when the caller updates the holder.
     */
    public void selectItem(int position, boolean selected) {
        if (selected) {
            mSelectedPositions.put(position, true);
        } else {
            mSelectedPositions.delete(position);
        }
    }

    public void clearSelectedItems() {
        mSelectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Deletes the messages from the database and from the list.
     */
    public void deleteItems(List<ECEventBaseData> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Works on a snapshot of the argument, so the database call and removeAll see the same
        // events.
        List<ECEventBaseData> toDelete = new ArrayList<>(messages);
        ECDBLoader.getInstance(mActivity).deleteMessages(toDelete);
        mMessages.removeAll(toDelete);
        // Removing rows shifts the positions after them, so the old selection no longer matches
        // and is dropped.
        clearSelectedItems();
    }

    /**
     * View holder of one row, kept as the row view's tag.
     */
    public static class MessageHolder {

        /**
         * The event last bound; the reply listener and updateDate read it, which is why bind sets
         * it first.
         */
        public ECEventBaseData eventData;

        private final ViewListAlertBinding binding;
        private boolean checked;

        MessageHolder(ViewListAlertBinding binding) {
            this.binding = binding;
        }

        void bind(Context context, ECEventBaseData event, boolean editing) {
            eventData = event;

            binding.checkBox.setVisibility(editing ? View.VISIBLE : View.GONE);
            // Not clickable, so taps fall through to the row instead of flipping the box apart
            // from the adapter's selection.
            binding.checkBox.setClickable(false);

            String title = titleFor(context, event);
            binding.rowTitleTv.setText(title);
            // INVISIBLE rather than GONE, so an empty title still takes its space in the layout.
            binding.rowTitleTv.setVisibility(title.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            // Unread rows are shown in bold.
            binding.rowTitleTv.setTypeface(null, event.viewedTimestamp == null ? Typeface.BOLD : Typeface.NORMAL);

            binding.rowDetailTv.setText(event.message != null ? event.message.trim() : "");

            String sender = event.authorName != null ? event.authorName : context.getString(R.string.author_unknown);
            // Anonymous messages never show the author, even when authorName is set; this text
            // comes from the core SDK's resources, not this module's.
            if (event instanceof ECMessageEventData && ((ECMessageEventData) event).anonymous) {
                sender = context.getString(com.dorrono.ecsdk.R.string.event_author_anonymous);
            }
            binding.rowSenderTv.setText(sender);

            String typeName = event instanceof ECReportEventData ? ((ECReportEventData) event).typeName : null;
            setTextOrHide(binding.rowTypeTv, typeName);

            // Only the first location's name is shown; an empty list or a null first entry hides
            // the field.
            String location = event.locations != null && !event.locations.isEmpty() && event.locations.get(0) != null
                    ? event.locations.get(0).name : null;
            setTextOrHide(binding.rowLocationTv, location);

            // A single event is not a thread: a count of 3 shows "3", while 1 or 0 hides the
            // field.
            setTextOrHide(binding.rowThreadTv, event.threadCount > 1 ? String.valueOf(event.threadCount) : null);
            binding.threadArrow.setVisibility(event.thread != null ? View.VISIBLE : View.GONE);

            // One accent colour from the event tints the date, the date icon, the author icon and
            // the thread arrow alike.
            ECUIElementColor colors = ECUIUtils.accentAndTextColor(context, event);
            binding.rowDateTv.setTextColor(colors.bgColor);
            binding.rowDateIconIv.setColorFilter(colors.bgColor);
            binding.rowAuthorIconIv.setColorFilter(colors.bgColor);
            binding.threadArrow.setColorFilter(colors.bgColor);

            bindMedia(context, event);
            bindOptions(event, editing);
            updateDate();
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
            binding.checkBox.setChecked(checked);
            // Selected rows get the selection background; others go transparent, so a reused row
            // loses an old highlight.
            int background = checked
                    ? ContextCompat.getColor(binding.getRoot().getContext(), R.color.ec_c_alert_list_selection_background)
                    : ContextCompat.getColor(binding.getRoot().getContext(), R.color.transparent);
            binding.rowInnerContainer.setBackgroundColor(background);
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Shows the event's age, e.g. "5 min. ago".
         */
        public void updateDate() {
            // A missing timestamp leaves the date blank instead of failing on getTime.
            if (eventData == null || eventData.timestamp == null) {
                binding.rowDateTv.setText("");
                return;
            }
            // Measured against ECUtils.getGMTDateTime rather than the system clock, with second
            // resolution, so an event under a minute old shows its seconds.
            binding.rowDateTv.setText(DateUtils.getRelativeTimeSpanString(eventData.timestamp.getTime(),
                    ECUtils.getGMTDateTime().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
        }

        /**
         * The first matching type wins. Alerts use their title, and triggers use their type name
         * or a name looked up from typeId. Messages and reports use a fixed text chosen by
         * escanner. Any other type gets an empty title, which bind hides.
         */
        private static String titleFor(Context context, ECEventBaseData event) {
            if (event instanceof ECAlertEventData) {
                return ((ECAlertEventData) event).title != null ? ((ECAlertEventData) event).title : "";
            }
            if (event instanceof ECTriggerEventData) {
                ECTriggerEventData trigger = (ECTriggerEventData) event;
                return trigger.typeName != null ? trigger.typeName : ECUIUtils.getTriggerName(context, trigger.typeId);
            }
            if (event instanceof ECMessageEventData) {
                // An outgoing event still at id 0 gets the not-sent text in front of its title.
                String prefix = !event.incoming && event.id == 0 ? context.getString(R.string.event_not_sent) + " " : "";
                String title;
                if (event instanceof ECReportEventData) {
                    title = context.getString(event.escanner ? R.string.event_incoming_report : R.string.event_my_report_title);
                } else {
                    title = context.getString(event.escanner ? R.string.event_incoming_message : R.string.event_my_report_title);
                }
                return prefix + title;
            }
            return "";
        }

        private void bindMedia(Context context, ECEventBaseData event) {
            ImageView icon = binding.rowIconIv;
            // A recycled icon may still carry the tint of a video, audio or placeholder icon,
            // which would otherwise colour a loaded photo.
            icon.clearColorFilter();
            List<ECMediaData> media = event.media;
            // The stack marker shows from two media on; INVISIBLE keeps its space otherwise.
            binding.rowIconMultiIv.setVisibility(media != null && media.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            ECMediaData first = media != null && !media.isEmpty() ? media.get(0) : null;
            // Only the first media item decides the icon, in this order: video, audio, a local
            // file that still exists, a remote url, then the profile placeholder. Types match
            // ignoring case, so "VIDEO" counts as video, and a local path whose file is gone falls
            // through to the url.
            if (first != null && "video".equalsIgnoreCase(first.type)) {
                icon.setImageResource(R.drawable.ic_has_video);
                icon.setColorFilter(ContextCompat.getColor(context, R.color.ec_c_icon));
            } else if (first != null && "audio".equalsIgnoreCase(first.type)) {
                icon.setImageResource(R.drawable.ic_media_audio);
                icon.setColorFilter(ContextCompat.getColor(context, R.color.ec_c_icon));
            } else if (first != null && first.localUrl != null && new File(first.localUrl).exists()) {
                Picasso.get().load(new File(first.localUrl)).placeholder(R.drawable.image_placeholder)
                        .fit().centerInside().into(icon);
            } else if (first != null && first.url != null) {
                Picasso.get().load(first.url).placeholder(R.drawable.image_placeholder)
                        .fit().centerInside().into(icon);
            } else {
                icon.setImageResource(R.drawable.ic_main_action_profile);
                icon.setColorFilter(ContextCompat.getColor(context, R.color.ec_c_list_image_placeholder));
            }
        }

        /**
         * The reply action shows on rows the user may reply to, outside editing mode.
         */
        private void bindOptions(ECEventBaseData event, boolean editing) {
            // Reply needs all three: not editing, allowReply set, and an ECEventData; share and
            // delete never show in this list.
            boolean canReply = !editing && event.allowReply && event instanceof ECEventData;
            binding.rowOptionsContainer.getRoot().setVisibility(canReply ? View.VISIBLE : View.GONE);
            binding.rowOptionsContainer.rowOptionShare.setVisibility(View.GONE);
            binding.rowOptionsContainer.rowOptionDelete.setVisibility(View.GONE);
            binding.rowOptionsContainer.rowOptionReply.setVisibility(canReply ? View.VISIBLE : View.GONE);
            // The holder travels as the button's tag, so the click reads the event bound at click
            // time and posts a reply event on the default EventBus.
            binding.rowOptionsContainer.rowOptionReply.setTag(this);
            binding.rowOptionsContainer.rowOptionReply.setOnClickListener(view -> {
                MessageHolder holder = (MessageHolder) view.getTag();
                if (holder.eventData instanceof ECEventData) {
                    EventBus.getDefault().post(new ECReplyMessageEvent((ECEventData) holder.eventData));
                }
            });
        }

        private static void setTextOrHide(TextView view, String text) {
            // Null and empty text both hide the view with GONE, freeing its space.
            if (text == null || text.isEmpty()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            }
        }
    }
}
