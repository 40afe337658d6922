/*
 * Drives MainActivity under Robolectric through the games list, a game's video page, the games
 * search and the menu's gamer search, against a backend started with the seed plus extra games.
 * Each test builds a fresh activity, then waits with Screens.runUntil until a tagged fragment is
 * visible and expected texts are on screen before it acts. The fragment helper finds screens by
 * tag, gameCount counts game rows in the adapter, findGame matches attached rows by their GameData
 * tag, and search types text and fires the search action. startBackend must run before any test,
 * because the expected counts depend on the games it adds.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.fragment.SearchListFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The games list from home's "view all" (paged), a game's page with its videos, the
 * games list's search and the search menu's gamer search, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest extends BackendTest {

    /**
     * Tests derive their expected totals from this constant, e.g. the second page's 6 +
     * EXTRA_GAMES, so changing it moves those totals.
     */
    private static final int EXTRA_GAMES = 18;

    /**
     * The stand-in with 18 more games than the seed (24 in all; the first two are Star Raiders and
     * Starlight Farm): a page holds 20. It takes the place
     * of BackendTest's stand-in (JUnit runs the shadowing method only).
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start("games", seed -> {
            JSONArray games = seed.getJSONArray("games");
            for (int i = 1; i <= EXTRA_GAMES; i++) {
                // Games are numbered 101 to 118 with ids arcade1 to arcade18; the "star" search
                // expects exactly two hits, so only the first two names may contain "star".
                games.put(new JSONObject().put("no", String.valueOf(100 + i)).put("id", "com.example.arcade" + i)
                        .put("name", i == 1 ? "Star Raiders" : i == 2 ? "Starlight Farm" : "Arcade Classic " + i).put("thumb_url", "").put("graphic_url", "").put("event_info", ""));
            }
        });
    }

    private static Fragment fragment(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is still in the manager but hidden or not shown counts as absent, so the
        // wait conditions hold only once the tagged screen is actually on display.
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    /** Home's "view all" of the popular games opens the games list with its first page. */
    private static RecyclerView openGameList(MainActivity main) throws Exception {
        // Home loads asynchronously, so the view-all button may not exist yet when the activity is
        // set up.
        assertTrue(Screens.runUntil(() -> main.findViewById(R.id.headerview_home_game_list_view_all) != null, 30000));
        main.findViewById(R.id.headerview_home_game_list_view_all).performClick();
        // Waiting for a game name as well as the fragment makes sure the first page has arrived
        // before the list is returned.
        assertTrue(Screens.runUntil(() -> fragment(main, "GAME_LIST") != null
                && Screens.texts(main).contains("Kingdom Raid"), 30000));
        return fragment(main, "GAME_LIST").getView().findViewById(R.id.recyclerview);
    }

    /** The game rows of the list (view type 2 of HeaderFooterRecyclerViewAdapter, inside the endless adapter). */
    private static int gameCount(RecyclerView list) {
        RecyclerView.Adapter<?> endless = list.getAdapter();
        int count = 0;
        for (int i = 0; i < endless.getItemCount(); i++) {
            // Counts over the adapter's items rather than attached children, so rows scrolled off
            // screen still count.
            if (endless.getItemViewType(i) == 2) {
                count++;
            }
        }
        return count;
    }

    private static void search(EditText input, String text) {
        input.setText(text);
        // Calling onEditorAction with the search action reaches the input's editor-action handling
        // as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void gameListPagesThenOpensAGamesPageWithItsVideos() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openGameList(main);
        Screens.print(main);
        // The first page holds 20 of the 24 games.
        assertTrue(Screens.runUntil(() -> gameCount(list) == 20, 10000));

        // The end of the list asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // 6 seed games + 18 extra = 24, so the second page adds the remaining 4.
        assertTrue("second page", Screens.runUntil(() -> gameCount(list) == 6 + EXTRA_GAMES, 30000));

        // findGame only sees attached rows, so the list returns to the top, where the first page's
        // rows are attached again.
        list.scrollToPosition(0);
        assertTrue(Screens.runUntil(() -> findGame(list, "Kingdom Raid") != null, 10000));
        findGame(list, "Kingdom Raid").performClick();

        assertTrue(Screens.runUntil(() -> fragment(main, "VIDEO_LIST") != null
                && Screens.texts(main).contains("Kingdom Raid: new season day 1"), 30000));
        Screens.print(main);
        List<String> texts = Screens.texts(main);
        assertTrue(texts.contains("Kingdom Raid: guild boss full clear"));
        // Another game's video must not appear, so the page lists only the chosen game's videos.
        assertFalse(texts.contains("Pixel Farm harvest festival LIVE"));
    }

    private static View findGame(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only game rows carry GameData under this tag key; other rows give null and are
            // skipped.
            GameData game = (GameData) list.getChildAt(i).getTag(R.string.tag_holder_game_info);
            if (game != null && name.equals(game.getGameName())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A search lists the games whose name holds it; a search with no match then lists none. */
    @Test
    public void gameSearchFindsAGameByPartOfItsName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openGameList(main);
        View root = fragment(main, "GAME_LIST").getView();

        search(root.findViewById(R.id.headerview_game_searchview_input), "star");
        // A lowercase "star" is expected to match the capitalised "Star Raiders" and "Starlight
        // Farm" and nothing else.
        assertTrue(Screens.runUntil(() -> gameCount(list) == 2, 30000));
        Screens.print(main);
        assertNotNull(findGame(list, "Star Raiders"));
        assertNotNull(findGame(list, "Starlight Farm"));

        search(root.findViewById(R.id.headerview_game_searchview_input), "qqqq");
        assertTrue("no match empties the list", Screens.runUntil(() -> gameCount(list) == 0, 30000));
        // An empty result shows the empty-list message rather than only clearing the rows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.txtview_gamelist_empty_view).getVisibility());
    }

    @Test
    public void gamerSearchFromTheMenuFindsNothingForAnUnknownName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for home to show its games before the menu is used, so the search opens over a
        // loaded screen.
        Screens.runUntil(() -> Screens.texts(main).contains("Pixel Farm"), 30000);

        shadowOf(main).clickMenuItem(R.id.action_search);
        assertTrue(Screens.runUntil(() -> fragment(main, "SEARCH") != null, 10000));
        // The search screen's own input; its results open in the SEARCH_LIST fragment.
        search(main.findViewById(R.id.f_search_first_input), "zzz");

        assertTrue(Screens.runUntil(() -> fragment(main, "SEARCH_LIST") != null
                && Screens.texts(main).contains(main.getString(R.string.profile_gamer_empty)), 30000));
        Screens.print(main);
        // PixelQueen is a known gamer, so its absence shows the empty result holds no earlier
        // rows.
        assertFalse(Screens.texts(main).contains("PixelQueen"));
    }

    @Test
    public void gamerSearchFromTheMenuFindsAGamerByPartOfTheName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.runUntil(() -> Screens.texts(main).contains("Pixel Farm"), 30000);

        shadowOf(main).clickMenuItem(R.id.action_search);
        assertTrue(Screens.runUntil(() -> fragment(main, "SEARCH") != null, 10000));
        search(main.findViewById(R.id.f_search_first_input), "queen");

        assertTrue(Screens.runUntil(() -> fragment(main, "SEARCH_LIST") != null
                && Screens.texts(main).contains("PixelQueen"), 30000));
        Screens.print(main);
        assertFalse(Screens.texts(main).contains("NightOwl"));
    }

    /** On a game's page, a video's uploader picture opens that gamer's profile. */
    @Test
    public void anUploadersPictureOnAGamesPageOpensTheirProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openGameList(main);
        assertTrue(Screens.runUntil(() -> findGame(list, "Kingdom Raid") != null, 10000));
        findGame(list, "Kingdom Raid").performClick();
        // A one-element array lets the lambda hand the found view back, since captured locals must
        // be effectively final.
        View[] picture = new View[1];
        // The assignment inside the condition keeps the last lookup, so the view clicked is the
        // one found when the wait ended.
        assertTrue(Screens.runUntil(() -> fragment(main, "VIDEO_LIST") != null
                && (picture[0] = uploaderPicture(fragment(main, "VIDEO_LIST").getView())) != null, 30000));

        picture[0].performClick();
        assertTrue(Screens.runUntil(() -> fragment(main, "USER_PROFILE") != null
                && Screens.texts(main).contains("NightOwl"), 30000));
        Screens.print(main);
    }

    /** The first video row's uploader picture under view, the one a tap acts on. */
    private static View uploaderPicture(View view) {
        // Only a picture with a click listener counts, so the view returned is one that
        // performClick acts on.
        if (view.getId() == R.id.imgview_row_video_list_thumb_user && view.hasOnClickListeners()) {
            return view;
        }
        // Depth-first in child order, so the first match is the first row's picture.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = uploaderPicture(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Enter on a hardware keyboard in the search box opens the gamer search's results once. */
    @Test
    public void keyboardEnterOpensTheSearchResultsOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.runUntil(() -> Screens.texts(main).contains("Pixel Farm"), 30000);
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertTrue(Screens.runUntil(() -> fragment(main, "SEARCH") != null, 10000));
        EditText input = main.findViewById(R.id.f_search_first_input);
        input.setText("queen");
        // Both halves of a real key press are sent, so the test checks that a down and an up
        // together open the results only once.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        assertTrue(Screens.runUntil(() -> fragment(main, "SEARCH_LIST") != null
                && Screens.texts(main).contains("PixelQueen"), 30000));
        // Exactly one SearchListFragment must exist.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchListFragment).count());
    }
}
