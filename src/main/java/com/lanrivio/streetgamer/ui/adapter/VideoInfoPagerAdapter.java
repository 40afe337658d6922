/*
 * Supplies the pages of a video screen's tab pager, one per string resource id in titleArray,
 * which serves as both the page key and its title. Each known id produces a LiveChatFragment for
 * the current video in live or VOD mode. The adapter tracks the back handler of whichever page is
 * shown, so back() can pass a back press on to it.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.fragment.LiveChatFragment;

public class VideoInfoPagerAdapter extends FragmentPagerAdapter {

	/**
	 * back() returns what onBack returns, and false when no page supplies a handler.
	 */
	public interface OnBackListener
	{
		public boolean onBack();
	}

	private Context context;
	private VideoData currentVideoData;

	private int[] titleArray;

	private OnBackListener mListener;

	/**
	 * titleArray must hold string resource ids; getCount is its length and getItem switches on its
	 * entries.
	 */
	public VideoInfoPagerAdapter(Context context, FragmentManager fragmentManager, VideoData video, int[] titleArray)
	{
		super(fragmentManager);
		this.context = context;
		this.currentVideoData = video;
		this.titleArray = titleArray;
	}
	
	@Override
	public int getCount() {
		return titleArray.length;
	}

	@Override
	public Fragment getItem(int position) 
	{
		LiveChatFragment liveChatFragment = null;
		// With a chat server version of 1 or lower, the live_chat case falls into
		// live_chat_history, whose same check also fails, so that page becomes an empty Fragment;
		// any unrecognized id gets one too.
		switch ( titleArray[position] )
		{
			case R.string.live_chat:
				if( currentVideoData.getChatServerVersion() > 1 ) {
					liveChatFragment = LiveChatFragment.newInstance(currentVideoData);
					// setPrimaryItem later replaces this listener with the one of the visible
					// page.
					mListener = liveChatFragment.getOnBackListener();
					return liveChatFragment;
				}
			case R.string.live_chat_history:
				if( currentVideoData.getChatServerVersion() > 1 ) {
					liveChatFragment = LiveChatFragment.newInstance(currentVideoData);
					mListener = liveChatFragment.getOnBackListener();
					liveChatFragment.setmIsVODMode(true);
					return liveChatFragment;
				}
				break;
			// The video-info page always gets a chat fragment in VOD mode, whatever the server
			// version.
			case R.string.video_info:
				liveChatFragment = LiveChatFragment.newInstance(currentVideoData);
				liveChatFragment.setmIsVODMode(true);
				mListener = liveChatFragment.getOnBackListener();
				return liveChatFragment;
		}
		return new Fragment();
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		// Whenever a page becomes primary, its back handler replaces the one stored by getItem; a
		// page that is not a LiveChatFragment clears it.
		super.setPrimaryItem(container, position, object);
		if( object instanceof LiveChatFragment )
			mListener = ((LiveChatFragment) object).getOnBackListener();
		else
			mListener = null;
	}

	@Override
	public CharSequence getPageTitle(int position) 
	{
		return context.getString(titleArray[position]);
	}

	/**
	 * Returns false when the shown page has no back handler, leaving the press to the caller.
	 */
	public boolean back()
	{
		if( mListener != null )
		{
			return mListener.onBack();
		}
		return false;
	}
}
