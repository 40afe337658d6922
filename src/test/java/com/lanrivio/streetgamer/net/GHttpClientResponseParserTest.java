/*
 * Feeds hand-written backend JSON to GHttpClientResponseParser and checks the data objects the
 * screens receive: videos from a post list, a user, and games. result() wraps each body in the
 * backend envelope and returns its result object, so the parser gets the same shape as from a live
 * answer. The checks cover display formatting (a view count of 1530 shown as "1.5k"), URLs
 * starting with "//" gaining "http:", entries of the wrong JSON type being dropped, which of two
 * user fields wins, and the defaults games get.
 */
package com.lanrivio.streetgamer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The backend's answers, in their {"code":200,"message":"","result":{...}} envelope, as the
 * screens receive them from the parser.
 */
@RunWith(RobolectricTestRunner.class)
public class GHttpClientResponseParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static JSONObject result(String json) throws Exception {
        // For json "{...}", builds {"code":200,"message":"","result":{...}} and returns the inner
        // object.
        JSONObject envelope = new JSONObject("{\"code\":200,\"message\":\"\",\"result\":" + json + "}");
        return envelope.getJSONObject("result");
    }

    @Test
    public void postListBecomesVideos() throws Exception {
        // The list's second entry is a string, not an object, and live_ads also holds a string
        // "skip".
        ArrayList<VideoData> videos = GHttpClientResponseParser.parseVideoList(context, result(
                "{\"posts\":[{\"no\":\"17\",\"type\":\"live\",\"subject\":\"Ranked night\",\"view_cnt\":1530,"
                        + "\"up\":12,\"user_no\":\"3\",\"user_nickname\":\"gamer\",\"is_new\":\"Y\",\"is_liked\":true,"
                        + "\"game_id\":\"com.example.game\",\"game_name\":\"Example\",\"game_thumb_url\":\"//img/g.png\","
                        + "\"chat_host\":\"127.0.0.1\",\"chat_port\":\"8252\",\"created_time\":0,\"timeago\":\"1 hour ago\","
                        + "\"live_ads\":[{\"name\":\"ad\",\"data_url\":\"http://a\"},\"skip\"]}, \"not a post\"]}"));

        // Only the object entry becomes a video; the string is dropped.
        assertEquals(1, videos.size());
        VideoData video = videos.get(0);
        assertEquals("17", video.getItemNo());
        assertEquals("Ranked night", video.getTitle());
        // 1530 views shows as "1.5k".
        assertEquals("1.5k", video.getViewCnt());
        assertEquals(12, video.getUpCntLong());
        assertTrue(video.isNew());
        assertTrue(video.isLike());
        assertEquals("1 hour ago", video.getTimeago());
        assertEquals("127.0.0.1", video.getChatServerHost());
        assertEquals("http://img/g.png", video.getCategoryThumb());
        GameData game = video.getGameData();
        assertEquals("com.example.game", game.getPackageName());
        assertEquals("Example", game.getGameName());
        assertEquals("1.5k", game.getViewCount());
        // One ad: the "skip" string in live_ads is dropped.
        assertEquals(1, video.getAdsLiat().size());
        assertEquals("http://a", video.getAdsLiat().get(0).getWebUrl());
    }

    @Test
    public void userFollowIntAndLivingPostWin() throws Exception {
        // is_follow and is_follow_int disagree, living_post_no is empty and onair is "99".
        JSONObject json = result("{\"no\":\"3\",\"nickname\":\"gamer\",\"is_follow\":true,\"is_follow_int\":0,"
                + "\"follower_cnt\":5,\"candy\":{\"purchased_amt\":30,\"received_amt\":7},"
                + "\"living_post_no\":\"\",\"onair\":\"99\","
                + "\"user_badges\":[{\"img_url\":\"http://b\",\"text\":\"Top\"}]}");

        UserData user = GHttpClientResponseParser.parseUserData(json);

        assertEquals("3", user.getUserNo());
        assertEquals("gamer", user.getNickName());
        // is_follow_int 0 wins over is_follow true.
        assertFalse(user.isFollow());
        assertEquals(5, user.getFollowerCnt());
        assertEquals(30, user.getPurchasedPoint());
        assertEquals(7, user.getReceivedPoint());
        // living_post_no, present though empty, takes precedence over onair.
        assertEquals("", user.getBroadNo());
        assertEquals("Top", user.getBadgeList().get(0).getTitle());

        json.remove("living_post_no");
        // With living_post_no removed, the broadcast number falls back to onair.
        assertEquals("99", GHttpClientResponseParser.parseUserData(json).getBroadNo());
    }

    @Test
    public void gamesGetDefaultsAndAdFallbacks() throws Exception {
        // A plain game, then an ad game with is_ad "Y" that gives title and icon114 instead of
        // name and thumb_url.
        ArrayList<GameData> games = GHttpClientResponseParser.parseGameDataList(result(
                "{\"games\":[{\"no\":\"1\",\"id\":\"com.example.game\",\"name\":\"Example\",\"thumb_url\":\"//img/i.png\"},"
                        + "{\"no\":\"2\",\"id\":\"com.example.ad\",\"is_ad\":\"Y\",\"title\":\"Ad game\",\"icon114\":\"http://icon\"}]}"));

        assertEquals(2, games.size());
        GameData game = games.get(0);
        assertEquals("http://img/i.png", game.getGameIconUrl());
        // A game with no chat fields gets the default chat host and port.
        assertEquals("chat.service.example", game.getChatServerHost());
        assertEquals("8252", game.getChatServerPort());
        assertFalse(game.isAd());

        GameData ad = games.get(1);
        assertTrue(ad.isAd());
        // The ad's name comes from title and its icon from icon114.
        assertEquals("Ad game", ad.getGameName());
        assertEquals("http://icon", ad.getGameIconUrl());
        // The install URL is the Play Store details URL with the game's id.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.ad", ad.getInstallUrl());
    }
}
