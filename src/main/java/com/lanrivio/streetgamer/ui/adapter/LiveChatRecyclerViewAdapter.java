/*
 * Supplies live-chat messages to a RecyclerView, with one row per LiveChatData held in a list.
 * Callers change that list through wrapper methods that notify the adapter and log any exception
 * instead of throwing it. Each bind goes to settingBasicRow. It resets the recycled row, changes
 * views by the item's numeric type, then fills one of three areas: a system-message strip, a
 * normal chat line, or a gift/card area. The adapter TYPE, fixed at construction, picks the row
 * layout and text sizing. setOnClickListener has to be called before rows are created, and
 * setCurrentVideoInfo changes which sender's rows are highlighted.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.ColorUtils;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.EmojiController;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Adapter for chat rows; viewType is ignored, so every row shares one layout chosen by mTYPE.
 */
public class LiveChatRecyclerViewAdapter extends RecyclerView.Adapter<LiveChatRecyclerViewAdapter.ContentViewHolder>
{
    private static final String TAG = "GGOMA_" + LiveChatRecyclerViewAdapter.class.getSimpleName();
    /**
     * Not read anywhere in this class.
     */
    private static final int DEFAULT_QUICK_CHAT_ALPHA = 110;

    /**
     * Source-retained int constants for the adapter mode. CASTER and CASTER_EVENT both select the
     * row_live_chat_aot layout and the 12sp system text. Any other value behaves as WATCHER.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        int NONE = 0;
        int WATCHER = 1;
        int CASTER = 2;
        int CASTER_EVENT = 3;
    }

    private Context context;
    /**
     * Backing list; its positions are the adapter positions, since getItemCount counts only these
     * items.
     */
    private ArrayList<LiveChatData> mItems;
    /**
     * Filled by addHeader; getItemCount and the bind path do not read it.
     */
    private ArrayList<View> mHeaderViews;
    private View.OnClickListener adapterClickListener;
    private RequestManager mGlideRequestManager;
    private RequestOptions mUserRequestOptions;
    private RequestOptions mAdminRequestOptions;
    private RequestOptions mGiftRequestOptions;
    /**
     * Number of the local user, compared with each item's user number to highlight the user's own
     * messages.
     */
    private String myUserNo;
    /**
     * Stays WATCHER unless a constructor receives a positive type, so passing 0 (NONE) still gives
     * watcher behaviour.
     */
    private int mTYPE = TYPE.WATCHER;
    /**
     * When set, the video owner's rows are highlighted instead of the user's own, and type 12 rows
     * take the owner's nickname.
     */
    private VideoData currentVideoInfo;

    /**
     * Watcher mode with an empty list; the empty myUserNo makes init read the stored user number.
     */
    public LiveChatRecyclerViewAdapter(Context c)
   {
       this(c, null, 0, "");
   }

   public LiveChatRecyclerViewAdapter(Context c, int type)
   {
       this(c, null, type, "");
   }

   public LiveChatRecyclerViewAdapter(Context c, ArrayList<LiveChatData> data)
   {
       this(c, data, 0, "");
   }

    /**
     * A non-null data list is stored as given, not copied, so later add/remove calls change the
     * caller's list too.
     */
    public LiveChatRecyclerViewAdapter(Context c, ArrayList<LiveChatData> data, int type, String myUserNo)
    {
        mItems = new ArrayList<LiveChatData>();
        mHeaderViews = new ArrayList<View>();
        context = c;
        // All requests go through this manager with animation turned off. Each load below replaces
        // its default options before loading, except the plain load in type 18.
        mGlideRequestManager = Glide
                .with(c)
                .setDefaultRequestOptions
                        (new RequestOptions()
                                .dontAnimate());

        // With null data the fresh empty list created above is kept.
        if (data != null)
            mItems = data;
        if(type > 0)
            mTYPE = type;

        this.myUserNo = myUserNo;

        // Must run after myUserNo is assigned, because init only fills it in when it is empty.
        init();
    }

    /**
     * Builds the three option sets that the bind code swaps into the shared RequestManager. User
     * images fall back to the empty-profile icon, gift images to the candy icon, and admin images
     * show the police icon both while loading and on error.
     */
    private void init()
    {
        // The preference fallback is used only for a null or empty number passed to the
        // constructor.
        if (TextUtils.isEmpty(myUserNo))
            myUserNo = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO");

        mUserRequestOptions = new RequestOptions()
                .error(R.drawable.ic_profile_none);

        mGiftRequestOptions = new RequestOptions()
                .error(R.drawable.ic_candy_chupa_white_1);

        mAdminRequestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_stgamer_police_24dp)
                .error(R.drawable.ic_stgamer_police_24dp);
    }

    /**
     * Reads straight from the list, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public LiveChatData getItem(int position)
    {
        return mItems.get(position);
    }

    /**
     * Returns the live list itself; changing it directly bypasses the notify calls below.
     */
    public ArrayList<LiveChatData> getItems() {
        return mItems;
    }

    /**
     * Appends in order and redraws everything; a null argument is ignored without notifying.
     */
    public void addItems(ArrayList<LiveChatData> data)
    {
        if (data == null) return;
        try
        {
            mItems.addAll(data);
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * Appends one item and notifies only the new last position, e.g. with 5 items the new one goes
     * to index 5.
     */
    public void addItem(LiveChatData data)
    {
        if (data == null) return;
        try
        {
            mItems.add(data);
            notifyItemInserted(mItems.size() - 1);
        }
        catch (Exception e)
        {
            LogUtils.w(TAG, e.toString());
        }
    }
    /**
     * An out-of-range pos makes set throw before the notify, and the catch only logs it.
     */
    public void setItem(int pos, LiveChatData data)
    {
        if (data == null) return;
        try
        {
            mItems.set(pos, data);
            notifyItemChanged(pos);
        }
        catch (Exception e)
        {
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * Shifts the later items down by one; an invalid pos is logged and nothing is notified.
     */
    public void removeItem(int pos)
    {
        try
        {
            mItems.remove(pos);
            notifyItemRemoved(pos);
        }
        catch (Exception e)
        {
            LogUtils.w(TAG, e.toString());
        }
    }

    public void clear()
    {
        try
        {
            mItems.clear();
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * Always inserts at index 0, so the most recently added header comes first.
     */
    public void addHeader(View headerView)
    {
        addHeader(0, headerView);
    }

    /**
     * Not inside a try: an index above the current header count throws from ArrayList.add.
     */
    public void addHeader(int index, View headerView)
    {
        mHeaderViews.add(index, headerView);
    }

    /**
     * Read in the ContentViewHolder constructor, so only rows created after this call get the
     * listener. The same listener handles card, thumbnail and megaphone-close clicks.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.adapterClickListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v;
        // Both caster modes share the aot row layout; every other mode uses row_live_chat_new.
        if(mTYPE == TYPE.CASTER_EVENT || mTYPE == TYPE.CASTER)
            v = LayoutInflater.from(context).inflate(R.layout.row_live_chat_aot, parent, false);
        else
            v = LayoutInflater.from(context).inflate(R.layout.row_live_chat_new, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder viewHolder, int position) {
        // The position indexes mItems directly, with no header offset.
        LiveChatData item = mItems.get(position);
        settingBasicRow(viewHolder, item);
    }

    /**
     * Derives the id from the item's hashCode. A negative position or a null entry gives -1, and a
     * position past the end throws.
     */
    @Override
    public long getItemId(int position) {
        if ((position >= 0) && (mItems.get(position) != null))
        {
            return mItems.get(position).hashCode();
        }
        else
        {
            return -1;
        }
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    public void setCurrentVideoInfo(VideoData data) {
        this.currentVideoInfo = data;
    }

    //Common code
    private void settingBasicRow(final ContentViewHolder holder, final LiveChatData item)
    {
        // A null entry leaves the recycled row showing whatever it last displayed.
        if (item == null)
            return;

        String nickName = "";
        String msg = "";

        // Holders are reused, so these resets undo what a previous item's type branch changed. The
        // two branches differ only in the thumbnail visibility, which the next block sets again
        // anyway.
        if(mTYPE == TYPE.CASTER_EVENT || mTYPE == TYPE.CASTER)
        {
            holder.cardViewRoot.setVisibility(View.VISIBLE);
            holder.imgviewChatTypeIcon.setImageResource(R.drawable.ic_sgether);
            holder.imgviewChatTypeIcon.setVisibility(View.VISIBLE);
            holder.txtviewChatMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.txtviewChatNickName.setVisibility(View.VISIBLE);
            holder.imgviewChatThumb.setVisibility(View.GONE);
            holder.giftViewRoot.setVisibility(View.GONE);
            holder.megaphoneRoot.setVisibility(View.GONE);
        }else
        {
            holder.cardViewRoot.setVisibility(View.VISIBLE);
            holder.imgviewChatTypeIcon.setImageResource(R.drawable.ic_sgether);
            holder.imgviewChatTypeIcon.setVisibility(View.VISIBLE);
            holder.txtviewChatMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.txtviewChatNickName.setVisibility(View.VISIBLE);
            holder.imgviewChatThumb.setVisibility(View.VISIBLE);
            holder.giftViewRoot.setVisibility(View.GONE);
            holder.megaphoneRoot.setVisibility(View.GONE);
        }
        // Default UI 구성
        holder.viewGamemasterTag.setVisibility(View.GONE);
        holder.msgRootView.setVisibility(View.VISIBLE);
        holder.imgviewChatThumb.setVisibility(View.VISIBLE);
        holder.txtviewChatMsg.setVisibility(View.VISIBLE);
        // Resets colours that types 12 and 13 change.
        holder.txtviewChatMsg.setTextColor(context.getResources().getColor(R.color.white));
        holder.txtviewChatNickName.setTextColor(context.getResources().getColor(R.color.c_87e0ff));
        holder.chatRoot.setBackgroundColor(0);
        holder.systemIcon.setVisibility(View.GONE);
        holder.fanBadge.setVisibility(View.GONE);
        // Restores the count that the non-system case of type 18 hides.
        holder.txtviewGiftCnt.setVisibility(View.VISIBLE);
        holder.adminContainer.setVisibility(View.GONE);
        // The lookup for managerTxt can return null in a layout without that view, hence the
        // check.
        if (holder.managerTxt != null) {
            if (TextUtils.equals(item.getRole(), "manager"))
                holder.managerTxt.setVisibility(View.VISIBLE);
            else
                holder.managerTxt.setVisibility(View.GONE);
        }

        nickName = item.getNickName();
        msg = item.getMsg();

        // Item별 UI 변경하는 부분
        String userNo = item.getUserNo();

        // With no video info, the user's own messages are highlighted. With video info set, the
        // video owner's messages are highlighted instead, and the user's own are not.
        if ((currentVideoInfo == null) && TextUtils.equals(myUserNo, userNo)) {
            // 3. 내 채팅
            holder.chatRoot.setBackgroundColor(context.getResources().getColor(R.color.c_527e57c2));
        } else {
            if ((currentVideoInfo!=null) && TextUtils.equals(currentVideoInfo.getUserNo(), userNo)) {
                // 2. 방제작자
                holder.chatRoot.setBackgroundColor(context.getResources().getColor(R.color.c_527e57c2));
            }
        }

        // non-zero means the row is shown as a system message with this background color
        int bgColorRes = 0;
        // Each case below only changes views and may replace msg, nickName or bgColorRes. The
        // display step after the switch decides which area is finally shown.
        Log.d(TAG, "settingBasicRow: "+item.getType());
        switch(item.getType())
        {
            // msg is used as a format pattern with the nickname as its one argument. For example
            // "%s joined" with nickname "abc" becomes "abc joined"; a msg with no specifier stays
            // unchanged.
            case 0 : case 1:
                //recyclerview 안에 시스템 메세지
                msg = String.format(msg, nickName);
                holder.txtviewChatNickName.setVisibility(View.GONE);
                holder.imgviewChatThumb.setVisibility(View.GONE);
                holder.imgviewChatTypeIcon.setVisibility(View.GONE);
                bgColorRes = R.color.c_1affffff;
                break;
            case 3: {
                holder.imgviewChatTypeIcon.setImageResource(R.drawable.ic_youtube);
                holder.imgviewChatTypeIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                holder.imgviewChatTypeIcon.setImageResource(R.drawable.ic_youtube);
                holder.imgviewChatTypeIcon.setVisibility(View.VISIBLE);
                holder.msgRootView.setVisibility(View.GONE);
                holder.imgviewChatThumb.setVisibility(View.GONE);
                holder.txtviewChatMsg.setVisibility(View.GONE);

                // The literal "||" separates price and text, and Pattern.quote stops '|' from
                // acting as regex alternation. "1000||Hi" gives price "1000" and text "Hi". For
                // "1000||", split drops the trailing empty part, so index 1 throws: the price
                // keeps "1000" and the text stays "1000||".
                String superChatPrice = msg;
                String amountMessage = msg;
                if(msg.contains("||")) {
                    try {
                        superChatPrice = msg.split(Pattern.quote("||"))[0];
                        amountMessage = msg.split(Pattern.quote("||"))[1];
                    } catch (Exception e) {
                        LogUtils.d(TAG, e.toString());
                    }
                }

                holder.txtviewGiftCnt.setText("" + superChatPrice);

                holder.txtviewChatMsg.setText("SuperChat : " + amountMessage);
                holder.giftViewRoot.setVisibility(View.VISIBLE);
                holder.giftIcon.setColorFilter(ContextCompat.getColor(this.context, android.R.color.transparent));
                holder.giftIcon.setImageResource(R.drawable.ic_youtube);
                holder.giftIcon.setVisibility(View.VISIBLE);
                // msgRootView is hidden above, so this text reaches the gift-message view after
                // the switch.
                msg = amountMessage;
                break;
            }
            case 5 : {
                holder.imgviewChatTypeIcon.setImageResource(R.drawable.ic_twitch);
                holder.imgviewChatTypeIcon.setVisibility(View.VISIBLE);
                break;
            }
            // Shown as a plain system strip using the message text unchanged.
            case 6: {
                holder.txtviewChatNickName.setVisibility(View.GONE);
                holder.imgviewChatThumb.setVisibility(View.GONE);
                holder.imgviewChatTypeIcon.setVisibility(View.GONE);
                bgColorRes = R.color.c_1affffff;
                break;
            }
            case 7: {
                // Picks the highest threshold the count reaches: 7000 gives the 5000 icon, 100000
                // or more the 100000 icon, and below 3000 the default icon.
                int candy = item.getGiftCnt();
                int iconId = R.drawable.ic_candy_default;
                if (candy >= 100000) {
                    iconId = R.drawable.ic_candy_100000;
                } else if (candy >= 50000) {
                    iconId = R.drawable.ic_candy_50000;
                } else if (candy >= 10000) {
                    iconId = R.drawable.ic_candy_10000;
                } else if (candy >= 5000) {
                    iconId = R.drawable.ic_candy_5000;
                } else if (candy >= 3000) {
                    iconId = R.drawable.ic_candy_3000;
                }

                // Only role "gm" with a non-empty URL loads a remote image; the gift options then
                // show the candy icon if the load fails.
                if (TextUtils.equals(item.getRole(), "gm") && !TextUtils.isEmpty(item.getGiftImgUrl())) {
                    holder.giftIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    // setDefaultRequestOptions replaces the manager's defaults, so these options
                    // stay in effect for later loads that don't set their own, such as the plain
                    // load in type 18.
                    mGlideRequestManager.setDefaultRequestOptions(mGiftRequestOptions).load(item.getGiftImgUrl()).into(holder.giftIcon);
                } else {
                    holder.giftIcon.setImageResource(iconId);
                }

                holder.txtviewGiftCnt.setText(String.valueOf(candy));
                // Only some layouts contain this small count view, so it may be null.
                if (holder.giftCandyCountOnlyAot != null)
                    holder.giftCandyCountOnlyAot.setText(String.valueOf(candy));

                // Caster-event rows leave the default gift text as it was.
                if(mTYPE != TYPE.CASTER_EVENT) {
                    String giftMsg = String.format(context.getString(R.string.msg_success_giftpoint), String.valueOf(candy));
                    holder.txtviewGiftDefaultMsg.setText(giftMsg);
                }

                holder.giftViewRoot.setVisibility(View.VISIBLE);
                holder.giftIcon.setVisibility(View.VISIBLE);
                holder.msgRootView.setVisibility(View.GONE);

                holder.imgviewChatThumb.setVisibility(View.GONE);
                holder.txtviewChatMsg.setVisibility(View.GONE);
                break;
            }
            case 8: {
                holder.imgviewChatTypeIcon.setVisibility(View.GONE);
                break;
            }
            // Megaphone rows are laid out here only; the display step after the switch is skipped
            // for type 9.
            case 9: {
                holder.megaphoneRoot.setVisibility(View.VISIBLE);

                holder.msgRootView.setVisibility(View.GONE);

                holder.imgviewChatThumb.setVisibility(View.GONE);
                holder.txtviewChatMsg.setVisibility(View.GONE);

                holder.systemMsgRoot.setVisibility(View.GONE);
                holder.megaphoneNickname.setText(nickName);
                holder.megaphoneMsg.setText(msg);
                String url = item.getThumbUrl();
                mGlideRequestManager.setDefaultRequestOptions(mAdminRequestOptions).load(url).into(holder.megaphoneUserThumbnail);
                break;
            }
            case 10:
            case 11: {
                holder.txtviewChatNickName.setVisibility(View.GONE);
                holder.imgviewChatThumb.setVisibility(View.GONE);
                holder.imgviewChatTypeIcon.setVisibility(View.GONE);
                break;
            }
            case 12: {
                // User number "0" selects a full-width admin notice. Every other sender gets a
                // normal chat line with 5dp of padding above and below.
                if(!TextUtils.isEmpty(item.getUserNo()) && (TextUtils.equals(item.getUserNo(),"0")) ) {
                    holder.megaphoneRoot.setVisibility(View.GONE);
                    holder.msgRootView.setVisibility(View.GONE);
                    holder.imgviewChatThumb.setVisibility(View.GONE);
                    holder.txtviewChatMsg.setVisibility(View.GONE);
                    holder.systemMsgRoot.setVisibility(View.GONE);

                    holder.adminContainer.setVisibility(View.VISIBLE);

                    // The item's colour value is converted by ColorUtils and used as the notice
                    // background.
                    int bgColor = ColorUtils.getConvertColor(context, item.getColor());
                    holder.adminMsg.setBackgroundColor(bgColor);
                    holder.adminMsg.setText(item.getMsg());

                    String url = item.getThumbUrl();
                    // For an empty URL the admin options apply, which show the police icon as
                    // placeholder and error image.
                    if (!TextUtils.isEmpty(url)) {
                        mGlideRequestManager.setDefaultRequestOptions(mUserRequestOptions).load(url).into(holder.adminIcon);
                    } else {
                        mGlideRequestManager.setDefaultRequestOptions(mAdminRequestOptions).load(url).into(holder.adminIcon);
                    }
                } else {
                    // This padding isn't reset at the top, so a recycled holder keeps it when it
                    // later shows another type.
                    holder.chatRoot.setPadding(0, DeviceUtils.dpToPx(context, 5), 0, DeviceUtils.dpToPx(context, 5));

                    holder.imgviewChatTypeIcon.setVisibility(View.GONE);
                    holder.txtviewChatNickName.setVisibility(View.VISIBLE);
                    holder.txtviewChatNickName.setTextColor(context.getResources().getColor(R.color.white));
                    // This uses currentVideoInfo when it is set; otherwise the item's own
                    // nickname is kept.
                    nickName = this.currentVideoInfo != null ? this.currentVideoInfo.getUserNickName() : item.getNickName();
                    msg = item.getMsg();
                    String thumbnail = item.getThumbUrl();
                    if (!TextUtils.isEmpty(thumbnail)) {
                        mGlideRequestManager.setDefaultRequestOptions(mUserRequestOptions).load(thumbnail).into(holder.imgviewChatThumb);
                    } else {
                        mGlideRequestManager.setDefaultRequestOptions(mAdminRequestOptions).load(thumbnail).into(holder.imgviewChatThumb);
                    }
                }

                break;
            }
            case 13: {
                holder.txtviewChatNickName.setVisibility(View.GONE);
                holder.imgviewChatThumb.setVisibility(View.GONE);

                // This icon is set, but the default block keeps the type icon visible.
                holder.imgviewChatTypeIcon.setImageResource(R.drawable.btn_vote);
                msg = item.getMsg();
                // A message equal to the vote-start string, ignoring case, is green; any other
                // vote message is yellow.
                if(msg.equalsIgnoreCase(context.getResources().getString(R.string.msg_vote_start)))
                    holder.txtviewChatMsg.setTextColor(context.getResources().getColor(R.color.c_4bce00));
                else
                    holder.txtviewChatMsg.setTextColor(context.getResources().getColor(R.color.c_e6d805));
                break;
            }
            case 14: {
                holder.imgviewChatTypeIcon.setVisibility(View.GONE);

                // Replaces the server text with a built sentence, e.g. nickname plus the
                // like-success string plus " +1".
                msg = item.getNickName() + " " + context.getString(R.string.msg_like_success) + " +1";

                // A visible systemIcon later makes the system text 16sp and fake-bold in watcher
                // rows.
                holder.systemIcon.setImageResource(R.drawable.btn_recommend);
                holder.systemIcon.setVisibility(View.VISIBLE);
                bgColorRes = R.color.c_1affffff;
                break;
            }
            case 15: {
                holder.imgviewChatTypeIcon.setVisibility(View.GONE);

                msg = item.getNickName() + " " + context.getString(R.string.msg_follow_success);

                holder.systemIcon.setImageResource(R.drawable.btn_follow);
                holder.systemIcon.setVisibility(View.VISIBLE);
                bgColorRes = R.color.c_1affffff;
                break;
            }
            case 16: {
                holder.imgviewChatTypeIcon.setVisibility(View.GONE);

                msg = item.getNickName() + " " + context.getString(R.string.msg_youtube_subscribe_success);

                holder.systemIcon.setImageResource(R.drawable.btn_unsubscribe);
                holder.systemIcon.setVisibility(View.VISIBLE);
                bgColorRes = R.color.c_1affffff;
                break;
            }
            case 18 :{
                // An empty message, or caster-event mode, shows a system strip with the sender's
                // thumbnail as its icon. Otherwise the join text goes into the gift area without a
                // count or gift icon.
                if(TextUtils.isEmpty(msg) || mTYPE == TYPE.CASTER_EVENT) {
                    //recyclerview 안에 시스템 메세지
                    holder.imgviewChatTypeIcon.setVisibility(View.GONE);

                    msg = item.getNickName() + " " + context.getString(R.string.fan_chat_join);
                    if(!TextUtils.isEmpty(item.getThumbUrl()))
                        mGlideRequestManager.load(item.getThumbUrl()).into(holder.systemIcon);

                    holder.systemIcon.setVisibility(View.VISIBLE);
                    bgColorRes = R.color.c_1affffff;
                } else {
                    // txtviewGiftCnt is hidden here and made visible again by the reset at the
                    // top of the next binding.
                    holder.txtviewGiftCnt.setVisibility(View.GONE);
                    holder.giftViewRoot.setVisibility(View.VISIBLE);
                    holder.giftIcon.setVisibility(View.GONE);

                    holder.msgRootView.setVisibility(View.GONE);

                    holder.imgviewChatThumb.setVisibility(View.GONE);
                    holder.txtviewChatMsg.setVisibility(View.GONE);
                    String nick = item.getNickName();
                    String giftMsg = nick + " " + context.getString(R.string.fan_chat_join);
                    holder.txtviewGiftDefaultMsg.setText(giftMsg);
                }
                break;
            }
            // Shown as a plain system strip using the message text unchanged.
            case 19 : {
                holder.txtviewChatNickName.setVisibility(View.GONE);
                holder.imgviewChatThumb.setVisibility(View.GONE);
                holder.imgviewChatTypeIcon.setVisibility(View.GONE);
                bgColorRes = R.color.c_1affffff;
                break;
            }

        }

        // 아바타 썸네일과 카드뷰 루트에 태그를 붙임
        holder.imgviewChatThumb.setTag(R.string.tag_info, item);
        holder.cardViewRoot.setTag(R.string.tag_info, item);
        holder.cardViewRoot.getRootView().setTag(R.string.tag_info, item);

        // Hidden on every bind; for chat and gift rows the emoji view is passed to EmojiController
        // below.
        holder.emojiImageView.setVisibility(View.GONE);

        if (item.getType() != 9) {
            // A non-zero colour means a system row: the card is hidden and only the system strip
            // shows.
            if (bgColorRes != 0) {
                holder.cardViewRoot.setVisibility(View.GONE);
                // Only type 0 rows from a fan get the prefix. For "abc joined" the text becomes
                // "Fan abc joined", and the span over indices 0 to 3 colours just "Fan".
                if ((item.getType() == 0) && (!TextUtils.isEmpty(item.getFanBadge()))) {
                    String text = "Fan " + msg;
                    SpannableStringBuilder sb = new SpannableStringBuilder(text);
                    ForegroundColorSpan fcsRed = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
                    sb.setSpan(fcsRed, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.systemMessage.setText(sb);
                }
                else {
                    holder.systemMessage.setText(msg);
                }
                holder.systemMsgRoot.setVisibility(View.VISIBLE);
                // Caster layouts use a fixed 12sp size and keep their own background.
                if (mTYPE == TYPE.CASTER_EVENT || mTYPE == TYPE.CASTER) {
                    holder.systemMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    holder.systemMsgRoot.setBackgroundColor( context.getResources().getColor(bgColorRes));
                    // The bold flag is set or cleared each time so a recycled view doesn't keep
                    // the previous row's weight.
                    if(holder.systemIcon.getVisibility() == View.VISIBLE) {
                        holder.systemMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        holder.systemMessage.setPaintFlags(holder.systemMessage.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    }else{
                        holder.systemMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        holder.systemMessage.setPaintFlags(holder.systemMessage.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                    }
                }
            } else {
                holder.cardViewRoot.setVisibility(View.VISIBLE);
                holder.systemMsgRoot.setVisibility(View.GONE);

                // A visible msgRootView means a normal chat line. Otherwise one of types 4, 7, 12
                // (user "0") or 18 hid it, and the gift area is filled instead.
                if (holder.msgRootView.getVisibility() == View.VISIBLE)
                {
                    String thumbUrl = item.getThumbUrl();
                    // Rows whose branch hid the thumbnail skip the image load entirely.
                    if (holder.imgviewChatThumb.getVisibility() != View.GONE) {
                        thumbUrl = StGamerUtil.convertUrlHTTPtoHTTP2(thumbUrl);
                        mGlideRequestManager.setDefaultRequestOptions(mUserRequestOptions).load(thumbUrl).into(holder.imgviewChatThumb);
                    }

                    holder.txtviewChatNickName.setText(nickName);
                    holder.txtviewChatMsg.setText(msg);

                    // Width in pixels of the nickname as drawn, or 0 when the nickname is hidden
                    // or empty; EmojiController receives it with the message view.
                    int width = 0;
                    Rect textHeight = new Rect();
                    if(holder.txtviewChatNickName.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(holder.txtviewChatNickName.getText())){
                        holder.txtviewChatNickName.getPaint().getTextBounds(holder.txtviewChatNickName.getText().toString(), 0, holder.txtviewChatNickName.getText().length(), textHeight);
                        width = textHeight.width();
                    }

                    EmojiController.getInstance().convertString(holder.txtviewChatMsg, width, holder.emojiImageView, holder.txtviewChatMsg);

                    // The badge is hidden by the reset above and shown again only when the item
                    // has a badge URL.
                    if (!TextUtils.isEmpty(item.getFanBadge())) {
                        holder.fanBadge.setVisibility(View.VISIBLE);
                        // Fresh options drop the error image of the user options, so a failed
                        // badge load shows no fallback image.
                        mGlideRequestManager.setDefaultRequestOptions(new RequestOptions().dontAnimate()).load(item.getFanBadge()).into(holder.fanBadge);
                    }
                }
                else
                {
                    String giftUserThumbUrl = item.getThumbUrl();
                    if (holder.imgviewGiftThumb.getVisibility() != View.GONE) {
                        giftUserThumbUrl = StGamerUtil.convertUrlHTTPtoHTTP2(giftUserThumbUrl);
                        mGlideRequestManager.setDefaultRequestOptions(mUserRequestOptions).load(giftUserThumbUrl).into(holder.imgviewGiftThumb);
                    }

                    holder.txtviewGiftNickname.setText(nickName);
                    holder.txtviewGiftMsg.setText(msg);
                    // Same nickname width measurement as in the chat branch, but taken from the
                    // gift nickname view.
                    int width = 0;
                    Rect textHeight = new Rect();
                    if(holder.txtviewGiftNickname.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(holder.txtviewGiftNickname.getText())){
                        holder.txtviewGiftNickname.getPaint().getTextBounds(holder.txtviewGiftNickname.getText().toString(), 0, holder.txtviewGiftNickname.getText().length(), textHeight);
                        width = textHeight.width();
                    }

                    // This branch passes txtviewGiftMsg to EmojiController, so the emoji
                    // handling works on the visible gift message view.
                    EmojiController.getInstance().convertString(holder.txtviewGiftMsg, width, holder.emojiImageView, holder.txtviewGiftMsg);
                }
            }
        }
    }

    /**
     * Inner class rather than static, so it reads the adapter's context and click listener when it
     * is created. It looks up every view that any row type may use, from whichever layout was
     * inflated.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout cardViewRoot;
        private RelativeLayout chatRoot;
        private AppCompatTextView viewGamemasterTag;
        private AppCompatImageView imgviewChatTypeIcon;
        private TextView txtviewChatNickName;
        private TextView txtviewChatDate;
        private ImageView imgviewChatThumb;
        private AppCompatImageView fanBadge;
        private ImageView giftIcon;
        private View giftViewRoot;
        private TextView txtviewGiftCnt;
        private TextView txtviewGiftMsg;
        private TextView txtviewGiftDefaultMsg;
        private TextView txtviewGiftNickname;
        private RoundedAppCompatImageView imgviewGiftThumb;
        private TextView giftCandyCountOnlyAot;
        private View megaphoneRoot;
        private AppCompatImageView megaphoneUserThumbnail;
        private TextView megaphoneNickname;
        private AppCompatImageView megaphoneClose;
        private TextView megaphoneMsg;
        private AppCompatImageView emojiImageView;
        private TextView txtviewChatMsg;
        private View rootView;
        private View systemMsgRoot;
        private View msgRootView;
        private TextView systemMessage;
        private AppCompatImageView systemIcon;
        private TextView managerTxt;
        private View adminContainer;
        private ImageView adminIcon;
        private TextView adminMsg;

        public ContentViewHolder(View view) {
            super(view);
            rootView = view;
            cardViewRoot = view.findViewById(R.id.cardview_live_chat_root);
            chatRoot = view.findViewById(R.id.layout_live_chat_container);
            // The listener is attached only when it was set before this holder was created.
            if (adapterClickListener != null) {
                cardViewRoot.setOnClickListener(adapterClickListener);
            }
            viewGamemasterTag = view.findViewById(R.id.icon_game_master);

            imgviewChatTypeIcon = view.findViewById(R.id.imgview_chat_type_icon);
            txtviewChatNickName = view.findViewById(R.id.txtview_row_live_chat_nickname);
            txtviewChatMsg = view.findViewById(R.id.txtview_row_live_chat_msg);
            // A long press copies the message text to the clipboard. Returning false leaves the
            // event unconsumed, so other long-press handling can still run.
            txtviewChatMsg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    StGamerUtil.copyClipboard(context, txtviewChatMsg.getText().toString());
                    return false;
                }
            });

            imgviewChatThumb = view.findViewById(R.id.imgview_row_live_chat_userthumb);
            // With a listener set, the thumbnail becomes clickable and starts visible; without one
            // it keeps its layout visibility until binding.
            if (adapterClickListener != null)
            {
                imgviewChatThumb.setOnClickListener(adapterClickListener);
                imgviewChatThumb.setVisibility(View.VISIBLE);
            }
            fanBadge = view.findViewById(R.id.row_live_chat_fan_badge);

            ////////////////////////////////////////////////////////////////////
            //캔디
            ////////////////////////////////////////////////////////////////////
            giftIcon = view.findViewById(R.id.imgview_live_chat_gift_icon);
            giftViewRoot = view.findViewById(R.id.layout_row_live_chat_new_gift_root);
            txtviewGiftCnt = view.findViewById(R.id.txtview_row_live_chat_gift_cnt);
            txtviewGiftMsg = view.findViewById(R.id.row_live_chat_new_candy_msg);
            txtviewGiftDefaultMsg = view.findViewById(R.id.row_live_chat_new_candy_default_msg);
            txtviewGiftNickname = view.findViewById(R.id.row_live_chat_new_candy_nickname);
            imgviewGiftThumb = view.findViewById(R.id.row_live_chat_new_candy_userthumb);
            // Looked up through itemView, which is the same view; null in layouts without the
            // small count.
            giftCandyCountOnlyAot = itemView.findViewById(R.id.txtview_row_live_chat_gift_cnt_small);

            megaphoneRoot = view.findViewById(R.id.row_live_chat_new_megaphone_root);
            megaphoneUserThumbnail = view.findViewById(R.id.row_live_chat_new_megaphone_user_thumbnail);
            megaphoneNickname = view.findViewById(R.id.row_live_chat_new_megaphone_nickname);
            megaphoneClose = view.findViewById(R.id.row_live_chat_new_megaphone_close);
            megaphoneMsg = view.findViewById(R.id.row_live_chat_new_megaphone_msg);
            // The megaphone close button is wired only when a listener exists, and clicks reach
            // the same shared listener.
            if (adapterClickListener != null)
                   megaphoneClose.setOnClickListener(adapterClickListener);

            emojiImageView = view.findViewById(R.id.row_live_chat_new_emoji);

            systemMsgRoot = view.findViewById(R.id.row_live_chat_system_root);
            msgRootView = view.findViewById(R.id.row_live_chat_new_msg_root);
            systemMessage = view.findViewById(R.id.row_live_chat_system_message);
            systemIcon = view.findViewById(R.id.row_live_chat_system_icon);
            // May be null in a layout lacking this view, which the bind code checks.
            managerTxt = view.findViewById(R.id.row_live_chat_new_manager_text);

            adminContainer = view.findViewById(R.id.layout_row_live_system_msg);
            adminIcon = view.findViewById(R.id.imgview_row_live_system_msg_thumb);
            adminMsg = view.findViewById(R.id.txtview_row_live_system_msg);
        }
    }

    /**
     * Holds a header ViewGroup as its root view.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;

        public HeaderViewHolder(ViewGroup view) {
            super(view);
            rootView = view;
        }
    }

    /**
     * Wraps a plain view and adds no fields of its own.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
