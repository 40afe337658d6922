package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.ui.activity.DiscussionListActivity;
import com.lanrivio.streetgamer.ui.activity.GameVideoListActivity;
import com.lanrivio.streetgamer.util.EmojiController;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older screens (J5's game page, J26's black list, ...), each opened from the intent its
 * code sends, signed in as the seed user NightOwl (1001), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    private static final String PREF = "tv.streetgamer.preference.";
    private static final String ME = "user_id=g-7f3a91c2&key=sess-1001-a8d2";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void useBackend() throws Exception {
        backend = BackendStandIn.start();
        backend.use(context);
        Screens.startProviders();
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "g-7f3a91c2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1001-a8d2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1001");
    }

    @After
    public void endProcess() throws Exception {
        backend.close();
        Screens.endProcess();
    }

    /** J5: a game's page from a screen other than the main one; its board tab lists the board's posts and opens the board. */
    @Test
    public void gamePageShowsTheGameAndItsBoard() throws Exception {
        backend.call("/api/discussion/write", ME + "&bbs_no=4417&subject=Raid+tonight&content=Who+joins");
        GameData game = new GameData();
        game.setGameName("Kingdom Raid");
        game.setPackageName("com.ironleaf.kingdomraid");
        // The chat tab's emoji footer, as the main screen sets it up when the app starts.
        EmojiController.getInstance().setContext(context);
        EmojiController.getInstance().setUI(LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme)).inflate(R.layout.i_chat_footer, null));
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        StGamerUtil.startGameVideoListActivity(other, game);
        Intent sent = Screens.nextStartedActivity(5000);
        assertNotNull("the game's page is started", sent);

        GameVideoListActivity page = Robolectric.buildActivity(GameVideoListActivity.class, sent).setup().get();
        assertTrue("the game's name", Screens.texts(page).contains("Kingdom Raid"));
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertTrue("the board's post is listed", Screens.runUntil(() -> Screens.texts(page).contains("Raid tonight"), 30000));
        Screens.print(page);

        ListView posts = findList(page);
        posts.performItemClick(posts.getChildAt(0), 0, 0);
        Intent board = Screens.nextStartedActivity(5000);
        assertEquals(DiscussionListActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("4417", ((BbsData) board.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BBS_DATA")).getItemNo());
    }

    private static ListView findList(Activity activity) {
        return (ListView) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.lanrivio.streetgamer.ui.fragment.BbsFragment).findFirst().get().getView();
    }
}
