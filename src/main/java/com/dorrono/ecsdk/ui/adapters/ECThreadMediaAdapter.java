/*
 * Shows a thread's media items as thumbnails in a RecyclerView, with delete and upload-status
 * icons on each row. The constructor registers with the default EventBus, so ECDBMediaChangeEvent
 * updates replace the matching list entry and rebind its row; cleanUp must be called to
 * unregister. Binding sizes the icon, then sets the status icon and alpha from sendingStatus. It
 * then loads a photo, video frame or audio icon. Tapping a status-0 or status-1 icon offers a
 * retry that saves the item and starts the media sender service. A status-2 item with a local path
 * shows a success icon, then is saved as status 4.
 */
package com.dorrono.ecsdk.ui.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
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

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.database.events.ECDBMediaChangeEvent;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.events.ECAdapterUpdateEvent;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ECThreadMediaAdapter extends RecyclerView.Adapter<ECThreadMediaAdapter.MediaHolder> {
	
	/**
	 * Static constructor
	 *
	 * @param context  - current context
	 * @param rowLayout - layout for row
	 * @param data      - response object
	 * @return ECThreadMediaAdapter object
	 */
	public static ECThreadMediaAdapter initialize(Context context, int rowLayout, List<ECMediaData> data) {
		// Dimensions are read in pixels and divided by density to get dp, which onBindViewHolder
		// converts back; 80dp at density 2 is read as 160 and stored as 80.
		return new ECThreadMediaAdapter(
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
	int targetWidth = 160;
	int targetHeight = 160;
	boolean showDelete = true;
	/**
	 * The caller's own list object; deletions and event replacements change it in place.
	 */
	List<ECMediaData> data;
	private LayoutInflater mInflater;
	
	////LIFECYCLE-----------------------------------------------------------------------------------
	
	//constructor
	public ECThreadMediaAdapter(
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
		// Registered on construction, so every adapter stays subscribed, and referenced by the
		// EventBus, until cleanUp runs.
		EventBus.getDefault().register(this);
	}
	
	public void cleanUp() {
		// After this the adapter still binds rows but no longer receives media change events.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public int getItemCount() {
		return data.size();
	}
	
	//Magic for masking image with custom shape
	public Bitmap getRoundedShape(Context context, Bitmap scaleBitmapImage) {
		// Stretches the whole source into a targetWidth by targetHeight pixel bitmap and keeps
		// only a circle of diameter min(width, height). Outside it stays transparent, e.g. 100 by
		// 60 leaves strips of about 20 pixels at each side.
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
	
	
	/**
	 * ThreadMode.MAIN delivers on the UI thread, so the list and the notify call are only touched
	 * there.
	 */
	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onEvent(ECDBMediaChangeEvent event) {
		if (event.media != null) {
			// indexOf uses equals, so the event object only needs to equal an entry. That entry is
			// replaced by the event's object, so later binds read its new fields. Null media or an
			// item not in the list is ignored.
			int index = data.indexOf(event.media);
			if (index >= 0) {
				data.set(index, event.media);
				notifyItemChanged(index);
			}
		}
	}
	
	@Override
	public void onBindViewHolder(final MediaHolder holder, final int i) {
		ViewGroup.LayoutParams params = holder.hMediaIcon.getLayoutParams();
		params.width =
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, targetWidth, context.getResources().getDisplayMetrics());
		params.height =
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, targetHeight, context.getResources().getDisplayMetrics());
		holder.hMediaIcon.setLayoutParams(params);
		
		holder.hMediaIcon.setOnClickListener(view -> {
			if (holder != null && holder.hMedia != null) {
				// Rebinds this row; the item passed as payload is not read, because only the
				// two-argument bind is overridden.
				notifyItemChanged(holder.getBindingAdapterPosition(), holder.hMedia);
			}
		});
		
		holder.hMedia = data.get(i);
		holder.hClearMedia.setVisibility(showDelete ? View.VISIBLE : View.GONE);
		// Tagging the holder lets the listener read the item current at click time.
		holder.hClearMedia.setTag(holder);
		holder.hClearMedia.setOnClickListener(view -> {
			MediaHolder h = (MediaHolder) view.getTag();
			if (h != null) {
				ECMediaData mediaDataModel = h.hMedia;
				if (mediaDataModel != null) {
					// Removes the first element equal to the item, then notifies and posts the
					// update event in that order.
					data.remove(mediaDataModel);
					notifyItemRemoved(holder.getBindingAdapterPosition());
					EventBus.getDefault().post(new ECAdapterUpdateEvent());
				}
			}
		});
		
		// Tagged so a tap acts on the item bound when tapped, not when bound.
		holder.hMediaStatusIcon.setTag(holder);
		holder.hMediaStatusIcon.setOnClickListener(view -> {
			MediaHolder h = (MediaHolder) view.getTag();
			if (h != null) {
				ECMediaData mediaDataModel = h.hMedia;
				if (mediaDataModel != null) {
					// Statuses 0 and 1 open the retry dialog, and either is reset when the user
					// confirms.
					if (mediaDataModel.sendingStatus == 0
						|| mediaDataModel.sendingStatus == 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(context.getResources().getString(R.string.retry_upload_message))
							.setCancelable(true)
							.setPositiveButton(context.getResources().getString(R.string.retry_upload), (dialogInterface, which) -> {
								dialogInterface.dismiss();
								if (h != null) {
									// Read again on confirm, because the holder may have been
									// rebound or the status changed while the dialog was open;
									// only an item still at 0 or 1 is reset.
									ECMediaData md = h.hMedia;
									if (md != null) {
										if (md.sendingStatus == 0 || md.sendingStatus == 1) {
											md.sendingStatus = 1;
											md.retryCount = 0;
											ECDBLoader.getInstance(context).saveMedia(h.hMedia);
											ECSDK.startMediaSenderService();
										}
									}
								}
							})
							.setNegativeButton(context.getString(R.string.text_cancel), (dialogInterface, which) -> {
								dialogInterface.dismiss();
							});
						builder.create().show();
					}
				}
			}
		});
		
		// Mapping: 0 shows the failed icon, 1 or 3 the upload icon, 2 with a local path the
		// success icon. Anything else, including 4 and 2 without a local path, hides it.
		if (holder.hMedia.sendingStatus == 0) {
			holder.hMediaStatusIcon.setVisibility(View.VISIBLE);
			holder.hMediaStatusIcon
				.setImageDrawable(AppCompatResources
										  .getDrawable(context, R.drawable.ic_media_upload_failed));
			holder.hMediaStatusIcon
				.setImageTintList(AppCompatResources
										  .getColorStateList(context, R.color.ec_c_media_failed));
		}
		else if (holder.hMedia.sendingStatus == 3
				 || holder.hMedia.sendingStatus == 1) {
			holder.hMediaStatusIcon.setVisibility(View.VISIBLE);
			holder.hMediaStatusIcon
				.setImageDrawable(AppCompatResources
										  .getDrawable(context, R.drawable.ic_media_upload));
			holder.hMediaStatusIcon
				.setImageTintList(AppCompatResources
										  .getColorStateList(context, R.color.ec_c_media_upload));
		}
		else if (holder.hMedia.sendingStatus == 2 && holder.hMedia.localUrl != null) {
			holder.hMediaStatusIcon.setVisibility(View.VISIBLE);
			holder.hMediaStatusIcon
				.setImageDrawable(AppCompatResources
										  .getDrawable(context, R.drawable.ic_media_success));
			holder.hMediaStatusIcon
				.setImageTintList(AppCompatResources
										  .getColorStateList(context, R.color.ec_c_media_success));
			final ECMediaData media = holder.hMedia;
			// Animates alpha towards 1 over 3000 ms; if the icon is already fully opaque this only
			// delays the end listener by three seconds.
			holder.hMediaStatusIcon.animate().alpha(1.0f).setDuration(3000)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						if (holder != null) {
							// The holder may have been rebound to another item by the time this
							// runs. The status change still applies to the item animated, and the
							// icon is hidden only while the holder shows that item.
							media.sendingStatus = 4;
							// The item is saved as 4, so a later bind of it takes the hidden-icon
							// branch and full alpha.
							ECDBLoader.getInstance(context).saveMedia(media);
							View v = holder.hMediaStatusIcon;
							if (v != null && holder.hMedia == media) {
								v.setVisibility(View.GONE);
							}
						}
					}
				});
		}
		else {
			holder.hMediaStatusIcon.setVisibility(View.GONE);
		}
		// Full opacity only for 2 and 4; every other status, e.g. 0, 1 or 3, draws the thumbnail
		// at half opacity.
		if (holder.hMedia.sendingStatus == 2 || holder.hMedia.sendingStatus == 4) {
			holder.hMediaIcon.setAlpha(1.0f);
		}
		else {
			holder.hMediaIcon.setAlpha(0.5f);
		}
		// A photo still loading or the video icon's tint from the holder's previous item must not
		// reach this one.
		Picasso.get().cancelRequest(holder.hMediaIcon);
		ImageViewCompat.setImageTintList(holder.hMediaIcon, null);
		if (holder.hMedia.localUrl == null && holder.hMedia.url == null) {
			holder.hMediaIcon.setImageResource(R.drawable.ic_launcher);
		}
		else {
			try {
				String url;
				//Using local media to show or cloud url ?
				boolean local = holder.hMedia.localUrl != null;
				// A local path wins when both are set.
				url = local ? holder.hMedia.localUrl : holder.hMedia.url;
				
				// Matching ignores case; a null type throws and the catch block shows the launcher
				// icon.
				if (holder.hMedia.type.equalsIgnoreCase("photo")) {
					if (local) {
						Picasso.get().load(new File(url))
							.resize(targetWidth, targetHeight)
							.centerCrop()
							.into(holder.hMediaIcon);
					}
					else {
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
						// Decodes a frame synchronously on the UI thread; a null result clears the
						// image.
						thumb = ThumbnailUtils.createVideoThumbnail(url,
																	MediaStore.Video.Thumbnails.MINI_KIND);
						holder.hMediaIcon.setImageBitmap(thumb);
					}
					else {
						// Only remote items reach this branch, and the block below makes the icon
						// visible again.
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
						// The supplier is true only while holder.hMedia is still this same object,
						// compared by reference.
						ECUIUtils.loadRemoteVideoThumbnail(holder.hMediaIcon, url, () -> holder.hMedia == media);
					}
				}
				else if (holder.hMedia.type.equalsIgnoreCase("audio")) {
					holder.hMediaTypeIcon.setVisibility(View.VISIBLE);
					// centerInside keeps the whole audio drawable visible instead of cropping it.
					Picasso.get().load(R.drawable.ic_media_audio)
						.resize(targetWidth, targetHeight)
						.centerInside()
						.into(holder.hMediaIcon);
				}
			}
			catch (Exception e) {
				// Only errors thrown while choosing or starting a load land here; Picasso's
				// asynchronous failures do not.
				Timber.e(e.getMessage());
				//Set default icon instead
				holder.hMediaIcon.setImageResource(R.drawable.ic_launcher);
			}
		}
	}
	
	@Override
	public MediaHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(layoutResourceId, viewGroup, false);
		// Holders start with no item; onBindViewHolder sets hMedia before any listener reads it.
		return new MediaHolder(view, null);
	}
	
	
	// Holder Class
	public static class MediaHolder extends RecyclerView.ViewHolder {
		
		public ECMediaData hMedia;
		ImageView hMediaIcon, hClearMedia, hMediaTypeIcon;
		AppCompatButton hRetryButton;
		/**
		 * Gets a fresh tag, tap listener, drawable and tint on every bind, so nothing from the
		 * previous item carries over.
		 */
		AppCompatImageButton hMediaStatusIcon;
		
		public MediaHolder(View itemView, ECMediaData media) {
			super(itemView);
			
			hMedia = media;
			hMediaIcon = itemView.findViewById(R.id.mediaImageButton);
			hMediaIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			hClearMedia = itemView.findViewById(R.id.clear_media);
			hMediaTypeIcon = itemView.findViewById(R.id.media_type_icon);
			hRetryButton = itemView.findViewById(R.id.media_retry_btn);
			hMediaStatusIcon = itemView.findViewById(R.id.media_status_icon);
		}
	}
}
