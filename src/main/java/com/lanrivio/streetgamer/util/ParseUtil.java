/*
 * Turns JSON objects from the server into the app's data classes, with one static builder for each
 * kind of item. Values are read with the opt accessors, so a missing key gives an empty string,
 * the stated default, false or a null array, and does not throw. Most builders return null for
 * null input, but getFanClubData returns an object in every case. The emoji methods also feed each
 * code and image URL into EmojiController's search index. Parsing a response therefore both builds
 * the result and updates that index.
 */
package com.lanrivio.streetgamer.util;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.lanrivio.streetgamer.data.BannerData;
import com.lanrivio.streetgamer.data.EmojiBasicData;
import com.lanrivio.streetgamer.data.EmojiItemData;
import com.lanrivio.streetgamer.data.EmojiListData;
import com.lanrivio.streetgamer.data.FanClubData;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.data.GlobalData;
import com.lanrivio.streetgamer.data.GlobalItemData;
import com.lanrivio.streetgamer.data.RankData;
import com.lanrivio.streetgamer.data.ReplyData;
import com.lanrivio.streetgamer.data.RoulletListData;
import com.lanrivio.streetgamer.data.TimelineData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseUtil {

    /**
     * Builds the basic emoji groups and the user's own group from the keys "basic" and "my".
     * Returns null only for null input, and missing keys leave the lists empty.
     */
    public static EmojiBasicData getEmojiBasicData(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        EmojiBasicData item = new EmojiBasicData();

        JSONArray basicArray = jsonObject.optJSONArray("basic");
        JSONObject myObject = jsonObject.optJSONObject("my");

        // Only groups whose list array is non-empty are added. Such a group is still added when
        // none of its entries match it.
        if (basicArray != null) {

            for (int i=0; i<basicArray.length(); i++) {

                JSONObject tmpObject = basicArray.optJSONObject(i);

                if (tmpObject != null) {

                    JSONArray list = tmpObject.optJSONArray("list");
                    if (list != null) {

                        if (list.length() > 0) {

                            EmojiListData groupItem = new EmojiListData();
                            groupItem.no = tmpObject.optString("no");
                            groupItem.title = tmpObject.optString("title");
                            groupItem.url = tmpObject.optString("img_url");

                            for (int j=0; j<list.length(); j++) {

                                EmojiItemData emojiItem = new EmojiItemData();

                                JSONObject listItemObj = list.optJSONObject(j);
                                if (listItemObj != null) {
                                    emojiItem.no = listItemObj.optString("no");
                                    emojiItem.parentNo = listItemObj.optString("emo_no");
                                    emojiItem.url = listItemObj.optString("img_url");
                                    emojiItem.code = listItemObj.optString("code");
                                    emojiItem.isFan = false;

                                    // An entry is kept only when its emo_no matches the group's
                                    // no, ignoring case. In group "12", an entry with emo_no "12"
                                    // is added and one with "13" is dropped. optString returns ""
                                    // for a missing key, so this comparison does not throw.
                                    if (groupItem.no.equalsIgnoreCase(emojiItem.parentNo)) {
                                        groupItem.emojiList.add(emojiItem);

                                        // Each kept emoji is also registered for code search, and
                                        // that registration stays even if the caller discards the
                                        // result.
                                        EmojiController.getInstance().addSearchItem(emojiItem.code, emojiItem.url);
                                    }

                                }
                            }

                            item.basicList.add(groupItem);
                        }
                    }
                }

            }
        }

        // Unlike the basic groups, the user's group is added whenever its list array exists, even
        // when that array is empty. Its entries are marked isFan.
        if (myObject != null) {

            JSONArray list = myObject.optJSONArray("list");
            EmojiListData groupItem = new EmojiListData();
            groupItem.no = myObject.optString("no");
            groupItem.title = myObject.optString("title");
            groupItem.url = myObject.optString("img_url");

            if (list != null) {

                for (int j=0; j<list.length(); j++) {

                    JSONObject listItemObj = list.optJSONObject(j);
                    EmojiItemData emojiItem = new EmojiItemData();

                    if (listItemObj != null) {
                        emojiItem.no = listItemObj.optString("no");
                        emojiItem.parentNo = listItemObj.optString("emo_no");
                        emojiItem.url = listItemObj.optString("img_url");
                        emojiItem.code = listItemObj.optString("code");
                        emojiItem.isFan = true;

                        if (groupItem.no.equalsIgnoreCase(emojiItem.parentNo)) {
                            groupItem.emojiList.add(emojiItem);

                            EmojiController.getInstance().addSearchItem(emojiItem.code, emojiItem.url);
                        }
                    }
                }

                item.fanList.add(groupItem);
            }
        }

        return item;

    }

    /**
     * Chooses fields by the "type" value. Returns null for null input, an empty type, or any type
     * other than post and discussion.
     */
    public static TimelineData getTimeline(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        String type = jsonObject.optString("type");

        if (TextUtils.isEmpty(type)) {
            return null;
        }

        switch (type) {
            case "post": {
                // Title and description both come from content, and only the description is
                // cleaned. Counts default to "0" only when their key is absent.
                TimelineData timeline = new TimelineData();
                timeline.setThumbUrl(jsonObject.optString("thumb_url"));
                timeline.setVideoUrl(jsonObject.optString("video_url"));
                timeline.setTitle(jsonObject.optString("content"));
                timeline.setType(type);
                // Strips the escaped break tag and escaped quotes from the text as sent. Other
                // entities remain. For example, "a&lt;br /&gt;b" becomes "ab".
                timeline.setDesc(jsonObject.optString("content").replaceAll("&lt;br /&gt;", "").replaceAll("&quot;", ""));
                timeline.setUserThumbUrl(jsonObject.optString("profile_image_url"));
                timeline.setLikeCount(jsonObject.optString("like_cnt", "0"));
                timeline.setViewCount(jsonObject.optString("view_cnt", "0"));
                timeline.setCreateTimeText(jsonObject.optString("created_text"));
                timeline.setNickName(jsonObject.optString("nickname"));

                timeline.setState(jsonObject.optString("state"));
                timeline.setLiveType(jsonObject.optString("live_type"));
                timeline.setNo(jsonObject.optString("no"));
                timeline.setUserNo(jsonObject.optString("user_no"));
                timeline.setYoutubeId(jsonObject.optString("yt_id"));

                return timeline;
            }
            case "discussion": {
                // A discussion takes its title from subject and its board number from
                // discussion_no. It also gets a reply count, parsed replies and an attachment
                // thumbnail, but no video URL, live type or post number.
                TimelineData timeline = new TimelineData();
                timeline.setTitle(jsonObject.optString("subject"));
                timeline.setType(type);
                Log.d("ggoma", "getTimeline: " + jsonObject.optString("content"));

                timeline.setDesc(jsonObject.optString("content").replaceAll("&lt;br /&gt;", "").replaceAll("&quot;", ""));
                timeline.setUserThumbUrl(jsonObject.optString("profile_image_url"));
                timeline.setLikeCount(jsonObject.optString("like_cnt", "0"));
                timeline.setViewCount(jsonObject.optString("view_cnt", "0"));
                timeline.setCreateTimeText(jsonObject.optString("created_text"));
                timeline.setNickName(jsonObject.optString("nickname"));
                timeline.setReplyCount(jsonObject.optString("reply_cnt", "0"));

                timeline.setBbsNo(jsonObject.optString("discussion_no"));
                timeline.setState(jsonObject.optString("state"));
                timeline.setUserNo(jsonObject.optString("user_no"));

                timeline.setYoutubeId(jsonObject.optString("yt_id"));

                // Array entries that are not objects give a null reply and are skipped. Without a
                // replys array the reply list is never set.
                JSONArray replys = jsonObject.optJSONArray("replys");
                if (replys != null) {

                    ArrayList<ReplyData> list = new ArrayList<>();
                    for (int i=0; i<replys.length(); i++) {

                        ReplyData item = getReplyItem(replys.optJSONObject(i));
                        if (item != null) {
                            list.add(item);
                        }
                    }
                    timeline.setReplyList(list);
                }

                JSONArray attachments = jsonObject.optJSONArray("attachments");
                // Only the first attachment is used, as the thumbnail, and any further attachments
                // are ignored.
                if (attachments != null && attachments.length() > 0) {

                    JSONObject jsonAttachment = attachments.optJSONObject(0);
                    if (jsonAttachment != null) {
                        timeline.setThumbUrl(jsonAttachment.optString("file_url"));
                    }
                }

                return timeline;
            }
        }

        return null;
    }

    /**
     * Builds a named group from cc_name and its list entries. Null input gives null, and a missing
     * list leaves the list unset.
     */
    public static GlobalData getGlobalData(JSONObject jsonObject) {

        GlobalData item = null;

        if (jsonObject != null) {
            item = new GlobalData();
            item.setTitle(jsonObject.optString("cc_name"));

            JSONArray list = jsonObject.optJSONArray("list");

            if(list != null) {
                ArrayList<GlobalItemData> globalItems = new ArrayList<>();

                for (int i = 0; i < list.length(); i++) {
                    // Entries that are not JSON objects come back null and are left out, so the
                    // result can be shorter than the array.
                    GlobalItemData globalItem = getGlobalItemData(list.optJSONObject(i));

                    if (globalItem != null) {
                        globalItems.add(globalItem);
                    }
                }

                item.setList(globalItems);
            }
        }

        return item;
    }

    /**
     * Copies percentage and contents as strings, so a missing key becomes "". Null input gives
     * null.
     */
    public static RoulletListData getRoulletData(JSONObject jsonObject) {

        RoulletListData item = null;
        if (jsonObject != null) {
            item = new RoulletListData();
            item.setPercentage(jsonObject.optString("percentage"));
            item.setContents(jsonObject.optString("contents"));
        }

        return item;
    }

    /**
     * Maps name, img and app_ip to the game name, icon URL and package name. Null input gives
     * null.
     */
    public static GameData getAutoCompletGameData(JSONObject jsonObject) {

        GameData item = null;
        if (jsonObject != null) {
            item = new GameData();
            item.setGameName(jsonObject.optString("name"));
            item.setGameIconUrl(jsonObject.optString("img"));
            item.setPackageName(jsonObject.optString("app_ip"));
        }

        return item;
    }

    /**
     * Copies five string fields, and a missing key becomes "". Null input gives null.
     */
    public static BannerData getBannerData(JSONObject jsonObject) {

        BannerData item = null;
        if (jsonObject != null) {
            item = new BannerData();
            item.setBannerUrl(jsonObject.optString("img_url"));
            item.setBgUrl(jsonObject.optString("background_url"));
            item.setLink(jsonObject.optString("link"));
            item.setTitle(jsonObject.optString("name"));
            item.setBannerLocation(jsonObject.optString("banner_location"));
        }

        return item;
    }

    /**
     * The view, like and point texts default to "0" when absent. The rank, up-rank, onair and
     * top-count fields default to "".
     */
    public static RankData getRankData(JSONObject jsonObject) {
        RankData item = null;

        if (jsonObject != null) {

            item = new RankData();
            item.setRank(jsonObject.optString("ranking"));
            item.setUpRank(jsonObject.optString("uprank_count"));
            item.setThumbnail(jsonObject.optString("profile_image_url"));
            item.setOnair(jsonObject.optString("onair"));
            item.setNickname(jsonObject.optString("nickname"));
            item.setVisibleCnt(jsonObject.optString("view_cnt_txt", "0"));
            item.setLikeCnt(jsonObject.optString("like_cnt_txt", "0"));
            item.setUserNo(jsonObject.optString("user_no"));
            item.setPoint(jsonObject.optString("point", "0"));

            item.setTop1AllCnt(jsonObject.optString("top1_all_cnt"));
            item.setTop2AllCnt(jsonObject.optString("top2_all_cnt"));
            item.setTop3AllCnt(jsonObject.optString("top3_all_cnt"));
        }

        return item;
    }

    /**
     * Unlike the other builders this does not return null. Null input gives a FanClubData on which
     * no setter was called.
     */
    public static FanClubData getFanClubData(JSONObject jsonObject) {

        FanClubData item = new FanClubData();

        if (jsonObject != null) {
            item.setFanClubUrl(jsonObject.optString("fan_club_url", ""));
            item.setFanClubBadge(jsonObject.optString("badge_url", ""));
            item.setFanClubName(jsonObject.optString("fan_club_name", ""));
            item.setFanClub(jsonObject.optBoolean("is_fan_club", false));
            item.setFanClubMember(jsonObject.optBoolean("is_fan_club_member", false));
        }

        return item;
    }

    /**
     * Returns nothing. It only registers each emo_list entry in the emoji search index.
     */
    public static void getEmojiListData(JSONObject jsonObject) {

        if (jsonObject == null) {
            return;
        }

        JSONArray emoList = jsonObject.optJSONArray("emo_list");

        if (emoList != null) {

            for (int i=0; i<emoList.length(); i++) {

                JSONObject tempObject = emoList.optJSONObject(i);

                if (tempObject != null) {

                    String code = tempObject.optString("code");
                    String imgUrl = tempObject.optString("img_url");

                    // Entries missing either code or img_url are skipped, so this method never
                    // adds an empty code or URL to the index.
                    if (TextUtils.isEmpty(code) || TextUtils.isEmpty(imgUrl)) {
                        continue;
                    }

                    EmojiController.getInstance().addSearchItem(code, imgUrl);
                }
            }
        }
    }

    /**
     * Maps one reply. The author comes from the user_ keys, and to_user_nickname gives the user
     * being answered. Null input gives null, which getTimeline uses to skip the entry.
     */
    private static ReplyData getReplyItem(JSONObject jsonObject) {

        ReplyData item = null;
        if (jsonObject != null) {
            item = new ReplyData();

            item.setNo(jsonObject.optString("no"));
            item.setBbsNo(jsonObject.optString("discussion_no"));
            item.setUserNo(jsonObject.optString("user_no"));
            item.setUserThumbnail(jsonObject.optString("user_profile_image_url"));
            item.setDesc(jsonObject.optString("reply"));

            item.setNickName(jsonObject.optString("user_nickname"));
            item.setCallNickname(jsonObject.optString("to_user_nickname"));
            item.setCreateTime(jsonObject.optString("created_text"));
        }

        return item;
    }

    /**
     * Null input gives null, which getGlobalData uses to drop the entry.
     */
    private static GlobalItemData getGlobalItemData(JSONObject jsonObject) {

        GlobalItemData item = null;

        if (jsonObject != null) {
            item = new GlobalItemData();
            item.setCode(jsonObject.optString("code"));
            item.setName(jsonObject.optString("country_name"));
            item.setThumbnail(jsonObject.optString("img_url"));
        }

        return item;
    }

    /**
     * On API 24 and above, renders with the legacy mode and then removes any literal "<br />" left
     * in the text. Older versions use the one-argument fromHtml with no removal.
     */
    private static String htmlToString(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("<br />", "");
        }else {
            return Html.fromHtml(html).toString();
        }
    }

}
