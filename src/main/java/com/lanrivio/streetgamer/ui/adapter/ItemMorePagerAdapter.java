/*
 * Supplies the pages of a button pager, each page a GridView holding up to eight buttons taken in
 * order from a pair of parallel title and icon resource arrays. The constructor picks the array
 * pair once from the current video (with or without the viewer-mode button) and strips the
 * recommend button outside the Korea app. instantiateItem slices the arrays per page, builds an
 * ItemMoreGridAdapter for that slice and records it in mGridAdapterList. Item data and the
 * recommend, follow and subscribe states are then pushed into those recorded grid adapters, and
 * the latest item data is also kept for pages created later.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ItemMoreData;
import com.lanrivio.streetgamer.data.StGamerItemData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.util.StGamerUtil;

import java.util.ArrayList;

public class ItemMorePagerAdapter extends PagerAdapter {

	/**
	 * Number of buttons on one page; both the page count and the slice each page shows are derived
	 * from it.
	 */
	private final int ENTRY = 8;
	/**
	 * Parallel to mViewerDrawableList: index i of each array gives the title and icon of the same
	 * button, and this set starts with the viewer-mode entry.
	 */
	private final int[] mViewerTitleList = {
			R.string.join_viewer_mode,
			R.string.item_more_btn_recommend,
			R.string.item_more_btn_follow,
			R.string.item_more_btn_up_booster,
			R.string.item_more_btn_store,
			R.string.item_more_btn_megaphone,
			R.string.item_more_btn_mini,
			R.string.join_vote,
			R.string.item_more_btn_share
	};
	private final int[] mViewerDrawableList = {
			R.drawable.btn_viewer_mode,
			R.drawable.btn_recommend_default,
			R.drawable.btn_unfollow,
			R.drawable.btn_up_booster,
			R.drawable.btn_store,
			R.drawable.btn_megaphone,
			R.drawable.btn_mini_mode,
			R.drawable.btn_vote,
			R.drawable.btn_share
	};
	/**
	 * Same parallel order as the viewer lists minus the viewer-mode entry, used when the video
	 * cannot be shown in the viewer.
	 */
	private final int[] mNoViewerTitleList = {
			R.string.item_more_btn_recommend,
			R.string.item_more_btn_follow,
			R.string.item_more_btn_up_booster,
			R.string.item_more_btn_store,
			R.string.item_more_btn_megaphone,
			R.string.item_more_btn_mini,
			R.string.join_vote,
			R.string.item_more_btn_share
	};
	private final int[] mNoViewerDrawableList = {
			R.drawable.btn_recommend_default,
			R.drawable.btn_unfollow,
			R.drawable.btn_up_booster,
			R.drawable.btn_store,
			R.drawable.btn_megaphone,
			R.drawable.btn_mini_mode,
			R.drawable.btn_vote,
			R.drawable.btn_share
	};

	private final Context mContext;
	private final VideoData mCurrentVideoData;
	private ArrayList<StGamerItemData> mItemList;
	private int[] mTitleList;
	private int[] mDrawableList;
	private final ItemMoreGridAdapter.ItemMoreUseableListener mItemMoreUseableListener;
	/**
	 * One grid adapter per instantiated page, in creation order; the set* methods reach the
	 * buttons through this list.
	 */
	private final ArrayList<ItemMoreGridAdapter> mGridAdapterList;
	private final boolean mIsNoViewerMode;

	public ItemMorePagerAdapter(Context context
			, ItemMoreGridAdapter.ItemMoreUseableListener useableListener
			, VideoData currentVideoData) {

		mContext = context;
		mItemMoreUseableListener = useableListener;
		mCurrentVideoData = currentVideoData;
		mGridAdapterList = new ArrayList<>();

		// Live type "youtube" or "all" with embeddable flag "n" selects the 8-entry list without
		// viewer mode; anything else gets the 9-entry list. Both getters must return non-null
		// strings here.
		if((mCurrentVideoData.getLiveType().equalsIgnoreCase("youtube") || mCurrentVideoData.getLiveType().equalsIgnoreCase("all"))
				&& mCurrentVideoData.getYTEmbeddableFlag().equalsIgnoreCase("n")) {
			mTitleList = mNoViewerTitleList;
			mDrawableList = mNoViewerDrawableList;
			mIsNoViewerMode = true;
		} else {
			mTitleList = mViewerTitleList;
			mDrawableList = mViewerDrawableList;
			mIsNoViewerMode = false;
		}

		if (!StGamerUtil.isKoreaApp()){
			// 글로벌 버전은 추천 버튼이 없어요
			int[] tmpTitleList = new int[mDrawableList.length - 1];
			int[] tmpDrawableList = new int[mTitleList.length - 1];

			int val = 0;
			for (int drawable : mDrawableList) {
				if (drawable != R.drawable.btn_recommend_default) {
					tmpTitleList[val] = drawable;
					val++;
				}
			}

			val = 0;
			for (int title : mTitleList) {
				if (title != R.string.item_more_btn_recommend) {
					tmpDrawableList[val] = title;
					val++;
				}
			}

			mTitleList = tmpDrawableList;
			mDrawableList = tmpTitleList;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Inflated without a parent; it is attached to the container further down.
		View layout = LayoutInflater.from(mContext).inflate(R.layout.i_item_more_grid, null);

		GridView gv = (GridView) layout.findViewById(R.id.i_chat_footer_item_more);

		ArrayList<ItemMoreData> sub_list = new ArrayList<ItemMoreData>();

		// A page covers indices from ENTRY*position up to but not including ENTRY*(position+1),
		// cut off at the end of the list: with 9 buttons, page 0 gets indices 0 to 7 and page 1
		// gets only index 8.
		for(int i=ENTRY*position; i<ENTRY*(position+1) && i<mTitleList.length;++i) {
			ItemMoreData mData = new ItemMoreData();
			mData.setTitleRes(mTitleList[i]);
			mData.setDrawableRes(mDrawableList[i]);
			sub_list.add(mData);
		}

		ItemMoreGridAdapter adapter = new ItemMoreGridAdapter(mContext, mItemMoreUseableListener, mCurrentVideoData, sub_list, mIsNoViewerMode);

		//가끔 깜빡하고 있다.,,, 여기선 그냥 들어와있으면 set 해준다.
		if(mItemList != null){
			adapter.setItemData(mItemList);
		}

		gv.setAdapter(adapter);

		mGridAdapterList.add(adapter);

		container.addView(layout);

		return layout;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

		// Removes the grid adapter stored at the index equal to the page position, and only when
		// the list is long enough to hold that index.
		if(mGridAdapterList != null && mGridAdapterList.size() > position){
			mGridAdapterList.remove(position);
		}

	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {

		// Ceiling division: 9 buttons give 9/8 = 1 plus 1 for the remainder, so 2 pages; 8 or 7
		// buttons give 1 page.
		int dev = mTitleList.length/ ENTRY;

		if(mTitleList.length%ENTRY > 0){
			dev++;
		}

		return dev;
	}

	/**
	 * 아이템의 정보를 갱신한다.
	 */
	public void setItemMoreAdapterItemData(ArrayList<StGamerItemData> itemData){

		// Stored so that pages instantiated later receive it too, then pushed into every grid
		// adapter that already exists.
		mItemList = itemData;

		for(int i=0; i<mGridAdapterList.size(); ++i){
			mGridAdapterList.get(i).setItemData(itemData);
		}
	}

	/**
	 * 추천 여부 선택
	 */
	public void setRecommend(boolean plus, boolean animate){
		if(mGridAdapterList != null && mGridAdapterList.size() > 0){
			// Page index for the recommend button comes from its constant: a value below ENTRY
			// stays 0, and a value at or above ENTRY has its quotient raised by one when there is
			// a remainder. The result indexes mGridAdapterList, so calls do nothing until at least
			// one page exists.
			int dev = ItemMoreGridAdapter.RECOMMEND / ENTRY;

			if(ItemMoreGridAdapter.RECOMMEND % ENTRY > 0 && ItemMoreGridAdapter.RECOMMEND>= ENTRY){
				dev++;
			}
			mGridAdapterList.get(dev).setRecommend(plus, animate);
		}
	}

	public void setFollow(boolean plus, boolean animate){
		if(mGridAdapterList != null && mGridAdapterList.size() > 0){

			// Same page lookup as setRecommend, using the follow constant.
			int dev = ItemMoreGridAdapter.FOLLOW / ENTRY;

			if(ItemMoreGridAdapter.FOLLOW % ENTRY > 0 && ItemMoreGridAdapter.FOLLOW>= ENTRY){
				dev++;
			}

			mGridAdapterList.get(dev).setFollow(plus, animate);
		}
	}

	public void setSubscribe(boolean plus, boolean animate){
		if(mGridAdapterList != null && mGridAdapterList.size() > 0){

			// Same page lookup as setRecommend, using the subscribe constant.
			int dev = ItemMoreGridAdapter.SUBSCRIBE / ENTRY;

			if(ItemMoreGridAdapter.SUBSCRIBE % ENTRY > 0 && ItemMoreGridAdapter.SUBSCRIBE>= ENTRY){
				dev++;
			}

			mGridAdapterList.get(dev).setSubscribe(plus, animate);
		}
	}
}
