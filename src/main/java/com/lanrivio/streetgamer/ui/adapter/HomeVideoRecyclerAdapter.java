package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * @class public class HomeVideoRecyclerAdapter extends HeaderFooterRecyclerViewAdapter
 * @brief  RecyclerView 리스트 목록 어댑터 클래스
 */
public class HomeVideoRecyclerAdapter extends HeaderFooterRecyclerViewAdapter{

    private boolean isExternalList;
    private ArrayList<VideoData> mList = new ArrayList<VideoData>(); 					//Data Array List
    private Context mContext = null;

    class VideoRecyclerViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView	   	      imageviewGrade;				    //리스트 썸네일 Grade 출력 ImageView
        private ImageView	   	      imgviewVideoThumb;			    //리스트 썸네일 출력 ImageView
        private TextView   	    	  txtviewVideoTitle;				//리스트의 제목 출력 Textview
        private TextView 	          txtviewGameTitle;
        private TextView	   	      txtviewVideoType;			        //[생중계]문자열 출력 TextView
        private TextView	   	      txtviewVideoDuration;			    //재생 시간시간 문자열 출력 TextView
        private RoundedAppCompatImageView imgviewUserThumb;			//사용자 썸네일 출력 ImageView
        private TextView	   	      txtviewUserName;				//사용자 이름 출력 Textview
        private TextView   	    	  txtviewCreateTime;        	//업로딩 날짜와 시간 출력 TextView
        private Group                 vodHideGroup;                 //스트리트게이머 VOD 만 노출될 Group

        public VideoRecyclerViewHolder(View view) {
            super(view);
            rootView = view;
            imageviewGrade  		= (ImageView)view.findViewById(R.id.imgview_row_video_list_thumb_grade);
            imgviewVideoThumb  		= (ImageView)view.findViewById(R.id.imgview_row_video_list_thumb);
            txtviewVideoTitle  		= (TextView)view.findViewById(R.id.txtview_row_video_list_title);
            txtviewGameTitle        = (TextView)view.findViewById(R.id.row_video_list_game_name);
            txtviewVideoType  		= (TextView)view.findViewById(R.id.txtview_row_video_list_video_type);
            txtviewVideoDuration  	= (TextView)view.findViewById(R.id.txtview_row_video_list_play_time);
            imgviewUserThumb  		= (RoundedAppCompatImageView)view.findViewById(R.id.imgview_row_video_list_thumb_user);
            txtviewUserName  		= (TextView)view.findViewById(R.id.txtview_row_video_list_user_name);
            txtviewCreateTime  		= (TextView)view.findViewById(R.id.txtview_row_video_list_create_time);
            vodHideGroup            = (Group) view.findViewById(R.id.row_video_list_vod_hide);
        }

    }

    private RequestManager mGlideRequestManager;
    private RequestOptions mVideoRequestOptions;
    private RequestOptions mUserRequestOptions;

    /**
	 * @fn public HomeVideoRecyclerAdapter(Context context, ArrayList<VideoData> list, RequestManager requestManager)
	 * @brief HomeVideoRecyclerAdapter 생성자 함수
	 * @param context
	 * @param list
     * @param requestManager
	 */
	public HomeVideoRecyclerAdapter(Context context, ArrayList<VideoData> list, RequestManager requestManager)
	{
        //Save Context
        mContext            = context;
        mGlideRequestManager = requestManager;

        mUserRequestOptions = new RequestOptions()
                .error(R.drawable.ic_profile_none);
        mUserRequestOptions.override(context.getResources().getDimensionPixelSize(R.dimen.row_video_list_user_size));

        mVideoRequestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_unsupported_file_format)
                .error(R.drawable.ic_unsupported_file_format);
        mVideoRequestOptions.override(context.getResources().getDimensionPixelSize(R.dimen.ui_list_video_thumb_width));

        isExternalList = false;

        if(list != null)
        {
            // The caller's list is kept by reference, not copied, so later changes to it show up
            // here; a null list leaves the empty default in place.
            mList = list;
        }
	}

	/**
	 * @fn public void setList(ArrayList<VideoData> list)
	 * @brief 외부에서 리스트 데이터를 교체
	 * @param list
	 */
	public void setList(ArrayList<VideoData> list)
	{
		// No notify call is made here, and a null list would make getContentItemCount throw, so
		// callers must pass a non-null list and refresh the view themselves.
		mList = list;
	}

    @Override
    public int getContentItemCount() {
        //Return Content List Size
        return mList.size();
    }

    @Override
    public int getHeaderItemCount() {
        return 0;
    }

    @Override
    public int getFooterItemCount() {
        // Exactly one footer row always follows the content, so the total count is the list size
        // plus one even when the list is empty.
        return 1;
    }

    /**
     * Header Item이 있을 때 사용
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // Returning null is only harmless because getHeaderItemCount is 0, so no header view type
        // is ever created.
        return null;
    }

    /**
     * Footer Item이 있을 때 사용
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        //View 정보 얻어와서 Holder 정보 돌려주기
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_home_more_list, parent, false);
        return new VideoRecyclerViewFooterHolder(rowView);
    }

    /**
     * List Row UI생성
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        //View 정보 얻어와서 Holder 정보 돌려주기
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false);
        return new VideoRecyclerViewHolder(rowView);
    }

    /**
     * Header Item일 경우 데이터 바인딩 여기서
     * @param holder
     * @param position
     */
    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * View 데이터 바인딩
     * @param holder
     * @param position
     */
    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 범위 밖의 position은 무시
        if(mList != null && mList.size() > position)
        {
            //Get Video Data
            VideoRecyclerViewHolder viewHolder = (VideoRecyclerViewHolder) holder;
            settingContentRow(viewHolder, position);
        }


    }

    /**
     * Footer Item
     * @param holder
     * @param position
     */
    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    private void settingContentRow(VideoRecyclerViewHolder viewHolder, int position)
    {
        //Get Video Data
        final VideoData videoData  = mList.get(position);
        final String title = videoData.getTitle();
        //Set Title
        if(!TextUtils.isEmpty(title)) {
            viewHolder.txtviewVideoTitle.setText(title);
            viewHolder.txtviewVideoTitle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the title's space, so rows without a title keep the
            // same height.
            viewHolder.txtviewVideoTitle.setVisibility(View.INVISIBLE);
        }

        String categoryName = videoData.getCategoryName();
        if (!TextUtils.isEmpty(categoryName)) {
            viewHolder.txtviewGameTitle.setText(categoryName);
        } else {
            // Clearing the text matters because holders are recycled; without it a row with no
            // category would show the previous row's game name.
            viewHolder.txtviewGameTitle.setText(null);
        }

        //한국 앱에서만 VOD 전용 Group 노출
        if(!StGamerUtil.isKoreaApp()) {
            viewHolder.vodHideGroup.setVisibility(View.GONE);
        } else {
            viewHolder.vodHideGroup.setVisibility(View.VISIBLE);
        }

        //Set Live or Time
        if(TextUtils.equals(videoData.getType(), "live")) {
            // This string is built but never shown, so it has no effect on the row.
            String rowTime = "";

            if (!TextUtils.equals(videoData.getUpCnt(), "0")) {
                rowTime +=(videoData.getUpCnt());
            }

            TextUtils.isEmpty(rowTime);

            viewHolder.txtviewVideoDuration.setVisibility(View.GONE);
            viewHolder.txtviewVideoType.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtviewVideoType.setVisibility(View.GONE);
            String strDuration = videoData.getStrDuration();
            if (!TextUtils.isEmpty(strDuration)) {
                // A duration of "00:00" hides the duration view.
                if(strDuration.equals("00:00")) {
                    viewHolder.txtviewVideoDuration.setVisibility(View.GONE);
                } else {
                    viewHolder.txtviewVideoDuration.setVisibility(View.VISIBLE);
                    viewHolder.txtviewVideoDuration.setText(strDuration);
                }
            } else {
                viewHolder.txtviewVideoDuration.setVisibility(View.GONE);
            }

        }

        //Set Grade Thumbnail
        String thumbURL = videoData.getBadgeURL();
        if(!TextUtils.isEmpty(thumbURL)) {
            viewHolder.imageviewGrade.setVisibility(View.VISIBLE);
            //HTTP2 URL로 변환
            thumbURL = StGamerUtil.convertUrlHTTPtoHTTP2(thumbURL);

            // Each load applies its own options, leaving the shared request manager's defaults
            // alone; the user thumbnail load below does the same.
            mGlideRequestManager
                .load(thumbURL)
                .apply(mVideoRequestOptions)
                .into(viewHolder.imageviewGrade);
        }
        else {
            viewHolder.imageviewGrade.setVisibility(View.GONE);
        }

        //Set Video Thumbnail
        String imgPath = videoData.getVideoThumb();
        imgPath = StGamerUtil.convertUrlHTTPtoHTTP2(imgPath);

        // When there is no thumbnail path nothing is loaded, so the fallback image is shown.
        if(!TextUtils.isEmpty(imgPath)) {
            Picasso.get()
                    .load(imgPath)
                    .into(viewHolder.imgviewVideoThumb, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // Picasso has no error drawable set here, so the fallback image is
                            // applied by hand on failure.
                            viewHolder.imgviewVideoThumb.setImageResource(R.drawable.ic_unsupported_file_format);
                        }
                    });
        } else {
            Picasso.get().cancelRequest(viewHolder.imgviewVideoThumb);
            viewHolder.imgviewVideoThumb.setImageResource(R.drawable.ic_unsupported_file_format);
        }

        //Set User Name
        String userName = videoData.getUserNickName();
        viewHolder.txtviewUserName.setText(userName);

        //Set User Thumbnail
        viewHolder.imgviewUserThumb.setTag(R.string.tag_holder_video_info, videoData);
        String userThumbURL = videoData.getUserThumb();

        // This null check comes after setTag was already called on the same view, so it cannot
        // prevent a null dereference above.
        if(viewHolder.imgviewUserThumb != null) {
            userThumbURL = StGamerUtil.convertUrlHTTPtoHTTP2(userThumbURL);

            mGlideRequestManager
                    .load(userThumbURL)
                    .apply(mUserRequestOptions)
                    .into(viewHolder.imgviewUserThumb);
        }

        viewHolder.txtviewCreateTime.setText(videoData.getTimeago());

        viewHolder.rootView.setTag(R.string.tag_holder_video_info, videoData);
    }

    class VideoRecyclerViewFooterHolder extends RecyclerView.ViewHolder {

        private TextView moreText;
        public VideoRecyclerViewFooterHolder(View view) {
            super(view);
            moreText = (TextView) view.findViewById(R.id.footer_home_more_list_text);
        }
    }

}
