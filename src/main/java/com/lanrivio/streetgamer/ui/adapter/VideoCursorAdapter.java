/*
 * Lists recorded videos from a MediaStore video cursor and lets the user pick rows for deletion.
 * newView inflates a row and stores an ItemViewHolder in its tag; bindView reads path, name, date
 * added, duration and _ID from the current row, fills the holder and tags several views with a
 * VideoData so a shared click listener can tell which video was tapped. Thumbnails come from an
 * existing MediaStore thumbnail file through Glide, or else from an AsyncTask that asks MediaStore
 * for one and keeps it in a weak-reference cache keyed by id. Normal mode shows a popup menu per
 * row; selection mode shows a checkbox whose state lives in a set of selected ids.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.widget.CheckableRelativeLayout;
import com.lanrivio.streetgamer.util.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.RejectedExecutionException;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class VideoCursorAdapter extends CursorAdapter {
	private static final String TAG = VideoCursorAdapter.class.getSimpleName();
	
	/**
	 * The adapter's own reference to the current cursor; getCount, swapCursor and selectAll read
	 * this rather than the base class's cursor.
	 */
	private Cursor cursor;
	private Context context;
	private ContentResolver resolver;
	/**
	 * Thumbnails keyed by video _ID cast to int; the weak references let bitmaps be reclaimed, so
	 * a hit can still yield null and force a reload.
	 */
	private SparseArray<WeakReference<Bitmap>> cachedList;

	/**
	 * Only the most recently started loader is kept, so only that one can be cancelled by
	 * loadThumbnail.
	 */
	private AsyncImageLoader asyncImageLoader;
	
	/**
	 * True shows the per-row popup menu, false shows the delete checkbox; changed through
	 * changeMode.
	 */
	private boolean mIsNormalMode;
	/**
	 * MediaStore _ID values of the rows chosen for deletion, read by bindView to restore check
	 * states.
	 */
	private HashSet<Long> deleteItemMap;
	
	/**
	 * Created on first use by the file-path thumbnail loader and reused afterwards.
	 */
	private MediaMetadataRetriever mmr;

	/**
	 * Applied to row views only when a row is created, so it has to be set before the list first
	 * creates rows.
	 */
	private View.OnClickListener onClickListener;

	private RequestManager mGlideRequestManager;
	private RequestOptions mVideoThumbRequestOptions;
	private RequestOptions mGameThumbRequestOptions;
	
	public VideoCursorAdapter(Context context, Cursor c, int flags)
	{
		super(context, c, flags);
		this.onClickListener = null;
		this.deleteItemMap = new HashSet<>();
		initial(c, context);
	}
	
	public VideoCursorAdapter(Context context, Cursor c, boolean autoRequery)
	{
		super(context, c, autoRequery);
		this.onClickListener = null;
        this.deleteItemMap = new HashSet<>();
		initial(c, context);
	}

	/**
	 * Shared setup for both constructors: caches the content resolver, turns off Glide animations
	 * for every request from this adapter, and makes a failed video thumbnail show light grey.
	 */
	private void initial(Cursor c, Context context)
	{
		this.cursor = c;
		this.context = context;
		this.resolver = this.context.getContentResolver();
		this.cachedList = new SparseArray<>();

		this.mGlideRequestManager = Glide.with(context)
				.setDefaultRequestOptions(new RequestOptions().dontAnimate());
		this.mVideoThumbRequestOptions = new RequestOptions()
										.error(R.color.light_grey);
		this.mGameThumbRequestOptions = new RequestOptions()
										.error(android.R.color.transparent);

		this.mIsNormalMode = true;
	}
	
	public void setOnClickListener(View.OnClickListener listener)
	{
		this.onClickListener = listener;
	}
	
	@Override
	public int getCount() 
	{
		int count = 0;
		// The count is 0 with no cursor or a closed one, so the list shows empty rather than
		// reading a closed cursor.
		if( cursor != null && (cursor == null || !cursor.isClosed()) )
		{
			count = cursor.getCount();
		}
		return count;
	}
	
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// The previous cursor is closed here before the base class swaps in the new one, so the
		// cursor handed back to the caller is already closed.
		if( this.cursor != null )
		{
			this.cursor.close();
			this.cursor = null;
		}
		
		this.cursor = newCursor;
		return super.swapCursor(newCursor);
	}
	
	public View newView(Context context, Cursor cursor, ViewGroup parent) 
	{
		if( cursor == null )
		{
			return null;
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View currentView = layoutInflater.inflate(R.layout.row_recorded_video_list, null);
		
		ItemViewHolder holder = createItemViewHolder(currentView);
		// Stored under a resource-id key so bindView can fetch the holder without repeating the
		// view lookups.
		currentView.setTag(R.string.tag_holder_video_list, holder);
		
		return currentView;
	}
	
	public void bindView(View view, Context context, Cursor cursor) 
	{
		if( cursor == null || view == null )
		{
			return;
		}
		
		ItemViewHolder holder = (ItemViewHolder) view.getTag(R.string.tag_holder_video_list);
		
		final VideoData videoData = new VideoData();
		
		String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
		if( !TextUtils.isEmpty(filePath) )
		{
			videoData.setVideoPath(filePath);
		}
		
		String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
		if( !TextUtils.isEmpty(fileName) )
		{		
			videoData.setTitle(fileName);
			videoData.setVideoFileName(fileName);
		}
		
		// DATE_ADDED is in seconds while DateTime takes milliseconds; for example 90 seconds
		// becomes 90000 ms.
		long createTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000;
		// The relative text is computed at bind time, so it only refreshes when the row is
		// rebound.
		String strCreateTime = DateUtils.getRelativeTimeSpanString(context, new DateTime(createTime)).toString();
		if( ! TextUtils.isEmpty(strCreateTime) )
		{
			videoData.setTimeago(strCreateTime);
		}
		
		// DURATION is read as milliseconds and wrapped in a Joda Duration for elapsed-time
		// formatting.
		long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
		videoData.setDuration(duration);
		String strDuration = DateUtils.formatElapsedTime(Duration.millis(duration));
		if( ! TextUtils.isEmpty(strDuration) )
		{
			videoData.setStrDuration(strDuration);
		}
		
		if( ! TextUtils.isEmpty(fileName) )
		{
			// The regex matches the literal "_(", so a name like "Race_(2).mp4" gives category id
			// "Race", and a name without that sequence is kept whole.
			String fileNames[] = fileName.split("_\\(");
			if( fileNames != null && fileNames.length > 0 )
			{
				videoData.setCategoryId(fileNames[0]);
			}
		}
		
		final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
		// The duration view is hidden when there is no text so a recycled row does not keep the
		// previous video's duration.
		if( ! TextUtils.isEmpty(strDuration) )
		{
			holder.txtviewVideoDuration.setVisibility(View.VISIBLE);
			holder.txtviewVideoDuration.setText(strDuration);
		}
		else
		{
			holder.txtviewVideoDuration.setVisibility(View.GONE);
		}
		
		if( ! TextUtils.isEmpty(strCreateTime) )
		{
			holder.txtviewCreateTime.setText(strCreateTime);
		}
		
		// Reset first because row views are recycled; it is checked again only if this row's _ID
		// is in the selection set.
		holder.checkableRelativeLayout.setChecked(false);
		if( deleteItemMap != null && deleteItemMap.size() > 0 && deleteItemMap.contains(id) )
		{
			LogUtils.logErrorIfDebug(TAG, ">>>>>>>> id : " + id);
			holder.checkableRelativeLayout.setChecked(true);
		}
		
		// 우선 옛날 방식대로 만들어진 것이 있으면 가져온다.
		holder.imgviewVideoThumb.setTag(R.string.tag_holder_video_cursor_id, (int) id);
		// The id just stored on the thumbnail view is what the async loader compares against
		// before setting its bitmap, so a recycled view never receives a thumbnail for a row it no
		// longer shows.
		if (id > -1) {
			String oldThumbnail = getVideoThumbnail(id);
			File oldThumbFile = new File(oldThumbnail);
			if (oldThumbFile.exists()) {
				// Glide is given a file URI built from the absolute path that MediaStore recorded
				// for the thumbnail.
				String oldThumbUri = "file://" + oldThumbnail;
				// 파일에서 생성하지 말고 그냥 미디어콜렉션에 있는 썸네일을 가져다 쓰자.
				mGlideRequestManager.load(oldThumbUri).apply(mVideoThumbRequestOptions).into(holder.imgviewVideoThumb);
			}
			else {	//없으면 미디어스토어 썸네일을 가져와서 사용.
				// Clearing any Glide request left on this recycled view stops it from overwriting
				// the bitmap the AsyncTask is about to set.
				mGlideRequestManager.clear(holder.imgviewVideoThumb);
				loadThumbnail(id, holder.imgviewVideoThumb);
			}
		}

		if( ! TextUtils.isEmpty(fileName) )
		{
			holder.txtviewVideoFilePath.setText(fileName);
			String titles[] = fileName.split("_\\(");
			String title = titles[0];
			holder.txtviewVideoTitle.setText(fileName);
		}

		// In normal mode the popup menu carries this row's VideoData and _ID as tags so the shared
		// click listener knows which video to act on.
		if( mIsNormalMode )
		{
			holder.imgviewPopupMenu.setVisibility(View.VISIBLE);
			holder.deleteCheck.setVisibility(View.GONE);

			if( holder.imgviewPopupMenu != null && holder.imgviewPopupMenu.getVisibility() == View.VISIBLE )
			{
				holder.imgviewPopupMenu.setTag(R.string.tag_holder_video_info, videoData);
				holder.imgviewPopupMenu.setTag(R.string.tag_holder_video_cursor_id, id);
			}
		}
		else
		{
			holder.deleteCheck.setVisibility(View.VISIBLE);
			holder.imgviewPopupMenu.setVisibility(View.INVISIBLE);
			// A new listener is set on every bind so it captures this row's id; a tap toggles the
			// id in the set and, while anything is selected, shows the selected count in a toast.
			holder.deleteCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckedTextView checkedTextView = (CheckedTextView) v;
					checkedTextView.setChecked(!checkedTextView.isChecked());
					if( checkedTextView.isChecked() )
					{
						deleteItemMap.add(id);
					}
					else
					{
						deleteItemMap.remove(id);
					}

					if( deleteItemMap != null && deleteItemMap.size() > 0 ) {
						String strMessage = String.format(context.getResources().getString(R.string.msg_select_video),
								String.valueOf(deleteItemMap.size()));
						GCommonUI.showToast(context, strMessage);
					}
				}
			});
			// Reset for recycling and then rechecked from the set; with ids {12, 40} selected, the
			// row for 40 ends checked and the row for 7 unchecked.
			holder.deleteCheck.setChecked(false);
			if( deleteItemMap != null && deleteItemMap.size() > 0 )
			{
				for( Long selectId : deleteItemMap )
				{
					if( id == selectId )
					{
						holder.deleteCheck.setChecked(true);
						break;
					}
				}
			}
		}

		// The upload buttons get tags only when the upload area is shown, which
		// createItemViewHolder does only if a click listener existed when the row was created.
		if (holder.layoutUpload.getVisibility() == View.VISIBLE) {
			holder.txtviewUpload.setTag(R.string.tag_holder_video_info, videoData);
			holder.txtviewUploadStGamer.setTag(R.string.tag_holder_video_info, videoData);
		}

		// The same VideoData goes on the thumbnail area and the row itself, and the row also keeps
		// its holder and _ID, so listeners can read them from whichever view was clicked.
		holder.layoutThumb.setTag(R.string.tag_holder_video_info, videoData);
		view.setTag(R.string.tag_holder_video_info, videoData);
		view.setTag(R.string.tag_holder_video_list, holder);
		view.setTag(R.string.tag_holder_video_cursor_id, id);
	}

	/**
	 * Notifying rebinds the visible rows so they switch between popup menu and checkbox at once.
	 */
	public  void changeMode(boolean isNormalMode) {
		this.mIsNormalMode = isNormalMode;
		notifyDataSetChanged();
	}

	/**
	 * Looks up this video's MINI_KIND row in MediaStore's thumbnail table and returns its file
	 * path, or an empty string when no row matches; the cursor is closed in finally even if
	 * reading throws.
	 */
	private String getVideoThumbnail(long id) {
		String[] projection = new String[] { MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID };
		String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id + " AND " + MediaStore.Video.Thumbnails.KIND + "=" + MediaStore.Video.Thumbnails.MINI_KIND;

		final Cursor cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, null, null);
		String thumbnailPath = "";
		try {
			if (cursor != null && cursor.moveToFirst()) {
				thumbnailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return thumbnailPath;
	}

	/**
	 * Returns the set itself, not a copy, so callers see later selections and their changes affect
	 * the adapter.
	 */
	public HashSet<Long> getDeleteItemHash()
	{
		return deleteItemMap;
	}

	/**
	 * Selecting walks the adapter's cursor from first to last row adding every _ID, which moves
	 * that cursor's position; deselecting empties the set. Returns the new selection size, or 0
	 * with no cursor.
	 */
	public int selectAll(boolean select)
	{
		if( cursor == null )
		{
			return 0;
		}
		if( select )
		{
			deleteItemMap.clear();
			if( cursor.moveToFirst() )
			{
				do {
					final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					deleteItemMap.add(id);
				} while (cursor.moveToNext());
			}
		}
		else
		{
			deleteItemMap.clear();
		}
		notifyDataSetChanged();

		return deleteItemMap.size();
	}
	
	private ItemViewHolder createItemViewHolder(View view)
	{
		ItemViewHolder holder = new ItemViewHolder();
		holder.checkableRelativeLayout = (CheckableRelativeLayout) view.findViewById(R.id.layout_row_video_list_root);
		
		// Click listeners and the visibility of the popup menu and upload area are decided here
		// once per created row, from whatever listener was set at that moment.
		holder.layoutThumb = view.findViewById(R.id.imgview_row_video_list_play_btn);
		if( onClickListener != null )
		{
			holder.layoutThumb.setOnClickListener(onClickListener);
		}
		holder.imgviewVideoThumb = (ImageView) view.findViewById(R.id.imgview_row_video_list_thumb);
		holder.txtviewVideoTitle = (TextView) view.findViewById(R.id.txtview_row_video_list_title);
		holder.txtviewVideoFilePath = (TextView) view.findViewById(R.id.txtview_row_video_list_filepath);
		holder.txtviewVideoDuration = (TextView) view.findViewById(R.id.txtview_row_video_list_play_time);
		holder.txtviewCreateTime = (TextView) view.findViewById(R.id.txtview_row_video_list_create_time);
		holder.imgviewPopupMenu = (ImageView) view.findViewById(R.id.imgview_row_video_list_popup_menu);
		if( onClickListener != null )
		{
			holder.imgviewPopupMenu.setVisibility(View.VISIBLE);
			holder.imgviewPopupMenu.setOnClickListener(onClickListener);
		}
		holder.layoutUpload = view.findViewById(R.id.layout_row_video_list_bottom_info);
		holder.txtviewUpload = (AppCompatImageView) view.findViewById(R.id.txtview_row_video_list_upload);
		holder.txtviewUploadStGamer = (TextView) view.findViewById(R.id.txtview_row_video_list_upload_stgamer);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// The upload text gets a grey shadow with radius 5 and offset 5 in each direction,
			// drawn on a software layer.
			holder.txtviewUploadStGamer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			holder.txtviewUploadStGamer.setShadowLayer(5, 5, 5, ContextCompat.getColor(context, R.color.grey_500));	//들어온 색상값은 shadow color가 됨.
		}
		if( onClickListener != null )
		{
			holder.layoutUpload.setVisibility(View.VISIBLE);
			holder.txtviewUpload.setOnClickListener(onClickListener);
			holder.txtviewUploadStGamer.setOnClickListener(onClickListener);
		}

		holder.deleteCheck = (CheckedTextView) view.findViewById(R.id.imgview_row_video_list_checkbox);
		
		return holder;
	}

	/**
	 * set video thumbnail
	 * 
	 * @param thumbId
	 * @param imgview
	 */
	private void loadThumbnail(long thumbId, ImageView imgview)
	{
		loadThumbnail(thumbId, null, imgview);
	}

	/**
	 * set video thumbnail
	 *
	 * @param thumbId
	 * @param filePath
	 * @param imgview
	 */
	private void loadThumbnail(long thumbId, final String filePath, final ImageView imgview)
	{
		// Negative ids and a missing view are ignored.
		if (thumbId < 0 || imgview == null) {
			return;
		}
		// A Handler made on the binding thread posts the grey placeholder to that thread's queue,
		// so it is applied after the current bind returns.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				imgview.setImageResource(R.color.light_grey);
			}
		});

		// The id is narrowed to int to match the cache key and the view tag it is later compared
		// with.
		Object[] params = new Object[]{(int) thumbId, imgview, filePath};
		try {
			// A still-running load started for another row is cancelled before the new one starts;
			// its onCancelled still passes any result to setImageView.
			if( asyncImageLoader != null &&
					asyncImageLoader.getStatus() == AsyncTask.Status.RUNNING )
			{
				asyncImageLoader.cancel(true);
			}

			asyncImageLoader = new AsyncImageLoader();
			// Runs on the shared thread pool so several rows can load at once; if the pool refuses
			// the task, the error is logged and the view keeps its placeholder.
			asyncImageLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		catch ( RejectedExecutionException e )
		{
			LogUtils.e(TAG, "RejectedExecutionException : " + e);
		}
	}
	
	/**
	 * Takes {id, view, path} and returns {id, bitmap, view}, so the UI-thread callbacks know which
	 * view a bitmap belongs to.
	 */
	private class AsyncImageLoader extends AsyncTask<Object, Object, Object[]> {

		@Override
		protected Object[] doInBackground(Object... params) {
			int thumbId = (Integer) params[0];
			ImageView imageView = (ImageView) params[1];
			String filePath = (String) params[2];
			Bitmap bitmap;
			// A non-empty path decodes a frame from the file; otherwise MediaStore's thumbnail is
			// used.
			if( ! TextUtils.isEmpty(filePath) )
			{
				bitmap = getThumbBitmap(thumbId, filePath);
			}
			else
			{
				bitmap = getThumbBitmap(thumbId);
			}
			return new Object[]{thumbId, bitmap, imageView};
		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			setImageView(result);
		}

		@Override
		protected void onCancelled(Object[] result) {
			super.onCancelled(result);
			// A cancelled task still applies a result if doInBackground produced one, under the
			// same id check in setImageView.
			setImageView(result);
		}

		private void setImageView(Object[] result)
		{
			if( result != null )
			{
				int thumbId = (Integer) result[0];
				Bitmap bitmap = (Bitmap) result[1];
				ImageView imageView = (ImageView) result[2];
				// The bitmap is applied only while the view's cursor-id tag still equals this
				// task's id; a view rebound from id 12 to id 40 ignores the bitmap for 12.
				if( bitmap != null && imageView != null
						&& Integer.valueOf(thumbId).equals(imageView.getTag(R.string.tag_holder_video_cursor_id)) )
				{
					imageView.setImageBitmap(bitmap);
					imageView.setTag(thumbId);
				}
			}
		}

		private Bitmap getThumbBitmap(long thumbId)
		{
			WeakReference<Bitmap> cached;
			// The cache is read and written under its own lock because several loaders may run on
			// pool threads at the same time.
			synchronized (cachedList) {
				cached = cachedList.get((int) thumbId);
			}
			Bitmap bitmap = null;
			
			if( cached != null )
			{
				bitmap = cached.get();
			}
			
			if( bitmap == null )
			{
				// On a miss or a reclaimed entry, MediaStore supplies the MINI_KIND thumbnail; a
				// null result is not cached, so the next bind tries again.
				bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, thumbId, MediaStore.Video.Thumbnails.MINI_KIND, null);
				
				if( bitmap != null )
				{
					synchronized (cachedList) {
						cachedList.append((int) thumbId, new WeakReference<>(bitmap));
					}
				}
			}

			return bitmap;
		}

		/**
		 * Decodes a frame straight from the video file with MediaMetadataRetriever and caches it
		 * under the same id key; decoding errors are logged and leave the result null.
		 */
		@Deprecated
		private Bitmap getThumbBitmap(long thumbId, String filePath)
		{
			LogUtils.logErrorIfDebug(TAG, "getThumbBitmap : " + thumbId + " : " + filePath);
			WeakReference<Bitmap> cached = cachedList.get((int) thumbId);
			Bitmap bitmap = null;

			if( cached != null )
			{
				bitmap = cached.get();
			}

			if( bitmap == null )
			{
				if( mmr == null )
				{
					mmr = new MediaMetadataRetriever();
				}
				try {
					mmr.setDataSource(filePath);
					bitmap = mmr.getFrameAtTime();
				}
				catch (Exception ex)
				{
					Log.e(TAG, "Exception : ", ex);
				}
				if( bitmap != null )
				{
					cachedList.append((int) thumbId, new WeakReference<>(bitmap));
				}
			}

			return bitmap;
		}
	}
	
	/**
	 * Holds one row's views, found once in createItemViewHolder and kept as the row view's tag.
	 */
	class ItemViewHolder
	{
		private CheckableRelativeLayout checkableRelativeLayout;
		private View layoutThumb;
		private View layoutUpload;
		private CheckedTextView deleteCheck;
		private ImageView imgviewVideoThumb;
		private TextView txtviewVideoTitle;
		private TextView txtviewVideoFilePath;
		private TextView txtviewVideoDuration;
		private TextView txtviewCreateTime;
		private ImageView imgviewPopupMenu;
		private AppCompatImageView txtviewUpload;
		private TextView txtviewUploadStGamer;
	}
}
