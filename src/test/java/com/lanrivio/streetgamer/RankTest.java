package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.activity.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ranking section of the bottom navigation, ordered by the candies each user received
 * in the hour (the stand-in's seed), the hour before through the previous button, and the
 * Overall tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RankTest extends BackendTest {

    /**
     * The users' nicknames of the ranking's rows, top first: each row of its list's adapter bound
     * (the small screen lays out only the first rows): the hourly list f_rank_list, or the overall one.
     */
    private static List<String> ranked(MainActivity main, int listId) {
        Fragment rank = main.getSupportFragmentManager().findFragmentByTag("RANK");
        List<String> names = new ArrayList<>();
        if (rank == null || rank.getView() == null) {
            return names;
        }
        RecyclerView list = rank.getView().findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.i_rank_top_100_nickname)).getText().toString());
        }
        return names;
    }

    @Test
    public void rankingIsOrderedByCandiesReceivedInTheHour() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.activity_main_bottom_navigation);
        navigation.setSelectedItemId(R.id.navigation_rank);

        List<String> now = Arrays.asList("PixelQueen", "NightOwl", "TurboKim", "GrandmaGamer");
        Screens.runUntil(() -> ranked(main, R.id.f_rank_list).equals(now), 30000);
        Screens.print(main);
        assertEquals(now, ranked(main, R.id.f_rank_list));
        String hour = ((TextView) main.findViewById(R.id.f_rank_time)).getText().toString();

        main.findViewById(R.id.f_rank_prev).performClick();
        List<String> hourBefore = Arrays.asList("NightOwl", "TurboKim", "PixelQueen", "GrandmaGamer");
        Screens.runUntil(() -> ranked(main, R.id.f_rank_list).equals(hourBefore), 30000);
        Screens.print(main);
        assertEquals(hourBefore, ranked(main, R.id.f_rank_list));
        int shown = Integer.parseInt(((TextView) main.findViewById(R.id.f_rank_time)).getText().toString().split(":")[0]);
        assertEquals((Integer.parseInt(hour.split(":")[0]) + 23) % 24, shown);

        // The Overall tab lists the stand-in's overall ranking (api/user/rank: by hour_point) and
        // a row opens that user's profile.
        main.findViewById(R.id.overall_rate_btn).performClick();
        List<String> overall = Arrays.asList("PixelQueen", "NightOwl", "TurboKim", "GrandmaGamer", "quietviewer");
        Screens.runUntil(() -> ranked(main, R.id.f_rank_overall_list).equals(overall), 30000);
        Screens.print(main);
        assertEquals(overall, ranked(main, R.id.f_rank_overall_list));
        RecyclerView list = main.findViewById(R.id.f_rank_overall_list);
        list.getChildAt(1).performClick();
        Intent profile = Screens.nextStartedActivity(5000);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1001", profile.getStringExtra("tv.streetgamer.fragmentKEY_VALUE_USER_NO"));
    }
}
