/*
 * Feeds a RecyclerView with a list of games, with caller-supplied header views before the rows and
 * a footer section sized by its own list. The base HeaderFooterRecyclerViewAdapter takes the three
 * section counts and sends each creation or bind to the matching section method. Headers and
 * footers get vertical LinearLayoutCompat wrappers, and each content row inflates row_game_list.
 * Binding sets the game name and loads the icon through a shared Glide RequestManager. Each row
 * root carries its GameData as a tag together with the stored click listener, so one listener
 * serves every row.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.GameData;

import java.util.ArrayList;

public class GameDataRecyclerViewAdapter extends HeaderFooterRecyclerViewAdapter {
    private static final String TAG = "GGOMA_" + GameDataRecyclerViewAdapter.class.getSimpleName();

    private RequestManager mGlideRequestManager;
    private Context mCtx;

    private View.OnClickListener onClickListener = null;

    /**
     * getItems returns this list itself, so callers add games to it directly and must notify the
     * adapter.
     */
    private ArrayList<GameData> mItems = new ArrayList<>();
    /**
     * Header views in display order, indexed by the position passed to onBindHeaderItemViewHolder.
     */
    private ArrayList<View> mHeaderViews = new ArrayList<>();//헤더 영역
    private ArrayList<View> mFooterViews = new ArrayList<>();//footer 영역

    public GameDataRecyclerViewAdapter(Context ctx) {
        mCtx = ctx;

        RequestOptions opt = new RequestOptions().dontAnimate();

        // Every load made through this manager starts with animation turned off.
        mGlideRequestManager = Glide.with(ctx).setDefaultRequestOptions(opt);
    }

    public GameData getItem(int i) {
        return mItems.get(i);
    }

    public ArrayList<GameData> getItems() {
        return mItems;
    }

    /**
     * add set of header
     *
     * @param headerView
     */
    public void addHeader(View headerView) {
        // Appends at the end, so headers show in the order added: adding A and then B shows A
        // above B.
        addHeader(mHeaderViews.size(), headerView);
    }

    /**
     * add set of header with index
     *
     * @param location   equal or less than set of headers count
     * @param headerView
     */
    public void addHeader(int location, View headerView) {
        // location must lie between 0 and the current header count, or ArrayList.add throws
        // IndexOutOfBoundsException.
        mHeaderViews.add(location, headerView);
    }

    @Override
    public int getHeaderItemCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getFooterItemCount() {
        return mFooterViews.size();
    }

    @Override
    public int getContentItemCount() {
        return mItems.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // Full-width, wrap-height wrapper; the real header View is put into it when bound.
        LinearLayoutCompat rootView = new LinearLayoutCompat(parent.getContext());
        rootView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setOrientation(LinearLayoutCompat.VERTICAL);
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(rootView);
        return headerViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        LinearLayoutCompat rootView = new LinearLayoutCompat(parent.getContext());
        rootView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setOrientation(LinearLayoutCompat.VERTICAL);
        FooterViewHolder footerViewHolder = new FooterViewHolder(rootView);
        return footerViewHolder;
    }

    /**
     * content 부분 레이아웃 정의
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_game_list, parent, false);
        ContentViewHolder contentViewHolder = new ContentViewHolder(view);
        return contentViewHolder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //remove if already root view exist
        ((HeaderViewHolder) viewHolder).rootView.removeAllViews();
        // A View may have only one parent and addView throws IllegalStateException otherwise, so
        // the header is first detached from its previous wrapper. The wrapper itself is emptied
        // first so a recycled holder does not keep an earlier header.
        if (mHeaderViews.get(position).getParent() != null) {
            ((LinearLayoutCompat) mHeaderViews.get(position).getParent()).removeView(mHeaderViews.get(position));
        }
        ((HeaderViewHolder) viewHolder).rootView.addView(mHeaderViews.get(position));
    }

    /**
     * Footer wrappers are created empty, and nothing is added to them here.
     */
    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GameData gameData = mItems.get(position);
        settingContentItem((ContentViewHolder) viewHolder, gameData);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;

        public HeaderViewHolder(ViewGroup itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;

        public FooterViewHolder(ViewGroup itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Same view as itemView; kept so settingContentItem can tag the row and attach the click
         * listener.
         */
        private View rootView;

        private ImageView imgviewThumb;//컨텐츠 썸네일 이미지
        private TextView txtviewTitle;//컨텐츠 제목

        private ContentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            imgviewThumb = (ImageView) itemView.findViewById(R.id.imgview_row_game_list_thumb);//컨텐츠 썸네일 이미지
            txtviewTitle = (TextView) itemView.findViewById(R.id.txtview_row_game_list_title);//컨텐츠 제목
        }
    }

    /**
     * contentitem layout 데이터 세팅
     * @param vh
     * @param gameData gamedata row content item
     */
    private void settingContentItem(ContentViewHolder vh, GameData gameData) {

        vh.txtviewTitle.setText(gameData.getGameName());

        String thumbUrl = gameData.getGameIconUrl();

        if (vh.imgviewThumb.getTag() == null || !vh.imgviewThumb.getTag().equals(thumbUrl)) {
            // Glide cancels any earlier request aimed at the same ImageView, so a recycled row
            // does not end up with the previous game's icon.
            mGlideRequestManager.load(thumbUrl).into(vh.imgviewThumb);
            // Keeps the URL of the icon requested for this view under tag_info.
            vh.imgviewThumb.setTag(R.string.tag_info, thumbUrl);
        }

        // The listener can recover the row's game with getTag(R.string.tag_holder_game_info).
        vh.rootView.setTag(R.string.tag_holder_game_info, gameData);
        // Read at bind time, so rows bound before setOnClickListener was called get no listener
        // until they are bound again.
        if (onClickListener != null) {
            vh.rootView.setOnClickListener(onClickListener);
        }
    }

    /**
     * The stored listener is attached to each content row when it is bound.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }
}
