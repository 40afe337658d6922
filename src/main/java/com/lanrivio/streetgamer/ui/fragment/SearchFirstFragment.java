/*
 * Shows a search box in MainActivity and, when the user submits, opens the search results through
 * FragmentController in this fragment's own container. While the view exists, the activity's logo
 * is hidden and the toolbar's search action is removed from the menu; onDestroyView shows the logo
 * again. The back arrow and the back key both end the screen through onFinish.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FragmentController;

/**
 * The search entry screen: a search box whose query opens the gamer search results
 * (SearchListFragment) in the same container. The toolbar logo is hidden while searching; the
 * results screen shows it again when it closes.
 */
public class SearchFirstFragment extends BaseFragment implements BaseActivity.OnBackPressedListener {

    public static SearchFirstFragment newInstance(@Nullable Bundle args) {

        SearchFirstFragment fragment = new SearchFirstFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, the fragment's onCreateOptionsMenu is not called and the search action
        // would stay visible.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_search_first, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) mAct).setLogoVisiblilty(View.GONE);

        final AppCompatImageView backBtn = view.findViewById(R.id.f_search_first_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
        // In right-to-left layouts the back arrow is turned around so it points toward the
        // layout's start.
        if (DeviceUtils.isRTL()) {
            backBtn.setRotation(180);
        }

        EditText input = view.findViewById(R.id.f_search_first_input);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter produces a down event and an up event. Only the down, or a
                // soft-keyboard action, which comes with no event, starts a search, so one press
                // searches once. The up is still consumed by returning true.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // An empty box is not filtered out, so the results open with an empty query and
                // title.
                showSearchList(v.getText().toString());
                return true;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The lookup finds nothing when the activity's menu has no action_search, so both checks
        // guard against null.
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_search);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // After the base teardown the logo is shown again, undoing the hide in onViewCreated.
        super.onDestroyView();
        ((MainActivity) mAct).setLogoVisiblilty(View.VISIBLE);
    }

    /**
     * Opens the results for query with the keys SearchListFragment reads; list type 1 is the
     * gamer search.
     */
    private void showSearchList(String query) {
        // The keyboard is hidden before the switch so it does not stay over the results.
        DeviceUtils.hideKeyboard(mAct);

        Bundle args = new Bundle();
        args.putInt("tv.streetgamer.intent.extra.EXTRA_VALUE_TYPE_LIST", 1);
        // The query goes in twice: once as the results screen's title and once as the search term.
        args.putString("tv.streetgamer.intent.extra.EXTRA_VALUE_TITLE", query);
        args.putString("tv.streetgamer.intent.extra.EXTRA_VALUE_SEARCH_QUERY", query);

        // getId() is the container this fragment was added to, so the results open in the same place.
        FragmentController.getInstance().showFragment(FragmentController.FRAGMENT_TYPE.SEARCH_LIST, args, getId(), mAct.getSupportFragmentManager());
    }

    @Override
    public boolean onBackPressed() {
        // Same exit as the on-screen back arrow; returning true reports the key as handled.
        onFinish();
        return true;
    }
}
