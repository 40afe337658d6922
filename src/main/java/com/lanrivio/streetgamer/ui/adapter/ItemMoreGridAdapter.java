/*
 * Shows a grid of action items for the video now playing: each cell's icon and title come from an
 * ItemMoreData row, and tapping a cell runs the matching action for that row's title resource.
 * getView both binds the cell and installs a click handler. Both read mItemData, the user's owned
 * items given through setItemData, to show counts and decide between using an item and opening the
 * store. setRecommend and setFollow change rows by index through the static RECOMMEND and FOLLOW
 * fields, which the constructor sets, so a list and its layout flags must match before they are
 * called. Server results and follow-up work go back through ItemMoreUseableListener.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.ItemMoreData;
import com.lanrivio.streetgamer.data.StGamerItemData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.player.SGRDraggablePlayerFragment;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.EmojiController;
import com.lanrivio.streetgamer.util.PermissionUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.YouTubeSubscribeHelper;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import org.json.JSONObject;

public class ItemMoreGridAdapter extends BaseAdapter{

	private final String TAG = "ItemMoreGridAdapter";
	
	private Context					       mContext;
	private VideoData mCurrentVideoData;
	private ArrayList<ItemMoreData>	mList;
	/**
	 * Starts empty, so the megaphone and UP booster actions open the item store until setItemData
	 * supplies real items.
	 */
	private ArrayList<StGamerItemData> mItemData = new ArrayList<>();
	
	private ItemMoreUseableListener		mListener;

    /**
     * These are row indexes into mList used by setRecommend and setFollow. They are static, so
     * every constructor call overwrites them for all instances, and the values from the most
     * recently built adapter apply everywhere.
     */
    public static int RECOMMEND = 1;
    public static int FOLLOW = 2;
    public static int SUBSCRIBE = 3;

    /**
     * Called after a server request to use an item succeeds, with the title resource of the item
     * that was used.
     */
    public interface ItemMoreUseableListener
	{
	    void onUserItem(int itemID);
	}

	 /**
	  * The context is later cast to BaseActivity in getView and in the click handlers, so it must
	  * be one.
	  */
	 public ItemMoreGridAdapter(Context context, ItemMoreUseableListener listener,
                                VideoData currentVideoData, ArrayList<ItemMoreData> list,
                                boolean isEmoji) {
		mContext	= context;
		mListener   = listener;
		mCurrentVideoData = currentVideoData;
		mList		= list;

		// With emoji mode on, the rows are assumed to start one slot earlier. For example,
		// RECOMMEND moves from 1 to 0 and SUBSCRIBE moves from 3 to 2.
		if (isEmoji) {
		    RECOMMEND = 0;
		    FOLLOW = 1;
		    SUBSCRIBE = 2;
		} else {
            RECOMMEND = 1;
            FOLLOW = 2;
            SUBSCRIBE = 3;
        }

		// Outside the Korean app, FOLLOW drops by one slot. That makes FOLLOW equal RECOMMEND's
		// default, so without emoji both are 1.
		if(!StGamerUtil.isKoreaApp()) {
		    if(isEmoji) {
		        FOLLOW = 0;
            } else {
                FOLLOW = 1;
            }
        }
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Looks up the player fragment on each bind. It may be null, and every player action below
		// checks for that before use.
		BaseActivity baseActivity = (BaseActivity)mContext;
        SGRDraggablePlayerFragment draggablePlayerFragment = baseActivity.getSGRDraggablePlayerFragment();

		// A recycled cell keeps its old count and d-day text, so both are hidden again below and
		// only shown when the current row needs them.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.i_item_more_item, null);
		}

		TextView titleView	    = (TextView) convertView.findViewById(R.id.i_item_more_item_title);
		AppCompatImageView iconView 	    = (AppCompatImageView) convertView.findViewById(R.id.i_item_more_item_icon);
		TextView countView = (TextView) convertView.findViewById(R.id.i_item_more_item_count);
		TextView dDayView = (TextView) convertView.findViewById(R.id.i_item_more_item_d_day);
		countView.setVisibility(View.GONE);
		dDayView.setVisibility(View.GONE);
		// A new listener is attached on each bind so that it captures this position. It reads the
		// row's title at tap time, which means a follow row already switched to unfollow by
		// setFollow runs the unfollow case.
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    EmojiController.getInstance().Hide();
				// Nothing runs unless the login check passes. The emoji panel is hidden first in
				// every case.
				if (StGamerUtil.login((BaseActivity) mContext)) {
					switch (mList.get(position).getTitleRes())
					{
						//응원권
						case R.string.item_more_btn_megaphone:
							// Uses the first owned item whose type is "count". The message dialog
							// only opens when that item's count is above zero. An empty list, a
							// missing item or a zero count each open the store instead.
							if (mItemData.size() > 0) {
								int megaphoneIndex = 0;
								boolean isExit = false;
								for(int i = 0; i < mItemData.size(); i++) {
								    StGamerItemData itemData = mItemData.get(i);
								    if(TextUtils.equals(itemData.getType(), "count")) {
                                        megaphoneIndex = i;
                                        isExit = true;
								        break;
                                    }
                                }

								if(isExit) {
                                    StGamerItemData stGamerMegaphoneCountData = mItemData.get(megaphoneIndex);

                                    if (stGamerMegaphoneCountData.getCount() > 0) {
                                        StGamerUtil.showMegaphoneDialog(mContext, new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                EditText editText = (EditText) dialog.getCustomView().findViewById(R.id.edittxt_message);
                                                String message = editText.getText().toString();
                                                requestMegaphone(message);
                                            }
                                        });
                                    } else {
                                        StGamerUtil.startItemStoreActivity(mContext);
                                    }
                                } else {
                                    StGamerUtil.startItemStoreActivity(mContext);
                                }
							} else {
								StGamerUtil.startItemStoreActivity(mContext);
							}

							break;

						//스토어
						case R.string.item_more_btn_store:
							StGamerUtil.startItemStoreActivity(mContext);

							break;

						//공유하기
						case R.string.item_more_btn_share:
						    StGamerUtil.startShareActivity(mContext, mCurrentVideoData);

							break;
							
						// The dialog only appears once the overlay permission request reports that
						// permission is granted. Confirming switches the player to always-on-top
						// mode and finishes the activity.
						case R.string.item_more_btn_mini:

							if (PermissionUtils.requestOverlayDrawPermission(mContext)) {
							    GCommonUI.showMaterialDialog(mContext, new MaterialDialog.Builder(mContext)
                                        .content(mContext.getString(R.string.action_player_aot))
                                        .negativeText(R.string.cancel)
                                        .positiveText(R.string.confirm)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                if (null != draggablePlayerFragment) {
                                                    draggablePlayerFragment.showAotPlayer(false);
                                                }
                                                baseActivity.finish();
                                            }
                                        })
                                );
							}

							break;

						//추천
						case R.string.item_more_btn_recommend:
						    if(draggablePlayerFragment != null)
						        draggablePlayerFragment.requestLike();

							break;

						case R.string.join_viewer_mode:
						    if (null != draggablePlayerFragment) {
						        draggablePlayerFragment.showViewerMode(false);
                            }

                            break;

						//팔로잉
						case R.string.item_more_btn_follow:
                            if(draggablePlayerFragment != null) {
                                draggablePlayerFragment.requestFollow(true);
                            }

							break;

						//언팔로잉
						case R.string.item_more_btn_unfollow:
                            if(draggablePlayerFragment != null) {
                                draggablePlayerFragment.requestFollow(false);
                            }

                            break;

						//투표
						case R.string.join_vote:
                            StGamerUtil.showVoteDialog(mContext, mCurrentVideoData);

							break;

						//UPbooster
						case R.string.item_more_btn_up_booster:
                            // Uses the same test as the d-day display below: a "date" item that is
                            // active and has a non-empty d-day. If one exists the booster is
                            // requested, and otherwise the store opens.
                            boolean isExit = false;
                            for(int i = 0; i < mItemData.size(); i++) {
                                StGamerItemData stGamerBoosterData = mItemData.get(i);
                                String itemType = stGamerBoosterData.getType();
                                String dday = stGamerBoosterData.getDday();
                                if(TextUtils.equals(itemType, "date") && stGamerBoosterData.isActive() && !TextUtils.isEmpty(dday)) {
                                    isExit = true;
                                    break;
                                }
                            }

                            if(isExit) {
                                requestUpBoosterUsing();
                            } else {
                                StGamerUtil.startItemStoreActivity(mContext);
                            }

						    break;
                        case R.string.item_more_btn_subscribe:
                            requestSubscribe();

					}
				}
			}
		});

		// Binds row state from the current video and item data. setFollow and setRecommend here
		// pass notify false, because calling notifyDataSetChanged from inside getView would
		// trigger another bind.
		switch (mList.get(position).getTitleRes())
		{
			//팔로잉
			case R.string.item_more_btn_follow:
				setFollow(mCurrentVideoData.isFollow(), false);

				break;

			//응원권
			case R.string.item_more_btn_megaphone:
			    // The count badge shows only for the first "count" item, and only when its count
			    // is positive. A count of 0 leaves the badge hidden.
			    for(int i = 0; i < mItemData.size(); i++) {
			        StGamerItemData itemData = mItemData.get(i);
			        if(TextUtils.equals(itemData.getType(), "count")) {
                        if (itemData.getCount() > 0) {
                            countView.setText(String.valueOf(StGamerUtil.withSuffix(itemData.getCount())));
                            countView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }

				break;

			//스토어
			case R.string.item_more_btn_store:
				
				break;

			//추천
			case R.string.item_more_btn_recommend:
			    boolean isLike = mCurrentVideoData.isLike();
				setRecommend(isLike, false);

				break;

			//구독
            case R.string.item_more_btn_subscribe:
                boolean isSubscribe = YouTubeSubscribeHelper.isSubscribe();
                setSubscribe(isSubscribe, false);

                break;

			case R.string.item_more_btn_up_booster:
                for(int i = 0; i < mItemData.size(); i++) {
                    StGamerItemData itemData = mItemData.get(i);
                    String itemType = itemData.getType();
                    String dday = itemData.getDday();
                    if(TextUtils.equals(itemType, "date") && itemData.isActive() && !TextUtils.isEmpty(dday)) {
                        dDayView.setText(dday);
                        dDayView.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                break;
		}

		// Icon and title are read after the switch, so any drawable or title changed by setFollow
		// or setRecommend in this same pass is shown right away.
		iconView.setImageResource(mList.get(position).getDrawableRes());
		titleView.setText(mList.get(position).getTitleRes());
		
		return convertView;
	}

    /**
     * Keeps the given list itself rather than a copy. The grid only redraws on a later bind or
     * notify.
     */
    public void setItemData(ArrayList<StGamerItemData> itemList) {
        mItemData = itemList;
    }

	public void setSubscribe(boolean isSubscribe, boolean notify) {
    }

	/**
	 * Switches the RECOMMEND row's icon and stores the like state on the current video. The redraw
	 * happens before the video is updated, but getView runs later, so it reads the new value
	 * either way.
	 */
	public void setRecommend(boolean isLike, boolean notify) {
		if(isLike) {
            mList.get(RECOMMEND).setDrawableRes(R.drawable.btn_recommend);
        }else {
            mList.get(RECOMMEND).setDrawableRes(R.drawable.btn_recommend_default);
        }
		if (notify) {
			notifyDataSetChanged();
		}
		mCurrentVideoData.setIsLike(isLike);
	}

    /**
     * Switches the FOLLOW row's icon and title between follow and unfollow. The title is the value
     * the click handler switches on, so this decides which follow request the next tap sends.
     */
    public void setFollow(boolean isFollow, boolean notify) {
        if(isFollow) {
            mList.get(FOLLOW).setDrawableRes(R.drawable.btn_follow);
            mList.get(FOLLOW).setTitleRes(R.string.item_more_btn_unfollow);
        } else {
            mList.get(FOLLOW).setDrawableRes(R.drawable.btn_unfollow);
            mList.get(FOLLOW).setTitleRes(R.string.item_more_btn_follow);
        }
        mCurrentVideoData.setIsFollow(isFollow);
        if (notify) {
            notifyDataSetChanged();
        }
	}

    /**
     * An empty message stops here with a toast and sends no request.
     */
    private void requestMegaphone(String megaphoneMessage) {
        if (TextUtils.isEmpty(megaphoneMessage)) {
			GCommonUI.showToast(mContext, R.string.input_desc);
			return;
		}

		// On success the listener is told that the megaphone was used, and a confirmation toast is
		// shown.
		VHttpClientUsage.postItemMegaphone(mContext, megaphoneMessage, new VHttpClientListener() {
			@Override
			public void onRequest() {
			}

			@Override
			public void onSuccess(JSONObject response) {
                if(null != mListener)
                    mListener.onUserItem(R.string.item_more_btn_megaphone);
                GCommonUI.showToast(mContext, R.string.msg_success_megaphone);
            }

			@Override
			public void onFailure(ErrorInfo error) {
			}
		});
    }

    private void requestUpBoosterUsing() {
		VHttpClientUsage.checkUpBoosterUsing(mContext, new VHttpClientListener() {
			@Override
			public void onRequest() {
			}

			@Override
            public void onSuccess(JSONObject response) {
                if(null != mListener)
                mListener.onUserItem(R.string.item_more_btn_up_booster);
            }

			@Override
			public void onFailure(ErrorInfo error) {
			}
		});
	}

    /**
     * If the channel is not yet subscribed, sends an app broadcast with a custom action and leaves
     * the subscription flow to whatever receives it.
     */
    private void requestSubscribe() {
        if(YouTubeSubscribeHelper.isSubscribe()){
            GCommonUI.showToast(mContext, R.string.already_subscribe);
        } else {
            Intent intent = new Intent();
            intent.setAction("tv.streetgamer.intent.action.ACTION_YOUTUBE_SUBCRIPTIONS");
            mContext.sendBroadcast(intent);
        }
    }
}
