/*
 * Binds a list of media items to rows, each showing a round thumbnail, a type badge and a clear
 * button. getView reuses rows through a MediaHolder kept in the row's tag, then loads the image
 * that fits the item's type. Photos and audio go through Picasso with a circle transform. Videos
 * get a thumbnail built on the calling thread and clipped by getRoundedShape. Clicking clear
 * removes the item from the list shared with ArrayAdapter, refreshes the rows and posts an
 * ECAdapterUpdateEvent on the default EventBus.
 */
package com.dorrono.ecsdk.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.events.ECAdapterUpdateEvent;
import com.dorrono.ecsdk.ui.ui.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ECDetailMediaAdapter extends ArrayAdapter<ECMediaData> {
    Context context;
    int layoutResourceId;
    List<ECMediaData> data;
    int mItemWidth;

    int mItemHeight;

    public ECDetailMediaAdapter(Context context, int layoutResourceId, List<ECMediaData> data, int itemWidth) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        mItemWidth = itemWidth;
        // Height is set equal to width, so photos are resized to an itemWidth square before the
        // center crop.
        mItemHeight = itemWidth;
    }

    /**
     * Stretches the whole source bitmap into a media column sized ARGB_8888 bitmap and keeps only
     * a circle. For a 100x80 column the centre is (49.5, 39.5) and the radius is 40, so the
     * corners stay transparent. The source aspect ratio is not preserved.
     */
    public Bitmap getRoundedShape(Context context, Bitmap bitmap) {

        int oWidth = (int) context.getResources().getDimension(R.dimen.media_column_width);
        int oHeight = (int) context.getResources().getDimension(R.dimen.media_column_height);
        Bitmap output = Bitmap.createBitmap(oWidth,
                oHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Path path = new Path();
        path.addCircle(((float) oWidth - 1) / 2,
                ((float) oHeight - 1) / 2,
                (Math.min(((float) oWidth),
                        ((float) oHeight)) / 2),
                Path.Direction.CCW);

        // The clip has to be set before drawing; otherwise the full rectangle would be painted.
        canvas.clipPath(path);

        canvas.drawBitmap(
                bitmap,
                new Rect(0,
                        0,
                        bitmap.getWidth(),
                        bitmap.getHeight()),
                new Rect(0,
                        0,
                        oWidth,
                        oHeight),
                null);

        return output;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaHolder holder;

        // A new row is inflated and gets a fresh holder. A recycled row keeps its holder, which is
        // pointed at this position's item.
        if (convertView == null) {
            // The context is cast to Activity here, so the adapter must be built with an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new MediaHolder(convertView, getItem(position));
            convertView.setTag(holder);
        } else {
            holder = (MediaHolder) convertView.getTag();
            holder.hMedia = getItem(position);

        }
        // The listener reads the holder from the tag at click time, so it removes the item the row
        // shows then, not the one it showed when it was first built.
        holder.hClearMedia.setTag(holder);
        holder.hClearMedia.setOnClickListener(v -> {
            MediaHolder tempHolder = (MediaHolder) v.getTag();

            if (tempHolder != null && tempHolder.hMedia != null) {
                // data is the same list the adapter was built on, so notifyDataSetChanged then
                // shows the shorter list. remove drops the first element that equals the item.
                data.remove(tempHolder.hMedia);
                notifyDataSetChanged();
                EventBus.getDefault().post(new ECAdapterUpdateEvent());
            }
        });
        // A photo still loading for the row's previous item must not land on this one.
        Picasso.get().cancelRequest(holder.hMediaIcon);
        // An item with no url shows the launcher icon.
        if (holder.hMedia.url == null) {
            holder.hMediaIcon.setImageResource(R.drawable.ic_launcher);
        } else {
            try {
                // The type match ignores case. A null type throws here, and the catch below shows
                // the launcher icon instead.
                if (holder.hMedia.type.equalsIgnoreCase("photo")) {
                    Picasso.get().load(holder.hMedia.url).placeholder(R.drawable.image_placeholder)
                            .resize(mItemWidth, mItemHeight)
                            .centerCrop()
                            .transform(new CircleTransform())
                            .into(holder.hMediaIcon);
                    holder.hMediaTypeIcon.setVisibility(View.GONE);
                } else if (holder.hMedia.type.equalsIgnoreCase("video")) {
                    // The url is read as a local file path, and the thumbnail is made on the
                    // calling thread. If the result is null, getRoundedShape throws on getWidth,
                    // and the catch shows the launcher icon.
                    Bitmap ThumbImage = ThumbnailUtils.createVideoThumbnail(holder.hMedia.url,
                            MediaStore.Images.Thumbnails.MICRO_KIND);
                    Bitmap roundedThumb = getRoundedShape(context, ThumbImage);
                    holder.hMediaIcon.setImageBitmap(roundedThumb);
                    holder.hMediaTypeIcon.setVisibility(View.VISIBLE);
                } else if (holder.hMedia.type.equalsIgnoreCase("audio")) {
                    holder.hMediaTypeIcon.setVisibility(View.VISIBLE);
                    Picasso.get().load(R.drawable.ic_media_audio).placeholder(R.drawable.image_placeholder)
                            .resize(context.getResources()
                                            .getDimensionPixelSize(R.dimen.media_column_width),
                                    context.getResources()
                                            .getDimensionPixelSize(R.dimen.media_column_height))
                            .centerInside().transform(new CircleTransform()).into(holder.hMediaIcon);
                }
            } catch (Exception e) {
                Timber.e(e.getMessage());
                holder.hMediaIcon.setImageResource(R.drawable.ic_launcher);
            }
        }

        return convertView;
    }

    /**
     * Holds a row's three views, looked up once, plus the item the row currently shows.
     */
    public static class MediaHolder {
        public ECMediaData hMedia;
        ImageView hMediaIcon;
        ImageView hClearMedia;
        ImageView hMediaTypeIcon;

        public MediaHolder(View convertView, ECMediaData media) {
            hMedia = media;
            hMediaIcon = convertView.findViewById(R.id.mediaImageButton);
            hClearMedia = convertView.findViewById(R.id.clear_media);
            hMediaTypeIcon = convertView.findViewById(R.id.media_type_icon);
        }

    }

}
