/*
 * Fills a ListView with comment rows from a list the caller owns, reusing recycled rows through a
 * holder kept in each row's tag. getView shows the author's thumbnail, nickname, HTML comment body
 * and relative time. It also tags the thumbnail, menu button and text container so the one click
 * listener from setOnClickListener can tell which user or comment was touched. That listener is
 * wired only when a row's holder is built, so it must be set before rows are first inflated.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.CommentData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

    /**
     * Holder for the row being built; getView reassigns it on every call, so its value means
     * nothing between calls.
     */
    private ItemViewHolder mHolder = null;
    private ArrayList<CommentData> commentList;

    public ArrayList<CommentData> getCommentList() {
        return commentList;
    }

    private Context context;

    /**
     * Keeps the caller's list object itself; getCommentList returns that same list, and changes to
     * it appear after notifyDataSetChanged.
     */
    public CommentListAdapter(Context context, ArrayList<CommentData> commentList) {
        super();
        this.context = context;
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getItem is never
        // reached with a null list.
        return commentList==null?0:commentList.size();
    }

    private View.OnClickListener onClickListener;
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public CommentData getItem(int position) {

        return commentList==null?null:commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when comments are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentData comment = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's root layout parameters are not resolved
            // against the ListView.
            convertView = inflater.inflate(R.layout.row_video_comment, null);
            mHolder = createItemViewHolder(convertView);
        }else{
            // Recycled rows carry their holder under tag_holder_video_list, which is stored at the
            // end of this method.
            mHolder = (ItemViewHolder) convertView.getTag(R.string.tag_holder_video_list);
        }

        String thumbUrl = comment.getUserThumbUrl();
        if( mHolder.imgviewUserThumb!=null ) {
            Glide.with(context).load(thumbUrl)
                    .apply(new RequestOptions().error(R.drawable.ic_profile_none)).into(mHolder.imgviewUserThumb);

            // 일반 유저 정보

            UserData info = new UserData();
            info.setUserNo(comment.getUserNo());
            info.setNickName(comment.getNick());

            // The thumbnail carries a UserData holding only the user number and nickname, under
            // the plain view tag rather than tag_info, for the click listener to read.
            mHolder.imgviewUserThumb.setTag(info);
        }

        String id = comment.getNick();
        mHolder.txtviewCommentId.setText(id);

        String content = comment.getComment();
        // Non-empty text is parsed as HTML and its links made clickable; null or empty text is set
        // as it is.
        Spanned htmlSpanned = TextUtils.isEmpty(content) ? null : Html.fromHtml(content);
        if( !TextUtils.isEmpty(content) && htmlSpanned!=null ) {
            mHolder.txtviewCommentContent.setText(htmlSpanned);
            mHolder.txtviewCommentContent.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            mHolder.txtviewCommentContent.setText(content);
        }

        String date = comment.getTimeago();
        mHolder.txtviewCommentDate.setText(date);

        // The menu button and text container carry the CommentData under tag_info, so one shared
        // listener can act on the touched comment.
        mHolder.btnCommentMenu.setTag(R.string.tag_info, comment);
        if( mHolder.layoutCommentTxtContainer!=null ) {
            mHolder.layoutCommentTxtContainer.setTag(R.string.tag_info, comment);
        }

        // Stored on every call, first inflation included, so the next recycle of this view finds
        // its holder.
        convertView.setTag(R.string.tag_holder_video_list, mHolder);

        return convertView;
    }

    /**
     * Each listener is attached only if one exists when the holder is built; rows created earlier
     * keep no click handling.
     */
    private ItemViewHolder createItemViewHolder(View baseView) {
        ItemViewHolder holder = new ItemViewHolder();

        // 사용자 썸네일 이미지 뷰
        holder.imgviewUserThumb = (RoundedAppCompatImageView) baseView.findViewById(R.id.imgview_video_comment_user_thumb);
        if(this.onClickListener != null) {
            holder.imgviewUserThumb.setOnClickListener(onClickListener);
        }

        // 사용자 ID 아이디 텍스트 뷰
        holder.txtviewCommentId = (TextView) baseView.findViewById(R.id.txtview_video_comment_id);
        // 댓글 내용 텍스트 뷰
        holder.txtviewCommentContent = (TextView) baseView.findViewById(R.id.txtview_video_comment_content);
        // 등록 날자 텍스트 뷰
        holder.txtviewCommentDate = (TextView) baseView.findViewById(R.id.txtview_video_comment_date);

        holder.btnCommentMenu = (ImageButton) baseView.findViewById(R.id.btn_video_comment_menu);
        if(this.onClickListener != null) {
            holder.btnCommentMenu.setOnClickListener(onClickListener);
        }

        holder.layoutCommentTxtContainer = baseView.findViewById(R.id.layout_video_comment_txt_container);
        if(this.onClickListener != null) {
            holder.layoutCommentTxtContainer.setOnClickListener(onClickListener);
        }

        return holder;
    }

    class ItemViewHolder {

        // 이용자 썸네일 이미지 뷰
        private RoundedAppCompatImageView imgviewUserThumb;
        // 이용자 ID 텍스트 뷰
        private TextView txtviewCommentId;
        // 댓글 내용 텍스트 뷰
        private TextView txtviewCommentContent;
        // 등록 날자 텍스트 뷰
        private TextView txtviewCommentDate;

        private ImageButton btnCommentMenu;

        private View layoutCommentTxtContainer;

        public ItemViewHolder() {
            super();
        }
    }

}
