/*
 * Shows a user's uploaded videos in a RecyclerView and lets the user open or delete each one. The
 * adapter owns its list, which is filled through setList for a full replacement or addList for
 * appended pages. Tapping the play button hands the VideoData to the hosting BaseActivity's
 * player. The overflow icon opens a popup whose delete entry leads to a confirmation dialog and
 * then to one of two server delete calls. Both calls report to ProfileMyVideoListener:
 * onRefresh(true) when the request starts, requestListData on success, and onRefresh(false) on
 * failure.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.widget.CheckableRelativeLayout;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProfileMyVideoAdapter extends RecyclerView.Adapter<ProfileMyVideoAdapter.ProfileMyVideoViewHolder> {

    private Context mContext;
    private ArrayList<VideoData> mList;
    private ProfileMyVideoListener mListener;

    /**
     * The host implements this: onRefresh reports a delete request starting (true) or failing
     * (false), and requestListData asks the host to reload the list after a successful delete.
     */
    public interface ProfileMyVideoListener {
        public void requestListData();
        public void onRefresh(boolean start);
    }


    class ProfileMyVideoViewHolder extends RecyclerView.ViewHolder {

        private CheckedTextView deleteCheck;

        private CheckableRelativeLayout checkableRelativeLayout;
        private View layoutThumb;
        private ImageView imgviewVideoThumb;
        private TextView txtviewVideoTitle;
        private TextView txtviewVideoFilePath;
        private TextView txtviewVideoDuration;
        private TextView txtviewCreateTime;

        private ImageView imgviewPopupMenu;

        private View layoutUpload;
        private ConstraintLayout txtviewUpload;
        private TextView txtviewUploadStGamer;

        public ProfileMyVideoViewHolder(View itemView) {
            super(itemView);

            checkableRelativeLayout = itemView.findViewById(R.id.layout_row_video_list_root);
            // The play button view is kept as layoutThumb, and the bind step puts the open-player
            // click on it.
            layoutThumb = itemView.findViewById(R.id.imgview_row_video_list_play_btn);
            imgviewVideoThumb = itemView.findViewById(R.id.imgview_row_video_list_thumb);
            txtviewVideoTitle = itemView.findViewById(R.id.txtview_row_video_list_title);
            txtviewVideoFilePath = itemView.findViewById(R.id.txtview_row_video_list_filepath);
            txtviewVideoDuration = itemView.findViewById(R.id.txtview_row_video_list_play_time);
            txtviewCreateTime = itemView.findViewById(R.id.txtview_row_video_list_create_time);

            imgviewPopupMenu = itemView.findViewById(R.id.imgview_row_video_list_popup_menu);

            layoutUpload = itemView.findViewById(R.id.layout_row_video_list_bottom_info);
        }
    }


    public ProfileMyVideoAdapter(Context context, ProfileMyVideoListener listener) {
        mContext = context;
        mList = new ArrayList<>();
        mListener = listener;
    }

    @NonNull
    @Override
    public ProfileMyVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_recorded_video_list, null);
        ProfileMyVideoViewHolder viewHolder = new ProfileMyVideoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileMyVideoViewHolder viewHolder, int i) {

        if (mList != null) {

            final ProfileMyVideoViewHolder holder = viewHolder;
            // data and holder are final so the click listeners created below capture this row's
            // item; the listeners are replaced on every bind, so a recycled holder acts on its
            // latest item.
            final VideoData data = mList.get(i);


            // Rows without a thumbnail URL show a fixed unsupported-format image, which also
            // replaces any image left over from the holder's previous item.
            if (!TextUtils.isEmpty(data.getVideoThumb())) {
                Picasso.get()
                        .load(data.getVideoThumb())
                        .into(holder.imgviewVideoThumb);
            } else {
                holder.imgviewVideoThumb.setImageResource(R.drawable.ic_unsupported_file_format);
            }


            // The bottom info layout is hidden on every bind, so no row in this list shows it.
            holder.layoutUpload.setVisibility(View.GONE);

            holder.txtviewVideoTitle.setText(data.getTitle());
            holder.txtviewVideoTitle.setVisibility(View.VISIBLE);
            holder.txtviewVideoDuration.setText(data.getStrDuration());
            holder.txtviewCreateTime.setText(data.getTimeago());

            holder.layoutThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player opens only when the context is a BaseActivity; with any other
                    // context the tap does nothing.
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).loadPlayer(data);
                    }
                }
            });

            holder.imgviewPopupMenu.setVisibility(View.VISIBLE);
            holder.imgviewPopupMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(holder.imgviewPopupMenu, data);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /* 데이터 */
    public void setList(ArrayList<VideoData> list){

        // The items are copied into the adapter's own list, so later adds or removals on the
        // caller's list do not change the rows; notifyDataSetChanged then redraws every row.
        mList.clear();
        mList.addAll(list);

        notifyDataSetChanged();
    }


    /**
     * Appends a page: with 10 rows and 5 new items, only positions 10 to 14 are announced as
     * inserted. When the list is empty it goes through setList instead, so the first page gets a
     * full refresh.
     */
    public void addList(ArrayList<VideoData> list){
        if(mList.size() > 0) {
            int start = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        } else {
            setList(list);
        }
    }

    /**
     * The popup is themed by wrapping mContext with DefaultPopupMenu. Only the delete item acts,
     * and returning true marks every item click as handled.
     */
    private void showPopupMenu(View v, VideoData data) {
        Context wrapper = new ContextThemeWrapper(mContext, R.style.DefaultPopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, v);
        popupMenu.getMenuInflater().inflate(R.menu.videolist_popup_menu_profile, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_videolist_delete) {
                    showDeleteConfirmDialog(data);
                }
                return true;
            }
        });
    }


    /**
     * An admin deleting a video whose user number differs from the stored KEY_USER_NO preference
     * uses the forced delete; one's own videos, and all deletes by non-admins, use the normal
     * delete. Cancel only closes the dialog.
     */
    private void showDeleteConfirmDialog(final VideoData data){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.msg_delete_confirm);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (StGamerUtil.isAdmin(mContext) && !TextUtils.equals(data.getUserNo(), TrayPreferenceUtils.getString(mContext, "tv.streetgamer.preference.KEY_USER_NO"))) {
                    requestDeleteVideoForce(data.getItemNo());
                } else {
                    requestDeleteVideo(data.getItemNo());
                }

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        GCommonUI.showAlertDialog ( mContext, builder );
    }


    /**
     * Results go to mListener, so the listener passed to the constructor must be non-null by the
     * time a delete is confirmed.
     */
    private void requestDeleteVideo(String itemNo) {
        VHttpClientUsage.deleteVideo(mContext, itemNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
                mListener.onRefresh(true);
            }

            @Override
            public void onSuccess(JSONObject res) {
                mListener.requestListData();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                mListener.onRefresh(false);
            }
        });
    }


    /**
     * The forced delete tells the listener when the request starts, succeeds or fails, and
     * requests a list reload on success.
     */
    private void requestDeleteVideoForce(String itemNo) {
        VHttpClientUsage.deleteVideoForce(mContext, itemNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
                mListener.onRefresh(true);
            }

            @Override
            public void onSuccess(JSONObject res) {
                mListener.requestListData();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                mListener.onRefresh(false);
            }
        });

    }

}
