/*
 * Turns JSON from the server and from the live-chat socket into the app's data objects: videos,
 * lives, users, games, comments, chat events, boards, discussions, attachments, categories, items,
 * events and Twitch info. Every method is static, and no state is shared apart from the log tag. A
 * list parser takes a named array from a root object and passes each object element to a
 * single-item parser. Those parsers read fields with org.json opt* getters, so missing keys become
 * empty strings, zero or false instead of throwing. Some parsers build on others: video parsing
 * builds a nested GameData, and discussion main data joins parseGameData with parseDiscussionList.
 * A Context is used only for relative-time text, string resources and the list-item builder.
 */
package com.lanrivio.streetgamer.net;

import android.content.Context;
import android.text.TextUtils;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ADSData;
import com.lanrivio.streetgamer.data.AttachData;
import com.lanrivio.streetgamer.data.BadgeData;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.CategoryData;
import com.lanrivio.streetgamer.data.CommentData;
import com.lanrivio.streetgamer.data.CustomMaterialSimpleListItem;
import com.lanrivio.streetgamer.data.DiscussionData;
import com.lanrivio.streetgamer.data.DiscussionMainData;
import com.lanrivio.streetgamer.data.EventInfo;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.data.StGamerItemData;
import com.lanrivio.streetgamer.data.TwitchData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.util.JsonHelper;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;

import java.util.ArrayList;
import java.util.HashSet;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parse methods; callers never instantiate it, and every method builds
 * fresh result objects on each call.
 */
public class GHttpClientResponseParser {
    /**
     * Log tag used by the debug logging in the search, attachment, Twitch and gift-point paths
     * below.
     */
    private final static String TAG = "GGOMA_" + GHttpClientResponseParser.class.getSimpleName();

    /**
     * Public entry for one post object; passes a newly created VideoData so the private worker
     * always has a non-null target to fill.
     */
    public static VideoData parseVideoData(Context context, JSONObject jsonObj){
        return GHttpClientResponseParser.parseVideoData(context, jsonObj, new VideoData());
    }

    /**
     * Shares the same worker and field mapping as parseVideoData; only the name differs, so live
     * entries and posts yield identically filled VideoData objects.
     */
    public static VideoData parseLiveData(Context context, JSONObject jsonObj){
        return GHttpClientResponseParser.parseVideoData(context, jsonObj, new VideoData());
    }

    /**
     * Fills the given VideoData in place and returns that same instance; with a null jsonObj the
     * object comes back with only its defaults.
     */
    private static VideoData parseVideoData(Context context, JSONObject jsonObj, VideoData videoData){
        if(videoData != null){
            if(jsonObj != null){
                videoData.setType(jsonObj.optString("type"));
                videoData.setOriginType(jsonObj.optString("oritype"));
                videoData.setItemNo(jsonObj.optString("no"));
                videoData.setBbsNo(jsonObj.optString("bbs_no"));
                videoData.setTitle(jsonObj.optString("subject"));
                videoData.setLang(jsonObj.optString("lang"));
                videoData.setContent(jsonObj.optString("content"));
                videoData.setKeyword(jsonObj.optString("keyword"));
                videoData.setVideoPath(jsonObj.optString("video_url"));
                videoData.setVideoThumb(jsonObj.optString("thumb_url"));
                // Counts are read as longs defaulting to 0 and stored as text made by
                // StGamerUtil.withSuffix, so the UI gets ready-made strings rather than numbers.
                videoData.setViewCnt(StGamerUtil.withSuffix(jsonObj.optLong("view_cnt", 0)));
                videoData.setLikeCnt(StGamerUtil.withSuffix(jsonObj.optLong("like_cnt", 0)));
                // The "up" count is stored twice: the raw long for arithmetic and a formatted
                // string for display, both read from the same key.
                videoData.setUpCntLong(jsonObj.optLong("up", 0));
                videoData.setUpCnt(StGamerUtil.withSuffix(jsonObj.optLong("up", 0)));
                videoData.setHateCnt(StGamerUtil.withSuffix(jsonObj.optLong("hate_cnt", 0)));
                videoData.setCommentCnt(jsonObj.optString("comment_cnt"));
                videoData.setUserNo(jsonObj.optString("user_no"));
                videoData.setUserNickName(jsonObj.optString("user_nickname"));
                videoData.setUserThumb(jsonObj.optString("user_profile_image_url"));
                videoData.setUserColor(jsonObj.optString("user_color"));
                videoData.setYoutubeId(jsonObj.optString("video_yt_id"));
                videoData.setDateUpdate(jsonObj.optString("updated"));

                videoData.setVideoOrientation(jsonObj.optString("video_orientation"));
                videoData.setDeviceAppVersion(jsonObj.optString("video_device_app"));
                videoData.setDeviceModel(jsonObj.optString("video_device_model"));
                // OS version is an int with default 0, unlike the app version and model, which are
                // stored as plain strings.
                videoData.setDeviceOsVersion(jsonObj.optInt("video_device_os", 0));

                // Flag is true only for the exact, case-sensitive string "Y"; a missing key, "y"
                // or "N" all give false.
                videoData.setIsNew(TextUtils.equals(jsonObj.optString("is_new"), "Y") ? true : false);
                videoData.setIsFavorite(jsonObj.optBoolean("is_favorited"));
                videoData.setIsFollow(jsonObj.optBoolean("is_follow"));
                videoData.setIsLike(jsonObj.optBoolean("is_liked"));

                // Only calls the setter when the key exists and is not JSON null, so otherwise
                // VideoData keeps whatever embeddable default it has.
                if(jsonObj.has("embeddable") && !jsonObj.isNull("embeddable")){
                    videoData.setYTEmbeddable(jsonObj.optString("embeddable"));
                }

                // created_time is epoch seconds; it is multiplied by 1000 because DateTime expects
                // milliseconds, e.g. 1500 becomes 1500000 ms before formatting a relative span.
                long currentTimeStamp = jsonObj.optLong("created_time", 0);
                videoData.setDateCreate(String.valueOf(currentTimeStamp));
                // With a real timestamp, the relative time is always computed locally and any
                // server "timeago" text is ignored.
                if(currentTimeStamp != 0){
                    videoData.setTimeago(DateUtils.getRelativeTimeSpanString(context, new DateTime(currentTimeStamp*1000)).toString());
                } else {
                    // Without created_time, the server's own "timeago" text is used; only if that
                    // is empty too is a relative span computed from timestamp 0.
                    String timeago = jsonObj.optString("timeago");
                    videoData.setTimeago(TextUtils.isEmpty(timeago) ?
                            DateUtils.getRelativeTimeSpanString(context, new DateTime(currentTimeStamp*1000)).toString() : timeago);
                }

                videoData.setShareUrl(jsonObj.optString("share_url"));
                videoData.setStrDuration(jsonObj.optString("duration_txt"));
                // Chat server version defaults to 1 when absent, whereas host and port default to
                // empty strings.
                videoData.setChatServerVersion(jsonObj.optInt("chat_ver", 1));
                videoData.setChatServerHost(jsonObj.optString("chat_host"));
                videoData.setChatServerPort(jsonObj.optString("chat_port"));
                videoData.setVideoYtAccount(jsonObj.optString("video_yt_account"));
                videoData.setVideoYtChannelId(jsonObj.optString("video_yt_channel_id"));
                videoData.setVideoYtExtraInfo(jsonObj.optString("extra"));
                videoData.setVideoWidth(jsonObj.optInt("video_width", 0));
                videoData.setVideoHeight(jsonObj.optInt("video_height", 0));
                // The role map is kept only as serialized JSON text, and only when "role_users" is
                // an object; other values leave the field unset.
                JSONObject jsonRole = jsonObj.optJSONObject("role_users");
                if(jsonRole != null){
                    videoData.setRoleJsonStr(jsonRole.toString());
                }

                videoData.setCartLink(jsonObj.optString("cart_link"));

                String categoryId = jsonObj.optString("game_id");
                videoData.setCategoryId(categoryId);

                String categoryName = jsonObj.optString("game_name");
                videoData.setCategoryName(categoryName);

                String categoryThumb = jsonObj.optString("game_thumb_url");
                if(!TextUtils.isEmpty(categoryThumb) && !categoryThumb.startsWith("http:") && !categoryThumb.startsWith("https:")){
                    categoryThumb = "http:" + categoryThumb;
                }
                videoData.setCategoryThumb(categoryThumb);

                // 광고
                String installUrl = jsonObj.optString("tracking_link");

                // 게임 데이터 생성
                GameData gameData = new GameData();
                // The nested GameData reuses the category fields, so the game name is game_name,
                // the package name is game_id and the icon is the normalized thumbnail.
                gameData.setGameName(categoryName);
                gameData.setPackageName(categoryId);
                gameData.setGameIconUrl(categoryThumb);
                gameData.setAd(TextUtils.equals(jsonObj.optString("is_ad"), "Y") ? true : false);
                gameData.setInstallUrl(installUrl);
                gameData.setGameSubName(jsonObj.optString("headline_text"));
                // Copies the view count text already formatted at the top of this method, so this
                // line must stay after the setViewCnt call.
                gameData.setViewCount(videoData.getViewCnt());

                videoData.setGameData(gameData);
                videoData.setEventInfo(jsonObj.optString("event_info"));
                videoData.setWebViewUrl(jsonObj.optString("webview_url"));
                videoData.setLiveType(jsonObj.optString("live_type"));
                videoData.setChatIntro(jsonObj.optString("chat_intro"));

                videoData.setBadgeURL(jsonObj.optString("user_rating_img", ""));
                videoData.setvideoThumbGif(jsonObj.optString("gif_thumb_url", ""));

                // Each object in "live_ads" becomes an ADSData appended to the list held by this
                // VideoData; non-object entries are skipped, and a missing array adds nothing.
                JSONArray adsLiat = jsonObj.optJSONArray("live_ads");
                if (adsLiat != null){
                    for (int i = 0; i<adsLiat.length();i++){
                        JSONObject adObj = adsLiat.optJSONObject(i);
                        if(adObj != null){
                            ADSData adsData = new ADSData();
                            adsData.setBackgroundColor(adObj.optString("background_color"));
                            adsData.setBackgroundUrl(adObj.optString("background_url"));
                            adsData.setImgUrl(adObj.optString("img_url"));
                            adsData.setWebUrl(adObj.optString("data_url"));
                            adsData.setTitle(adObj.optString("name"));
                            videoData.getAdsLiat().add(adsData);
                        }
                    }
                }
            }
        }
        return videoData;
    }

    /**
     * Convenience overload that reads the post array under the "posts" key.
     */
    public static ArrayList<VideoData> parseVideoList(Context context, JSONObject jsonObj){
        return GHttpClientResponseParser.parseVideoList(context, "posts", jsonObj);
    }

    /**
     * Returns an empty list, never null, when the root or the named array is missing; non-object
     * elements are skipped, so the list can be shorter than the array.
     */
    public static ArrayList<VideoData> parseVideoList(Context context, String jsonTag, JSONObject jsonObj) {
        ArrayList<VideoData> videoList = new ArrayList<>();
        if (jsonObj != null) {
            JSONArray arrJSONPosts = jsonObj.optJSONArray(jsonTag);
            if (arrJSONPosts != null) {
                int len = arrJSONPosts.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonPost = arrJSONPosts.optJSONObject(i);
                    if (jsonPost != null) {
                        videoList.add(GHttpClientResponseParser.parseVideoData(context, jsonPost));
                    }
                }
            }
        }

        return videoList;
    }

    /**
     * Same loop as parseVideoList but fixed to the "lives" array and routed through parseLiveData.
     */
    public static ArrayList<VideoData> parseLiveList(Context context, JSONObject jsonObj){
        ArrayList<VideoData> videoList = new ArrayList<>();
        if (jsonObj != null) {
            JSONArray arrJSONPosts = jsonObj.optJSONArray("lives");
            if (arrJSONPosts != null) {
                int len = arrJSONPosts.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonPost = arrJSONPosts.optJSONObject(i);
                    if (jsonPost != null) {
                        videoList.add(GHttpClientResponseParser.parseLiveData(context, jsonPost));
                    }
                }
            }
        }
        return videoList;
    }

    /**
     * Builds a UserData from a profile object; a null input gives a UserData holding only its
     * defaults.
     */
    public static UserData parseUserData(JSONObject jsonObj){
        UserData ud = new UserData();
        if(jsonObj != null){
            ud.setTop1AllCnt(jsonObj.optString("top1_all_cnt"));
            ud.setTop2AllCnt(jsonObj.optString("top2_all_cnt"));
            ud.setTop3AllCnt(jsonObj.optString("top3_all_cnt"));
            ud.setNickName(jsonObj.optString("nickname"));
            ud.setUserNo(jsonObj.optString("no"));
            ud.setThumbUrl(jsonObj.optString("profile_image_url"));
            ud.setLikeCnt(jsonObj.optString("like_cnt"));
            ud.setEmail(jsonObj.optString("email"));
            ud.setHateCnt(jsonObj.optString("hate_cnt"));
            ud.setLevel(jsonObj.optString("level"));
            ud.setBgUrl(jsonObj.optString("channel_image_url"));
            ud.setDescription(jsonObj.optString("description"));
            // Follower and following counts are parsed as ints with default 0, while like and hate
            // counts above stay as raw strings.
            ud.setFollowerCnt(jsonObj.optInt("follower_cnt", 0));
            ud.setFollowingCnt(jsonObj.optInt("following_cnt", 0));
            ud.setIsFollow(jsonObj.optBoolean("is_follow"));
            // When "is_follow_int" is present it overrides the boolean read just before: 1 means
            // following, any other value, including 0 or a missing int, means not following.
            if(jsonObj.has("is_follow_int")){
                ud.setIsFollow(jsonObj.optInt("is_follow_int") == 1 ? true : false);
            }
            ud.setUploadVideoCnt(jsonObj.optInt("post_cnt", 0));
            ud.setIsApproached(TextUtils.equals(jsonObj.optString("is_approached"), "Y") ? true : false);
            ud.setRank(jsonObj.optString("hour_rank"));

            ud.setBeforeRank(jsonObj.optInt("before_ranking",0));
            ud.setUpRankCnt(jsonObj.optInt("uprank_count", 0));
            ud.setUpPopular(jsonObj.optInt("uppopular", 0));
            ud.setRole(jsonObj.optString("role"));

            // Point totals come from the nested "candy" object; without it both setters are
            // skipped and UserData keeps its defaults.
            JSONObject canbyObj = jsonObj.optJSONObject("candy");
            if(canbyObj != null){
                ud.setPurchasedPoint(canbyObj.optInt("purchased_amt",0));
                ud.setReceivedPoint(canbyObj.optInt("received_amt",0));
            }
            ud.setUserColor(jsonObj.optString("color"));
            ud.setUserColor(jsonObj.optString("color"));

            // The key's presence decides the source: if "living_post_no" exists, even with an
            // empty value, "onair" is never read.
            if(jsonObj.has("living_post_no")){
                ud.setBroadNo(jsonObj.optString("living_post_no"));
            } else {
                ud.setBroadNo(jsonObj.optString("onair"));
            }

            ud.setEventInfo(jsonObj.optString("event_info"));
            ud.setSnsBand(jsonObj.optString("sns_band"));
            ud.setSnsFacebook(jsonObj.optString("sns_facebook"));
            ud.setSnsKakao(jsonObj.optString("sns_kakaotalk"));
            ud.setSnsInstagram(jsonObj.optString("sns_instagram"));

            JSONObject jsonObjEtcData = jsonObj.optJSONObject("etc_data");
            // Chat intro and closing text are set only when their keys exist inside "etc_data", so
            // existing defaults survive a partial object.
            if(jsonObjEtcData != null){
                if(jsonObjEtcData.has("chat_intro")){
                    ud.setChatIntro(jsonObjEtcData.optString("chat_intro"));
                }

                if(jsonObjEtcData.has("chat_end_msg")){
                    ud.setChatClosing(jsonObjEtcData.optString("chat_end_msg"));
                }
            }

            JSONObject feedInfo =  jsonObj.optJSONObject("feed_info");
            // The feed number is taken only when "feed_info" is an object that has a "no" key.
            if(feedInfo != null && feedInfo.has("no")){
                ud.setFeedNo(feedInfo.optString("no"));
            }
            ud.setBadgeURL(jsonObj.optString("rating_image", ""));
            ud.setGrade(jsonObj.optString("rating", ""));
            ud.setPartnerText(jsonObj.optString("is_parther_text", ""));

            // The badge list is replaced only when "user_badges" is an array; each object element
            // gives one BadgeData with icon URL and title, and non-objects are skipped.
            JSONArray badgeArr = jsonObj.optJSONArray("user_badges");
            if(badgeArr != null){
                ArrayList<BadgeData> badgeList = new ArrayList<>();
                for(int i=0; i<badgeArr.length(); i++){
                    JSONObject obj = badgeArr.optJSONObject(i);
                    if(obj != null){
                        BadgeData bd = new BadgeData();
                        bd.setIconUrl(obj.optString("img_url"));
                        bd.setTitle(obj.optString("text"));
                        badgeList.add(bd);
                    }
                }
                ud.setBadgeList(badgeList);
            }
        }

        return ud;
    }

    /**
     * Builds a minimal chat user from socket fields (usernick, userno, thumburl); the role becomes
     * "manager" only if the manager set is non-null and contains this exact user number string.
     */
    public static UserData parseChatUserData(JSONObject jsonObj, HashSet<String> managerHashSet){
        UserData ud = new UserData();
        if(jsonObj != null){
            ud.setNickName(jsonObj.optString("usernick"));
            String userNo = jsonObj.optString("userno");
            ud.setUserNo(userNo);
            ud.setThumbUrl(jsonObj.optString("thumburl"));

            if(managerHashSet != null && (managerHashSet.contains(userNo))){
                ud.setRole("manager");
            }
        }

        return ud;
    }

    /**
     * Builds a user from a gift chat event; the gift count is stored as the purchased point so
     * gift senders can be shown with their amount.
     */
    public static UserData parseChatGiftUserData(LiveChatData liveChatData){
        UserData ud = new UserData();
        if(liveChatData != null){
            ud.setNickName(liveChatData.getNickName());
            ud.setUserNo(liveChatData.getUserNo());
            ud.setThumbUrl(liveChatData.getThumbUrl());
            ud.setPurchasedPoint(liveChatData.getGiftCnt());
        }

        return ud;
    }

    /**
     * Maps a game object, including ad-specific fallbacks; a null input returns a GameData with
     * only its defaults.
     */
    public static GameData parseGameData(JSONObject jsonObj){
        GameData gd = new GameData();
        if(jsonObj != null){
            gd.setGameNo(jsonObj.optString("no"));
            String gameBgUrl = jsonObj.optString("graphic_url");
            // Both background and icon URLs get the same scheme fix as elsewhere: a non-empty
            // value with no http:/https: prefix gets "http:" added in front.
            gameBgUrl = !TextUtils.isEmpty(gameBgUrl) && !gameBgUrl.startsWith("http:") && !gameBgUrl.startsWith("https:") ? "http:" + gameBgUrl : gameBgUrl;
            gd.setGameBgUrl(gameBgUrl);
            String gameIconUrl = jsonObj.optString("thumb_url");
            gameIconUrl = !TextUtils.isEmpty(gameIconUrl) && !gameIconUrl.startsWith("http:") && !gameIconUrl.startsWith("https:") ? "http:" + gameIconUrl : gameIconUrl;
            gd.setGameIconUrl(gameIconUrl);
            gd.setGameName(jsonObj.optString("name"));
            String packageName = jsonObj.optString("id");
            gd.setPackageName(packageName);

            String chatHost = jsonObj.optString("chat_host");
            // An empty or missing chat host or port is replaced by fixed built-in defaults, so
            // game chat always has a host and port value.
            gd.setChatServerHost(TextUtils.isEmpty(chatHost) ? "chat.service.example" : chatHost);

            String chatPort = jsonObj.optString("chat_port");
            gd.setChatServerPort(TextUtils.isEmpty(chatPort) ? "8252" : chatPort);

            // optString returns an empty string for a missing key, so equals is called on a
            // non-null value; only the exact "Y" marks an ad.
            boolean isAd = jsonObj.optString("is_ad").equals("Y");
            gd.setAd(isAd);
            // For ads, empty icon, name and package fields fall back to ad-specific keys, while a
            // non-empty banner always replaces the background URL set above.
            if(isAd){
                if(TextUtils.isEmpty(gd.getGameIconUrl())){
                    gd.setGameIconUrl(jsonObj.optString("icon114"));
                }

                String gameBgUrlApi21 = jsonObj.optString("banner1024x500");
                if(!TextUtils.isEmpty(gameBgUrlApi21)){
                    gd.setGameBgUrl(gameBgUrlApi21);
                }

                if(TextUtils.isEmpty(gd.getGameName())){
                    gd.setGameName(jsonObj.optString("title"));
                }

                gd.setGameSubName(jsonObj.optString("headline_text"));
                gd.setPromoTxt(jsonObj.optString("prom_text"));

                if(TextUtils.isEmpty(gd.getPackageName())){
                    gd.setPackageName(jsonObj.optString("package_id"));
                }

                String trackingLink = jsonObj.optString("tracking_link");
                // With no tracking link, the install URL points to the Play Store page for the
                // package name, including the "package_id" fallback.
                trackingLink = trackingLink.isEmpty() ?
                        String.format("https://play.google.com/store/apps/details?id=%s", gd.getPackageName()) : trackingLink;
                gd.setInstallUrl(trackingLink);
            }

            gd.setEventInfo(jsonObj.optString("event_info"));
            // Unlike the video path, the view count here is the server's own "view_cnt_txt"
            // string, not a locally formatted number.
            gd.setViewCount(jsonObj.optString("view_cnt_txt"));
        }
        return gd;
    }

    /**
     * Returns every object element of the "games" array parsed by parseGameData; an empty list
     * results when the root or the array is missing.
     */
    public static ArrayList<GameData> parseGameDataList(JSONObject jsonObj){
        ArrayList<GameData> gameList = new ArrayList<>();
        if(jsonObj != null){
            JSONArray arrGames = jsonObj.optJSONArray("games");
            if(arrGames != null){
                int len = arrGames.length();

                for(int i=0; i<len; i++){
                    JSONObject jsonGame = arrGames.optJSONObject(i);
                    if(jsonGame != null){
                        GameData gd = parseGameData(jsonGame);
                        gameList.add(gd);
                    }
                }
            }
        }
        return gameList;
    }

    /**
     * Parses raw JSON text and returns the first game whose "id" equals packageName; it returns
     * null when nothing matches or when any exception occurs, including malformed text or a
     * missing "games" array.
     */
    public static GameData getSearchGameData(String json, String packageName){
        try {
            JSONObject jsonRoot = new JSONObject(json);
            JSONArray arrGames = jsonRoot.optJSONArray("games");

            int len = arrGames.length();
            for(int i = 0; i < len; i++){
                JSONObject item = arrGames.optJSONObject(i);
                if(item != null && TextUtils.equals(packageName, item.optString("id"))){
                    return parseGameData(item);
                }
            }

        } catch (Exception e){
            LogUtils.logDebug(TAG, e.toString());
        }
        return null;
    }

    /**
     * Comment entries get type 1; the discussion reply parser uses type 2, so consumers can tell
     * them apart.
     */
    public static CommentData parseCommentData(Context context, JSONObject jsonObj){
        CommentData cd = new CommentData();
        if(jsonObj != null){
            cd.setType(1);
            cd.setCommentNo(jsonObj.optString("no"));
            cd.setItemNo(jsonObj.optString("post_no"));
            cd.setNick(jsonObj.optString("user_nickname"));
            cd.setUserNo(jsonObj.optString("user_no"));
            cd.setUserThumbUrl(jsonObj.optString("user_profile_image_url"));
            cd.setComment(jsonObj.optString("comment"));
            cd.setDate(jsonObj.optString("created"));

            // created_time is stored as raw seconds and converted to milliseconds only for the
            // relative-time text; a missing value gives 0, which is formatted relative to the
            // epoch.
            long currentTimeStamp = jsonObj.optLong("created_time", 0);
            cd.setDateCreate(currentTimeStamp);
            cd.setTimeago(DateUtils.getRelativeTimeSpanString(context, new DateTime(currentTimeStamp*1000)).toString());
        }
        return cd;
    }

    public static ArrayList<CommentData> parseCommentDataList(Context context, JSONObject jsonObj){
        // Default overload reads the "comments" array and therefore always uses the comment
        // parser.
        return GHttpClientResponseParser.parseCommentDataList(context, jsonObj, "comments");
    }

    public static ArrayList<CommentData> parseCommentDataList(Context context, JSONObject jsonObj, String jsonTag){
        ArrayList<CommentData> commentList = new ArrayList<>();

        if(jsonObj != null){
            JSONArray arrJSONComments = jsonObj.optJSONArray(jsonTag);
            if(arrJSONComments != null){
                int len = arrJSONComments.length();
                for(int i=0; i<len; i++){
                    JSONObject jsonComment = arrJSONComments.optJSONObject(i);
                    if(jsonComment != null){
                        // The tag picks the parser: "replies" routes each element to
                        // parseDiscussionReplyData (type 2, text from "reply"), and any other tag
                        // uses parseCommentData (type 1, text from "comment").
                        CommentData comment = TextUtils.equals(jsonTag, "replies") ? parseDiscussionReplyData(context, jsonComment) : parseCommentData(context, jsonComment);
                        commentList.add(comment);
                    }
                }
            }
        }

        return commentList;
    }

    // 토론방 답글
    public static CommentData parseDiscussionReplyData(Context context, JSONObject jsonObj){
        // Same shape as parseCommentData, but the item number comes from "discussion_no" and the
        // body from "reply".
        CommentData cd = new CommentData();
        if(jsonObj != null){
            cd.setType(2);
            cd.setCommentNo(jsonObj.optString("no"));
            cd.setItemNo(jsonObj.optString("discussion_no"));
            cd.setNick(jsonObj.optString("user_nickname"));
            cd.setUserNo(jsonObj.optString("user_no"));
            cd.setUserThumbUrl(jsonObj.optString("user_profile_image_url"));
            cd.setComment(jsonObj.optString("reply"));
            cd.setDate(jsonObj.optString("created"));

            long currentTimeStamp = jsonObj.optLong("created_time", 0);
            cd.setDateCreate(currentTimeStamp);
            cd.setTimeago(DateUtils.getRelativeTimeSpanString(context, new DateTime(currentTimeStamp*1000)).toString());
        }
        return cd;
    }

    public static ArrayList<UserData> parseUserDataList(JSONObject jsonObj){
        // Default overload reads the "users" array.
        return GHttpClientResponseParser.parseUserDataList(jsonObj, "users");
    }

    /**
     * The array key is passed in, so the same loop serves ranking lists stored under different
     * keys; the result is empty, never null, when nothing is found.
     */
    public static ArrayList<UserData> parseUserDataList(JSONObject jsonObj, String rankTag){
        ArrayList<UserData> userList = new ArrayList<>();
        if(jsonObj != null){
            JSONArray arrUsers = jsonObj.optJSONArray(rankTag);
            if(arrUsers != null && arrUsers.length() > 0){
                int len = arrUsers.length();
                for(int i=0; i<len; i++){
                    JSONObject jsonUser = arrUsers.optJSONObject(i);
                    if(jsonUser != null){
                        UserData ud = parseUserData(jsonUser);
                        userList.add(ud);
                    }
                }
            }
        }
        return userList;
    }

    /**
     * Turns a batch of chat history objects into LiveChatData, each parsed as what = 2; a "type"
     * field inside an element can still change the final type.
     */
    public static ArrayList<LiveChatData> parseLiveChatDataList(Context context, JSONArray arrJsonDM){
        ArrayList<LiveChatData> chatDataList = new ArrayList<>();
        if(arrJsonDM != null && arrJsonDM.length() > 0){
            int cntJsonDM = arrJsonDM.length();
            for(int i=0; i<cntJsonDM; i++){
                JSONObject jsonDM = arrJsonDM.optJSONObject(i);
                if(jsonDM != null){
                    // 2: chat message
                    LiveChatData liveChatData = GHttpClientResponseParser.parseLiveChatData(context, jsonDM, 2);
                    chatDataList.add(liveChatData);
                }
            }
        }

        return chatDataList;
    }

    /**
     * Maps one socket payload to LiveChatData; "what" is the event code from the caller, and 7
     * takes a separate gift-result path. The final type and message may come from "what", from the
     * payload's "type" string, or from both.
     */
    public static LiveChatData parseLiveChatData(Context context, JSONObject jsonObj, int what){
        LiveChatData liveChatData = new LiveChatData();

        // 7: gift point result
        if(what == 7){
            LogUtils.logErrorIfDebug(TAG, "onGiftPointEvent : " + jsonObj.toString());
            JSONObject jsonResultBase = jsonObj.optJSONObject("result");
            // Defaults of -1 and null make a payload without a "result" object fail the 200 check
            // below.
            int resultCode = -1;
            String resultMsg = null;
            if(jsonResultBase != null) {
                resultCode = jsonResultBase.optInt("code");
                resultMsg = jsonResultBase.optString("message");
            }

            String room = jsonObj.optString("room");
            String suserno = jsonObj.optString("suserno");
            String susernick = jsonObj.optString("susernick");
            String sthumburl = jsonObj.optString("sthumburl");
            String candy_msg = jsonObj.optString("candy_msg");
            String candy_voice = jsonObj.optString("candy_voice");
            long dateVal = jsonObj.optLong("date");
            int count = jsonObj.optInt("count", 0);

            // Only a 200 result code fills the object; any other code returns a LiveChatData with
            // only its defaults, and the caller gets no message.
            if(resultCode == 200){
                liveChatData.setType(7);
                liveChatData.setUserNo(suserno);
                liveChatData.setRoomNo(room);
                liveChatData.setNickName(susernick);
                liveChatData.setGiftCnt(count);
                liveChatData.setThumbUrl(sthumburl);
                liveChatData.setDate(dateVal);
                // Here "date" is used directly as epoch milliseconds, with no *1000, and shown as
                // "hh:mm:ss", a 12-hour clock with no AM/PM marker.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("hh:mm:ss");
                liveChatData.setStrDate(new DateTime(dateVal).toString(formatter));

                // Message priority is voice, then the custom candy message, then the generic gift
                // text; e.g. count 5 with no voice and no candy_msg gives the
                // msg_success_giftpoint string filled with "5".
                if(!TextUtils.isEmpty(candy_voice)){
                    liveChatData.setGiftVoicePath(candy_voice);
                    liveChatData.setMsg(String.format(context.getString(R.string.msg_success_voice_with_giftpoint), String.valueOf(count)));
                } else {
                    if(!TextUtils.isEmpty(candy_msg)){
                        liveChatData.setGiftCandyMsg(candy_msg);
                        liveChatData.setMsg(candy_msg);
                    } else {
                        liveChatData.setMsg(String.format(context.getString(R.string.msg_success_giftpoint), String.valueOf(count)));
                    }
                }
                LogUtils.logErrorIfDebug(TAG, "" + liveChatData.toString());

            }

        } else {
            // The non-gift path needs a non-null payload; a null one returns an empty LiveChatData
            // with no type set.
            if(jsonObj != null){
                // The caller's code is the starting type; the "type" string switch below may
                // replace it before the message switch runs.
                liveChatData.setType(what);
                liveChatData.setRoomNo(jsonObj.optString("room"));
                liveChatData.setUserNo(jsonObj.optString("userno"));
                liveChatData.setNickName(jsonObj.optString("usernick"));
                liveChatData.setThumbUrl(jsonObj.optString("thumburl"));
                liveChatData.setFanBadge(jsonObj.optString("badge"));
                String strMsg = jsonObj.optString("msg");

                // Chat text may come under either "msg" or "message"; "message" is read only when
                // "msg" is empty.
                strMsg = TextUtils.isEmpty(strMsg) ? jsonObj.optString("message") : strMsg;
                liveChatData.setMsg(strMsg);
                liveChatData.setDate(jsonObj.optLong("date"));
                liveChatData.setDelta(jsonObj.optInt("delta"));

                // Known type strings map to numeric codes (recomm 14, follow 15, yt_subscribe 16,
                // yt_like 17, msg 2, candy 7, fanclub_join 18, chat_cmd 19, opened 10, closed 11);
                // unknown strings keep the caller's code.
                String strType = jsonObj.optString("type");
                if (!TextUtils.isEmpty(strType)) {
                    switch (strType) {
                        // For recommendation and follow events the nested "data" object overrides
                        // user number, message and thumbnail ("imgurl"); without "data" the
                        // top-level fields read above remain.
                        case "recomm":
                            liveChatData.setType(14);
                            liveChatData.setNickName(jsonObj.optString("usernick"));
                            String recommThumburl = jsonObj.optString("thumburl");
                            JSONObject objRecomm = jsonObj.optJSONObject("data");
                            if (objRecomm != null) {
                                liveChatData.setUserNo(objRecomm.optString("userno"));
                                liveChatData.setMsg(objRecomm.optString("msg"));
                                liveChatData.setThumbUrl(objRecomm.optString("imgurl"));
                            }
                            break;

                        case "follow":
                            liveChatData.setType(15);
                            liveChatData.setNickName(jsonObj.optString("usernick"));
                            String followThumburl = jsonObj.optString("thumburl");
                            JSONObject objFollow = jsonObj.optJSONObject("data");
                            if (objFollow != null) {
                                liveChatData.setUserNo(objFollow.optString("userno"));
                                liveChatData.setMsg(objFollow.optString("msg"));
                                liveChatData.setThumbUrl(objFollow.optString("imgurl"));
                            }
                            break;

                        // YouTube like and subscribe events take user number and message from
                        // "data" but keep the top-level thumbnail set earlier.
                        case "yt_like":
                            liveChatData.setType(17);
                            liveChatData.setNickName(jsonObj.optString("usernick"));
                            String ytLikeUrl = jsonObj.optString("thumburl");
                            JSONObject objYtLike= jsonObj.optJSONObject("data");
                            if (objYtLike != null) {
                                liveChatData.setUserNo(objYtLike.optString("userno"));
                                liveChatData.setMsg(objYtLike.optString("msg"));
                            }
                            break;

                        case "yt_subscribe":
                            liveChatData.setType(16);
                            liveChatData.setNickName(jsonObj.optString("usernick"));
                            String ytSubscrUrl = jsonObj.optString("thumburl");
                            JSONObject objYtSubScr= jsonObj.optJSONObject("data");
                            if (objYtSubScr != null) {
                                liveChatData.setUserNo(objYtSubScr.optString("userno"));
                                liveChatData.setMsg(objYtSubScr.optString("msg"));
                            }
                            break;

                        case "msg":
                            liveChatData.setType(2);
                            break;

                        // The top-level count sets the first gift text; if "data" exists its
                        // count, user fields and date replace those values, and the message is
                        // rebuilt with the same voice, custom text, default priority as the
                        // gift-result path.
                        case "candy":
                            int cnt = jsonObj.optInt("count", 0);
                            liveChatData.setGiftCnt(cnt);
                            liveChatData.setMsg(String.format(context.getString(R.string.msg_success_giftpoint), String.valueOf(cnt)));
                            liveChatData.setType(7);

                            JSONObject jsonCandy = jsonObj.optJSONObject("data");
                            if (jsonCandy != null) {
                                liveChatData.setUserNo(jsonCandy.optString("userno"));

                                cnt = jsonCandy.optInt("count", 0);
                                liveChatData.setGiftCnt(cnt);
                                liveChatData.setNickName(jsonCandy.optString("nickname"));
                                liveChatData.setThumbUrl(jsonCandy.optString("thumburl"));
                                liveChatData.setDate(jsonCandy.optLong("date"));
                                String strLiveMsg = jsonCandy.optString("msg", "");
                                // The custom text shown is "candy_msg" from the data object; an
                                // empty value falls through to the generic gift string.
                                strLiveMsg = jsonCandy.optString("candy_msg", "");

                                String voice = jsonCandy.optString("candy_voice", "");
                                if (!TextUtils.isEmpty(voice)) {
                                    liveChatData.setGiftVoicePath(voice);
                                    liveChatData.setMsg(String.format(context.getString(R.string.msg_success_voice_with_giftpoint), String.valueOf(cnt)));
                                } else {
                                    if (!TextUtils.isEmpty(strLiveMsg)) {
                                        liveChatData.setMsg(strLiveMsg);
                                    } else {
                                        liveChatData.setMsg(String.format(context.getString(R.string.msg_success_giftpoint), String.valueOf(cnt)));
                                    }
                                }
                            }
                            break;

                        // Fan-club join messages come from "msg_text" in "data", unlike the "msg"
                        // key used by most other events.
                        case "fanclub_join":
                            liveChatData.setType(18);
                            JSONObject objFan = jsonObj.optJSONObject("data");
                            if (objFan != null) {
                                liveChatData.setMsg(objFan.optString("msg_text"));
                            }
                            break;

                        case "chat_cmd":
                            liveChatData.setType(19);
                            JSONObject objCmd = jsonObj.optJSONObject("data");
                            if (objCmd != null) {
                                liveChatData.setMsg(objCmd.optString("msg"));
                            }
                            break;

                        case "opened":
                            liveChatData.setType(10);
                            break;

                        case "closed":
                            liveChatData.setType(11);
                            break;
                    }
                }

                // Runs on the type after the string mapping, so payloads typed "opened" or
                // "closed" get their resource messages here, and codes without a case keep the
                // message set earlier.
                switch (liveChatData.getType()) {
                    // join user
                    case 0:
                        liveChatData.setMsg(context.getString(R.string.msg_chat_join_user));
                        break;

                    // leave user
                    case 1:
                        liveChatData.setMsg(context.getString(R.string.msg_chat_leave_user));
                        break;

                    // chat opened
                    case 10:
                        liveChatData.setMsg(context.getString(R.string.msg_chat_opened));
                        break;

                    // chat closed
                    case 11:
                        liveChatData.setMsg(context.getString(R.string.msg_chat_closed));
                        break;

                    // shut up user
                    case 8: {
                        // A non-empty "reason" in "data" is shown as is; otherwise the generic
                        // shut-up resource text is used.
                        JSONObject jsonShutUp = jsonObj.optJSONObject("data");
                        String reason = jsonShutUp == null ? "" : jsonShutUp.optString("reason");
                        liveChatData.setMsg(TextUtils.isEmpty(reason) ? context.getString(R.string.msg_chat_shutup_user) : reason);
                        break;
                    }

                    // announcement
                    case 12: {
                        // Announcements take user number, thumbnail, text and color from "data";
                        // without it the top-level values stay.
                        JSONObject jsonNoti = jsonObj.optJSONObject("data");
                        if (jsonNoti != null) {
                            liveChatData.setUserNo(jsonNoti.optString("userno"));
                            liveChatData.setThumbUrl(jsonNoti.optString("thumburl"));
                            liveChatData.setMsg(jsonNoti.optString("text"));
                            liveChatData.setColor(jsonNoti.optString("color"));
                        }
                        break;
                    }

                    // voting
                    case 13: {
                        // The vote state is the int "voting" inside the "voting" object: 1 sets
                        // the start text, 2 the finish text, and any other value leaves the
                        // earlier message.
                        JSONObject jsonVote = jsonObj.optJSONObject("voting");
                        if (jsonVote != null) {
                            int voteType = jsonVote.optInt("voting", 0);
                            switch (voteType) {
                                case 1:
                                    liveChatData.setMsg(context.getString(R.string.msg_vote_start));
                                    break;

                                case 2:
                                    liveChatData.setMsg(context.getString(R.string.msg_vote_finish));
                                    break;
                            }
                        }
                        break;
                    }

                    // kick user
                    case 6: {
                        // Same reason-or-default rule as the shut-up case, using the kick resource
                        // string.
                        JSONObject jsonKick = jsonObj.optJSONObject("data");
                        String reason = jsonKick == null ? "" : jsonKick.optString("reason");
                        liveChatData.setMsg(TextUtils.isEmpty(reason) ? context.getString(R.string.msg_chat_kick_user) : reason);
                        break;
                    }
                }
            }
        }
        return liveChatData;
    }

    /**
     * Expects a JSON object text with a "manager" array and converts it with JsonHelper.toHashSet;
     * returns null for empty input or when the array is missing, and throws JSONException on
     * malformed text.
     */
    public static HashSet<String> getManangerHashSet(String strManager) throws JSONException {
        HashSet<String> hashSet = null;
        if(!TextUtils.isEmpty(strManager)){
            JSONObject jsonObj = new JSONObject(strManager);
            JSONArray arrJson = jsonObj.optJSONArray("manager");
            if(arrJson != null){
                hashSet = JsonHelper.toHashSet(arrJson);
            }
        }
        return hashSet;
    }

    /**
     * Expects a bare JSON array text rather than an object; returns null for empty input and
     * throws JSONException when the text is not an array.
     */
    public static HashSet<String> getGameMasterHashSet(String gameMaster) throws JSONException {
        HashSet<String> hashSet = null;
        if(!TextUtils.isEmpty(gameMaster)){
            JSONArray arrJson = new JSONArray(gameMaster);
            if(arrJson != null){
                hashSet = JsonHelper.toHashSet(arrJson);
            }
        }
        return hashSet;
    }

    /**
     * jsonObj must not be null here; every element of "bbs" is added, and a non-object element
     * becomes an empty BbsData because parseBbsData accepts null.
     */
    public static ArrayList<BbsData> parseBbsList(JSONObject jsonObj){
        ArrayList<BbsData> bbsDatas = new ArrayList<>();
        JSONArray arrJSONBbs = jsonObj.optJSONArray("bbs");
        if(arrJSONBbs != null){
            int len = arrJSONBbs.length();
            for(int i = 0; i < len; i++){
                JSONObject jsonBbs = arrJSONBbs.optJSONObject(i);
                bbsDatas.add(parseBbsData(jsonBbs));
            }
        }
        return bbsDatas;
    }

    public static BbsData parseBbsData(JSONObject jsonBbs){
        BbsData bbsData = new BbsData();
        if(jsonBbs != null){
            bbsData.setItemNo(jsonBbs.optString("no"));
            bbsData.setType(jsonBbs.optString("type"));
            bbsData.setName(jsonBbs.optString("name"));
            bbsData.setGameId(jsonBbs.optString("game_id"));

            bbsData.setUserNo(jsonBbs.optString("user_no"));
            // Deletable only for the exact string "Y"; the creation date is kept as the server's
            // raw string.
            bbsData.setDeletable(TextUtils.equals(jsonBbs.optString("deletable"), "Y"));

            bbsData.setCreateDate(jsonBbs.optString("created"));
        }
        return bbsData;
    }

    /**
     * jsonObj must not be null; each "discussions" element gives one DiscussionData, including
     * empty ones for non-object elements.
     */
    public static ArrayList<DiscussionData> parseDiscussionList(Context context, JSONObject jsonObj){
        ArrayList<DiscussionData> discussionDatas = new ArrayList<>();
        JSONArray arrJSONDiscussions = jsonObj.optJSONArray("discussions");
        if(arrJSONDiscussions != null){
            int len = arrJSONDiscussions.length();
            for(int i = 0; i < len; i++){
                JSONObject jsonDiscussion = arrJSONDiscussions.optJSONObject(i);
                discussionDatas.add(parseDiscussionData(context, jsonDiscussion));
            }
        }
        return discussionDatas;
    }

    /**
     * Maps one discussion; counts use optInt and optLong, so missing numbers become 0, and a null
     * input returns an empty DiscussionData.
     */
    public static DiscussionData parseDiscussionData(Context context, JSONObject jsonDiscussion){
        DiscussionData discussionData = new DiscussionData();
        if(jsonDiscussion != null){
            discussionData.setItemNo(jsonDiscussion.optString("no"));
            discussionData.setBbsNo(jsonDiscussion.optString("bbs_no"));

            discussionData.setCategoryNo(jsonDiscussion.optString("category_no"));
            discussionData.setCategoryName(jsonDiscussion.optString("category_name"));

            discussionData.setUserNo(jsonDiscussion.optString("user_no"));
            discussionData.setUserNickName(jsonDiscussion.optString("user_nickname"));
            discussionData.setUserThumbUrl(jsonDiscussion.optString("user_profile_image_url"));

            discussionData.setTitle(jsonDiscussion.optString("subject"));
            discussionData.setContent(jsonDiscussion.optString("content"));
            discussionData.setKeyword(jsonDiscussion.optString("keyword"));
            discussionData.setThumbUrl(jsonDiscussion.optString("thumb_url"));
            discussionData.setLastViewdIp(jsonDiscussion.optString("last_viewed_ip"));

            discussionData.setPopular(jsonDiscussion.optLong("popular"));
            discussionData.setViewCnt(jsonDiscussion.optInt("view_cnt"));
            discussionData.setGameName(jsonDiscussion.optString("game_name"));
            discussionData.setGameId(jsonDiscussion.optString("game_id"));

            discussionData.setReplyCnt(jsonDiscussion.optInt("reply_cnt"));
            discussionData.setLikeCnt(jsonDiscussion.optInt("like_cnt"));
            discussionData.setHateCnt(jsonDiscussion.optInt("hate_cnt"));

            discussionData.setShareUrl(jsonDiscussion.optString("share_url"));

            discussionData.setIsNew(TextUtils.equals(jsonDiscussion.optString("is_new"), "Y"));
            discussionData.setOwner(TextUtils.equals(jsonDiscussion.optString("owner"), "Y"));

            discussionData.setCreateDate(jsonDiscussion.optLong("created_time"));
            discussionData.setYtVideoId(jsonDiscussion.optString("yt_id"));

            // updated_time, in seconds, drives the relative-time text, while created_time is
            // stored raw; a missing update time gives 0, formatted relative to the epoch.
            long updateTime = jsonDiscussion.optLong("updated_time");
            discussionData.setUpdatedDate(updateTime);
            discussionData.setTimeAgoStr(DateUtils.getRelativeTimeSpanString(context, new DateTime(updateTime*1000)).toString());

            String gameThumbUrl = jsonDiscussion.optString("game_thumb_url");
            // This scheme fix has no emptiness check: any value not starting with http: or https:,
            // an empty one included, gets "http:" in front.
            discussionData.setGameThumbUrl(!gameThumbUrl.startsWith("http:") && !gameThumbUrl.startsWith("https:") ? "http:" + gameThumbUrl : gameThumbUrl);

            // optString returns the attachments array as JSON text; that text is kept as is and
            // also parsed into AttachData objects when non-empty.
            String jsonAttachments = jsonDiscussion.optString("attachments");
            discussionData.setAttachmentsJsonStr(jsonAttachments);

            if(!TextUtils.isEmpty(jsonAttachments)){
                ArrayList<AttachData> attachDatas = parseAttachDatas(jsonAttachments);
                if(attachDatas != null){
                    discussionData.setAttachDatas(attachDatas);
                }
            }
        }
        return discussionData;
    }

    /**
     * Re-parses attachment JSON text; any parse error is logged and the elements collected so far
     * are returned, so the result is never null and may be empty.
     */
    public static ArrayList<AttachData> parseAttachDatas(String json){
        ArrayList<AttachData> attachDatas = new ArrayList<>();
        JSONArray arrJSON = null;
        try {
            arrJSON = new JSONArray(json);
            int len = arrJSON.length();
            for(int i = 0; i < len; i++){
                JSONObject attachJSON = arrJSON.optJSONObject(i);
                AttachData attachData = parseAttachData(attachJSON);
                attachDatas.add(attachData);
            }
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }
        return attachDatas;
    }

    /**
     * Both file path and thumbnail come from "file_url"; the type defaults to PIC and only the
     * exact string "VIDEO" selects VIDEO.
     */
    public static AttachData parseAttachData(JSONObject json){
        AttachData attachData = new AttachData();
        if(json != null){
            attachData.setItemNo(json.optString("no"));
            attachData.setDiscussionNo(json.optString("discussion_no"));
            attachData.setFileName(json.optString("file_name"));
            attachData.setFilePath(json.optString("file_url"));
            attachData.setThumbUrl(json.optString("file_url"));

            AttachData.TYPE type = AttachData.TYPE.PIC;
            String jsonType = json.optString("type");
            switch (jsonType){
                case "PIC":
                    type = AttachData.TYPE.PIC;
                    break;
                case "VIDEO":
                    type = AttachData.TYPE.VIDEO;
                    break;
            }
            attachData.setType(type);
        }

        return attachData;
    }


    /**
     * jsonObj must not be null; each "categories" element becomes a list item whose text is the
     * category name and whose tag is the parsed CategoryData, so a click handler can read the data
     * back.
     */
    public static ArrayList<CustomMaterialSimpleListItem> parseCategoryDatas(Context context, JSONObject jsonObj, int iconRes){
        ArrayList<CustomMaterialSimpleListItem> categoryItems = new ArrayList<>();
        JSONArray arrJSONBbs = jsonObj.optJSONArray("categories");

        if(arrJSONBbs != null){
            int len = arrJSONBbs.length();
            for(int i = 0; i < len; i++){
                JSONObject jsonCategory = arrJSONBbs.optJSONObject(i);
                CategoryData categoryData = parseCategoryData(jsonCategory);
                CustomMaterialSimpleListItem.Builder builder = new CustomMaterialSimpleListItem.Builder(context);
                builder.content(categoryData.getName());
                builder.tag(categoryData);
                // An icon and a 7 dp icon padding are added only for a positive resource id; 0 or
                // a negative id gives text-only items.
                if(iconRes > 0){
                    builder.icon(iconRes);
                    builder.iconPaddingDp(7);
                }
                builder.build();
                categoryItems.add(builder.build());
            }
        }

        return categoryItems;
    }

    /**
     * Reads number, name and board number; a null element yields an empty CategoryData.
     */
    public static CategoryData parseCategoryData(JSONObject jsonCategory){
        CategoryData categoryData = new CategoryData();
        if(jsonCategory != null){
            categoryData.setItemNo(jsonCategory.optString("no"));
            categoryData.setName(jsonCategory.optString("name"));
            categoryData.setBbsNo(jsonCategory.optString("bbs_no"));
        }
        return categoryData;
    }

    /**
     * jsonObj must not be null; every "items" element is passed on, and non-objects become empty
     * StGamerItemData.
     */
    public static ArrayList<StGamerItemData> parseStGamerItemDatas(Context context, JSONObject jsonObj){
        ArrayList<StGamerItemData> items = new ArrayList<>();
        JSONArray arrJSON = jsonObj.optJSONArray("items");
        if(arrJSON != null){
            int len = arrJSON.length();
            for(int i=0; i<len; i++){
                JSONObject item = arrJSON.optJSONObject(i);
                items.add(parseStGamerItemData(item));
            }
        }
        return items;
    }

    /**
     * Expiry is kept both as the server's date string and as the raw "expire_timestamp" long;
     * missing numbers become 0 and is_active becomes false.
     */
    public static StGamerItemData parseStGamerItemData(JSONObject item){
        StGamerItemData itemData = new StGamerItemData();
        if(item != null){
            itemData.setId(item.optString("id"));
            itemData.setType(item.optString("type"));
            itemData.setName(item.optString("name"));
            itemData.setIconUrl(item.optString("img_url"));
            itemData.setCount(item.optInt("count"));
            itemData.setExpireDate(item.optString("expire_date"));
            itemData.setExpireTimestamp(item.optLong("expire_timestamp"));
            itemData.setActive(item.optBoolean("is_active"));
            itemData.setLabel(item.optString("label"));
            itemData.setLabelColor(item.optString("label_color"));
            itemData.setDday(item.optString("d_day"));
        }
        return itemData;
    }

    /**
     * Reads the "games" array, but each element is parsed as discussion main data, not as a plain
     * game.
     */
    public static ArrayList<DiscussionMainData> parseDiscussionMainDatas(Context context, JSONObject jsonObj){
        ArrayList<DiscussionMainData> datas = new ArrayList<>();
        JSONArray arrJSON = jsonObj.optJSONArray("games");
        if(arrJSON != null){
            int len = arrJSON.length();
            for(int i=0; i<len; i++){
                JSONObject mainData = arrJSON.optJSONObject(i);
                datas.add(parseDiscussionMainData(context, mainData));
            }
        }
        return datas;
    }

    /**
     * The same object feeds both parsers: its own fields become the GameData, and its nested
     * "discussions" array becomes the discussion list.
     */
    public static DiscussionMainData parseDiscussionMainData(Context context, JSONObject jsonObj){
        DiscussionMainData mainData = new DiscussionMainData();
        if(jsonObj != null){
            mainData.setGameData(parseGameData(jsonObj));
            ArrayList<DiscussionData> discussionDatas = GHttpClientResponseParser.parseDiscussionList(context, jsonObj);
            mainData.setDiscussionDatas(discussionDatas);
        }
        return mainData;
    }

    /**
     * Maps an event; the "is_game" and "is_checked" flags are true only for the exact string "Y",
     * and popularity and view counts default to 0.
     */
    public static EventInfo parseEventInfo(JSONObject jsonObj){
        EventInfo eventData = new EventInfo();
        if(jsonObj != null){
            eventData.setId(jsonObj.optString("id"));
            eventData.setType(jsonObj.optString("type"));
            eventData.setName(jsonObj.optString("name"));
            eventData.setEmail(jsonObj.optString("gm_email"));

            eventData.setStartDate(jsonObj.optString("start_date"));
            eventData.setEndDate(jsonObj.optString("end_date"));
            eventData.setCandyUrl(jsonObj.optString("candy512"));
            eventData.setBannerUrl(jsonObj.optString("banner640"));
            eventData.setBannerUrlLarge(jsonObj.optString("banner1024"));

            eventData.setEventText(jsonObj.optString("event_text"));
            eventData.setEventWebUrl(jsonObj.optString("event_web_url"));
            eventData.setEventTag(jsonObj.optString("event_tag"));
            eventData.setCreated(jsonObj.optString("created"));
            eventData.setGmUserArray(jsonObj.optString("gm_users"));
            eventData.setType(jsonObj.optString("type"));
            eventData.setGame(TextUtils.equals(jsonObj.optString("is_game"), "Y"));
            eventData.setChecked(TextUtils.equals(jsonObj.optString("is_checked"), "Y"));

            eventData.setThumbUrl(jsonObj.optString("thumb_url"));
            eventData.setGraphicUrl(jsonObj.optString("graphic_url"));

            eventData.setPopular(jsonObj.optInt("popular"));
            eventData.setWeekPopular(jsonObj.optInt("week_popular"));
            eventData.setDayPopular(jsonObj.optInt("day_popular"));
            eventData.setViewCnt(jsonObj.optInt("view_cnt"));
        }
        return eventData;
    }

    /**
     * Takes raw JSON text instead of an object; empty or malformed text returns a TwitchData with
     * only its defaults.
     */
    public static TwitchData parseTwitchInfo(String strJson){
        TwitchData twitch = new TwitchData();
        if(!TextUtils.isEmpty(strJson)){

            JSONObject jsonObj = null;
            // A parse failure is logged and leaves jsonObj null, so the field mapping below is
            // skipped instead of throwing.
            try {
                jsonObj = new JSONObject(strJson);
            } catch (Exception e){
                LogUtils.logDebug(TAG, "JSONException : ", e);
            }

            if(jsonObj != null){
                twitch.setUserNo(jsonObj.optString("user_no"));
                twitch.setTwitchId(jsonObj.optString("twitch_id"));

                twitch.setUserName(jsonObj.optString("display_name"));
                twitch.setStreamKey(jsonObj.optString("stream_key"));

                twitch.setStreamUrl(jsonObj.optString("stream_url"));
                twitch.setStreamUrlBackup(jsonObj.optString("stream_url2"));
                twitch.setUserEmail(jsonObj.optString("email"));
                twitch.setCreated(jsonObj.optString("created"));
            }
        }
        return twitch;
    }
}
