/*
 * Shows donated users as rows of a fixed width, with any number of caller-supplied header views in
 * front and no footer. Callers fill the list returned by getItems and add headers with addHeader.
 * The overridden count methods report headers from mHeaderViews and content from items. The create
 * and bind hooks wrap each header in a LinearLayout and inflate one row per user. Thumbnails load
 * through one Glide request manager built in the constructor; if building it threw, the manager
 * stays null and thumbnails are skipped.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;

import java.util.ArrayList;

public class DonatedUsersRecyclerViewAdapter extends HeaderFooterRecyclerViewAdapter{

    /**
     * The live list is handed out by getItems, and no method here changes it or notifies, so
     * callers that edit it must send the change notifications themselves.
     */
    private ArrayList<UserData>items = new ArrayList<>();
    private Context context;

    private ArrayList<View> mHeaderViews;
    private RequestOptions mUserRequestOptions;


    /**
     * Stays null when Glide.with throws in the constructor; settingRow checks for that before
     * loading.
     */
    private RequestManager mGlideRequestManager;

    /**
     * Width given to every row root. It stays WRAP_CONTENT unless the two-argument constructor
     * passes an explicit width.
     */
    private int mRowWidth=ViewGroup.LayoutParams.WRAP_CONTENT;



    public DonatedUsersRecyclerViewAdapter(Context context){
        this.mHeaderViews = new ArrayList<>();
        this.context = context;

        // Shows the default profile drawable when a thumbnail fails to load.
        mUserRequestOptions = new RequestOptions()
                .error(R.drawable.ic_profile_none);

        // Default options turn off Glide's transition animation, so rebound rows show their image
        // without a fade.
        try {
            mGlideRequestManager = Glide.with(context)
                    .setDefaultRequestOptions(new RequestOptions().dontAnimate());
        }catch (Exception e){
            LogUtils.logErrorIfDebug(e.toString());
        }
    }

    public DonatedUsersRecyclerViewAdapter(Context context, int width){
        this(context);
        mRowWidth = width;
    }

    public UserData getItem(int position){
        return items.get(position);
    }

    public ArrayList<UserData> getItems(){
        return  items;
    }

    /**
     * Swaps in a new empty header list without any notification, so the caller must refresh the
     * adapter after clearing.
     */
    public void clearHeader(){
        this.mHeaderViews = null;
        this.mHeaderViews = new ArrayList<>();
    }

    public void addHeader(View view) {
        addHeader(mHeaderViews.size(), view);
    }

    /**
     * The index must lie in 0..size, or ArrayList throws IndexOutOfBoundsException. The same index
     * is passed as the header position to notify.
     */
    public void addHeader(int index, View view) {
        this.mHeaderViews.add(index, view);
        notifyHeaderItemInserted(index);
    }

    @Override
    public int getHeaderItemCount() {
        return mHeaderViews.size();
    }


    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    public int getFooterItemCount() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // Each header holder starts as an empty LinearLayout; the real header view is attached to
        // it in onBindHeaderItemViewHolder.
        return new HeaderViewHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        // The footer count is always zero, so no footer holder is built here.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_donated_user_list, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A view can have only one parent, and addView throws IllegalStateException if the header
        // is still inside another wrapper, so it is detached first. The cast holds for the
        // LinearLayout wrappers made above.
        if(mHeaderViews.get(position).getParent() != null){
            ((LinearLayout)mHeaderViews.get(position).getParent()).removeView(mHeaderViews.get(position));
        }
        ((HeaderViewHolder)holder).rootView.addView(mHeaderViews.get(position));
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserData item = items.get(position);

        settingRow((ContentViewHolder)holder, item );
    }

    private void settingRow(ContentViewHolder holder, UserData data){

        // Fresh layout params on each bind make recycled rows take mRowWidth too.
        holder.rootView.setLayoutParams(new ViewGroup.LayoutParams( this.mRowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        //profile image
        String thumbUrl = data.getThumbUrl();
        if( holder.imgviewUserThumb !=null){

            if( mGlideRequestManager!=null){
                mGlideRequestManager.load(thumbUrl)
                        .apply(mUserRequestOptions)
                        .into(holder.imgviewUserThumb);
            }

            // Stores the row's UserData on the thumbnail so code holding the view can recover it.
            holder.imgviewUserThumb.setTag(data);
        }


        String nickName = data.getNickName();
        holder.txtviewUserName.setText(nickName);

        // The name is one line, and its width is fixed at 80 dp converted to pixels for this
        // device.
        holder.txtviewUserName.setMaxLines(1);
        holder.txtviewUserName.setWidth(DeviceUtils.dpToPx(context,80));

        // The crown is always hidden in this list.
        holder.imgviewCrown.setVisibility(View.GONE);


        // The row root carries the same UserData under the R.string.tag_info key.
        holder.rootView.setTag(R.string.tag_info, data);

    }


    /**
     * Caches the views of row_donated_user_list. Only the thumbnail is null-checked in settingRow;
     * the name and crown views must exist in the layout.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder{
        public RoundedAppCompatImageView imgviewUserThumb;
        public ImageView imgviewCrown;
        public TextView txtviewUserName;
        public View rootView;

        public ContentViewHolder(View v) {

            super(v);
            rootView = v;
            imgviewUserThumb = (RoundedAppCompatImageView)v.findViewById(R.id.imgview_row_gamer_list_thumb);

            imgviewCrown = (ImageView)v.findViewById(R.id.imgview_row_gamer_list_crown);
            txtviewUserName = (TextView)v.findViewById(R.id.txtview_row_gamer_list_nick);

        }



    }

    class HeaderViewHolder extends RecyclerView.ViewHolder{
        private ViewGroup rootView;
        public HeaderViewHolder(ViewGroup v) {
            super(v);
            rootView = v;
        }
    }
}
