/*
 * Shows a list of media items as fixed-size thumbnails in a RecyclerView, each row with a delete
 * button and a media type badge. The adapter keeps the caller's list object and removes from it
 * directly when delete is tapped. It then notifies the row removal and posts an
 * ECAdapterUpdateEvent. Binding converts the stored dp size to pixels, prefers a local path over a
 * remote url, and loads a photo, a video frame or an audio icon into the same ImageView. It guards
 * against results meant for an earlier item of a recycled holder.
 */
package com.dorrono.ecsdk.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.events.ECAdapterUpdateEvent;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ECReportMediaAdapter extends RecyclerView.Adapter<ECReportMediaAdapter.MediaHolder> {

	/**
	 * Static constructor
	 *
	 * @param context  - current context
	 * @param rowLayout - layout for row
	 * @param data      - response object
	 * @return ECReportMediaAdapter object
	 */
	public static ECReportMediaAdapter initialize(Context context, int rowLayout, List<ECMediaData> data) {
		// Dimension values are read in pixels and converted back to dp, because onBindViewHolder
		// treats them as dp. For example, 80dp at density 2 is read as 160, passed as 80 and
		// rendered at 160px.
		return new ECReportMediaAdapter(
				context,
				rowLayout,
				data,
				Math.round(context.getResources().getDimension(R.dimen.media_column_width) / context.getResources().getDisplayMetrics().density),
				Math.round(context.getResources().getDimension(R.dimen.media_column_height) / context.getResources().getDisplayMetrics().density),
				true);
	}
	
	////FIELDS--------------------------------------------------------------------------------------
	
	Context context;
	int layoutResourceId;
	/**
	 * Width and height in dp; the 160 defaults are always replaced by the constructor values.
	 * onBindViewHolder converts them to pixels for the layout, while Picasso's resize and
	 * getRoundedShape use the same numbers directly as pixel sizes.
	 */
	int targetWidth = 160;
	int targetHeight = 160;
	boolean showDelete = true;
	/**
	 * The same list object the caller passed in, so deletions made here also change the caller's
	 * list.
	 */
	List<ECMediaData> data;
	private LayoutInflater mInflater;
	
	////LIFECYCLE-----------------------------------------------------------------------------------
	
	//constructor
	public ECReportMediaAdapter(
			Context context,
			int layoutResourceId,
			List<ECMediaData> data,
			int width, int height,
			boolean showDelete) {
		super();
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
		this.targetHeight = height;
		this.targetWidth = width;
		this.showDelete = showDelete;
	}
	
	@Override
	public int getItemCount() {
		return data.size();
	}
	
	//Magic for masking image with custom shape
	public Bitmap getRoundedShape(Context context, Bitmap scaleBitmapImage) {
		// Draws the whole source bitmap, stretched without keeping its aspect ratio, into a new
		// transparent bitmap of targetWidth by targetHeight pixels clipped to a circle. For 80 by
		// 60 the circle is centred at (39.5, 29.5) with radius 30, touching the top and bottom
		// edges.
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
												  targetHeight,
												  Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		path.addCircle(((float) targetWidth - 1) / 2,
					   ((float) targetHeight - 1) / 2,
					   (Math.min(((float) targetWidth),
								 ((float) targetHeight)) / 2),
					   Path.Direction.CCW);
		
		canvas.clipPath(path);
		canvas.drawBitmap(scaleBitmapImage,
						  new Rect(0, 0, scaleBitmapImage.getWidth(),
								   scaleBitmapImage.getHeight()),
						  new Rect(0, 0, targetWidth,
								   targetHeight), null);
		return targetBitmap;
	}
	
	@Override
	public void onBindViewHolder(final MediaHolder holder, final int i) {
		ViewGroup.LayoutParams params = holder.hMediaIcon.getLayoutParams();
		// TypedValue multiplies the dp value by density and the int cast truncates, e.g. 80 at
		// density 2.625 gives 210 pixels.
		params.width =
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, targetWidth, context.getResources().getDisplayMetrics());
		params.height =
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, targetHeight, context.getResources().getDisplayMetrics());
		holder.hMediaIcon.setLayoutParams(params);
		
		// The listener reads holder.hMedia at click time, so it uses whatever item the holder is
		// bound to then. The payload call still rebinds through this two-argument method, because
		// the payload variant is not overridden.
		holder.hMediaIcon.setOnClickListener(view -> {
			if (holder != null && holder.hMedia != null) {
				notifyItemChanged(holder.getAdapterPosition(), holder.hMedia);
			}
		});
		
		holder.hMedia = data.get(i);
		holder.hClearMedia.setVisibility(showDelete ? View.VISIBLE : View.GONE);
		// Tagging the holder lets the delete listener read the item current at click time rather
		// than the one at bind time.
		holder.hClearMedia.setTag(holder);
		holder.hClearMedia.setOnClickListener(view -> {
			MediaHolder h = (MediaHolder) view.getTag();
			if (h != null) {
				ECMediaData mediaDataModel = h.hMedia;
				if (mediaDataModel != null) {
					// List.remove(Object) drops the first element equal to this item.
					data.remove(mediaDataModel);
					notifyItemRemoved(holder.getAdapterPosition());
					// Posted after the list change and the removal notice, so subscribers see the
					// shortened list.
					EventBus.getDefault().post(new ECAdapterUpdateEvent());
				}
			}
		});
		
		// A photo still loading or the video icon's tint from the holder's previous item must not
		// reach this one.
		Picasso.get().cancelRequest(holder.hMediaIcon);
		ImageViewCompat.setImageTintList(holder.hMediaIcon, null);
		// With neither a local path nor a remote url there is nothing to load, so the launcher
		// icon is shown.
		if (holder.hMedia.localUrl == null && holder.hMedia.url == null) {
			holder.hMediaIcon.setImageResource(R.drawable.ic_launcher);
		}
		else {
			try {
				String url;
				//Using local media to show or cloud url ?
				boolean local = holder.hMedia.localUrl != null;
				// A local path wins when both are set, so an item with a file and an upload url
				// loads from the file.
				url = local ? holder.hMedia.localUrl : holder.hMedia.url;
				
				// Type matching ignores case; a null type throws here and ends in the catch block,
				// which shows the launcher icon.
				if (holder.hMedia.type.equalsIgnoreCase("photo")) {
					if(local){
						Picasso.get().load(new File(url))
							.resize(targetWidth, targetHeight)
							.centerCrop()
							.into(holder.hMediaIcon);
					}
					else{
						Picasso.get().load(url)
							.resize(targetWidth, targetHeight)
							.centerCrop()
							.into(holder.hMediaIcon);
					}
					holder.hMediaTypeIcon.setVisibility(View.GONE);
				}
				else if (holder.hMedia.type.equalsIgnoreCase("video")) {
					holder.hMediaTypeIcon.setVisibility(View.VISIBLE);
					Bitmap thumb = null;
					if (local && url != null) {
						// Decodes a frame synchronously on the calling thread; a null result
						// clears the image.
						thumb = ThumbnailUtils.createVideoThumbnail(url,
																	MediaStore.Video.Thumbnails.MINI_KIND);
						holder.hMediaIcon.setImageBitmap(thumb);
					}
					else {
						// Only remote items reach this branch, since a local path is never null
						// here; the block below makes the icon visible again.
						holder.hMediaIcon.setVisibility(View.GONE);
					}
					if (url != null && !local) {
						// The tinted has-video icon shows while the thumbnail is made off the UI
						// thread. It stays if that fails or returns null, or if the row is bound to
						// another item meanwhile.
						holder.hMediaIcon.setImageResource(R.drawable.ic_has_video);
						ImageViewCompat.setImageTintList(holder.hMediaIcon,
														 ColorStateList.valueOf(ContextCompat.getColor(context, R.color.ec_c_icon)));
						holder.hMediaIcon.setVisibility(View.VISIBLE);
						final ECMediaData media = holder.hMedia;
						// The supplier is true only while holder.hMedia is still this exact
						// object, compared by reference.
						ECUIUtils.loadRemoteVideoThumbnail(holder.hMediaIcon, url, () -> holder.hMedia == media);
					}
				}
				else if (holder.hMedia.type.equalsIgnoreCase("audio")) {
					holder.hMediaTypeIcon.setVisibility(View.VISIBLE);
					// centerInside fits the whole audio drawable in the box without cropping,
					// unlike the centerCrop used for photos.
					Picasso.get().load(R.drawable.ic_media_audio)
						.resize(targetWidth, targetHeight)
						.centerInside()
						.into(holder.hMediaIcon);
				}
			}
			catch (Exception e) {
				// Exceptions thrown while choosing or starting a load are logged by message and
				// replaced by the launcher icon. Failures inside Picasso's asynchronous load do
				// not reach this catch.
				Timber.e(e.getMessage());
				//Set default icon instead
				holder.hMediaIcon.setImageResource(R.drawable.ic_launcher);
			}
		}
	}
	
	@Override
	public MediaHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(layoutResourceId, viewGroup, false);
		// Holders start with no item; onBindViewHolder sets hMedia before anything reads it.
		return new MediaHolder(view, null);
	}
	
	
	// Holder Class
	public static class MediaHolder extends RecyclerView.ViewHolder {
		
		/**
		 * The item currently bound, replaced on every bind and read by the click listeners.
		 */
		public ECMediaData hMedia;
		ImageView hMediaIcon, hClearMedia, hMediaTypeIcon;
		
		public MediaHolder(View itemView, ECMediaData media) {
			super(itemView);
			
			hMedia = media;
			hMediaIcon = itemView.findViewById(R.id.mediaImageButton);
			hMediaIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			hClearMedia = itemView.findViewById(R.id.clear_media);
			hMediaTypeIcon = itemView.findViewById(R.id.media_type_icon);
		}
	}
}
