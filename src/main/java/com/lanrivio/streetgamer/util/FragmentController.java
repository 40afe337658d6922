/*
 * Shows and removes app screens as fragments placed into a given container view, keyed by string
 * tags that also name the back-stack entries. A caller passes a tag, arguments and a container id
 * to showFragment on the shared instance. It hides the emoji keyboard, tells the current visible
 * screen it is being hidden and removes any earlier fragment with the same tag. Then, on a later
 * message of the calling thread's Looper, it adds a new fragment for that tag. Top-level tags
 * clear the whole back stack first, while the rest stack on top of it. The nested annotations hold
 * the tag strings, bundle keys and a set of view ids.
 */
package com.lanrivio.streetgamer.util;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.ui.activity.ProfileEditFragment;
import com.lanrivio.streetgamer.ui.activity.UploadVideoFragment;
import com.lanrivio.streetgamer.ui.fragment.BaseFragment;
import com.lanrivio.streetgamer.ui.fragment.CommPagerFragment;
import com.lanrivio.streetgamer.ui.fragment.DailyFragment;
import com.lanrivio.streetgamer.ui.fragment.FollowPagerFragment;
import com.lanrivio.streetgamer.ui.fragment.GameListFragment;
import com.lanrivio.streetgamer.ui.fragment.GlobalFragment;
import com.lanrivio.streetgamer.ui.fragment.ItemStoreWebviewFragment;
import com.lanrivio.streetgamer.ui.fragment.MainPagerFragment;
import com.lanrivio.streetgamer.ui.fragment.ManagementFragment;
import com.lanrivio.streetgamer.ui.fragment.MyRecordedVideoFragment;
import com.lanrivio.streetgamer.ui.fragment.ProfileHomeFragment;
import com.lanrivio.streetgamer.ui.fragment.ProfileMyFragment;
import com.lanrivio.streetgamer.ui.fragment.ProfileMyVideoFragment;
import com.lanrivio.streetgamer.ui.fragment.ProfileUserFragment;
import com.lanrivio.streetgamer.ui.fragment.RankFragment;
import com.lanrivio.streetgamer.ui.fragment.SearchFirstFragment;
import com.lanrivio.streetgamer.ui.fragment.SearchListFragment;
import com.lanrivio.streetgamer.ui.fragment.VideoListFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class FragmentController {

    /**
     * Uses the holder-class idiom. The instance is created when FragmentControllerHolder is first
     * loaded, which is on the first call here, and the JVM initializes that class once.
     */
    public static FragmentController getInstance() {
        return FragmentController.FragmentControllerHolder.INSTANCE;
    }

    private static class FragmentControllerHolder{
        public static final FragmentController INSTANCE = new FragmentController();
    }

    /**
     * args must be non-null for HOME, whose case writes into it, while STORE ignores it.
     * fragmentManager must be non-null. The calling thread needs a Looper because a new Handler is
     * created on it.
     */
    public void showFragment(@FRAGMENT_TYPE String tag, Bundle args, final int resId, final FragmentManager fragmentManager) {

        if(EmojiController.getInstance().IsEmojiKeyboardVisibility())
            EmojiController.getInstance().Hide();

        // Walks backwards so only the last visible BaseFragment in the manager's list gets
        // onHideFragment. The break stops after that one.
        List<Fragment> list = fragmentManager.getFragments();
        for (int i = list.size()-1; i >= 0; i--) {
            Fragment fragment = list.get(i);
            if(fragment != null && fragment.isVisible() && fragment instanceof BaseFragment)
            {
                ((BaseFragment) fragment).onHideFragment();
                break;
            }
        }

        // A second call with the same tag, for example RANK twice, drops the old RANK fragment
        // before a new one is added.
        removeFragment(tag, fragmentManager);

        // The transaction is built in a Runnable posted with zero delay. It therefore runs after
        // this method returns, as a later message on the Looper the Handler was created on.
        new Handler().postDelayed(() -> {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Appends the tag to the shared path log with an @ separator. For example, a log
                // of "@HOME" becomes "@HOME@RANK" when RANK is shown.
                if(StGamerConstants.SEEING_PATH_LIST != null)
                    StGamerConstants.SEEING_PATH_LIST.setLog(StGamerConstants.SEEING_PATH_LIST.getLog() + "@" + tag);

                Log.d("tiger", "showFragment: " + tag);
                switch (tag) {
                    case FRAGMENT_TYPE.HOME:
                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, and with a null name
                        // it pops every back-stack entry, so this top-level screen starts a fresh
                        // stack. PROFILE, GLOBAL, COMM, STORE and RANK use the same pop.
                        fragmentManager.popBackStack(null, 1);
                        // Copies the home position into section_number, defaulting to 0 when the
                        // key is missing. A bundle holding INTEGER_HOME_POSITION 2 therefore gives
                        // section_number 2.
                        args.putInt("section_number", args.getInt(BUNDLE_KEY.INTEGER_HOME_POSITION, 0));
                        transaction.add(resId, MainPagerFragment.newInstance(args), FRAGMENT_TYPE.HOME);
                        break;

                    case FRAGMENT_TYPE.PROFILE:
                        fragmentManager.popBackStack(null, 1);
                        transaction.add(resId, ProfileHomeFragment.newInstance(args), FRAGMENT_TYPE.PROFILE);
                        break;

                    case FRAGMENT_TYPE.GLOBAL:
                        fragmentManager.popBackStack(null, 1);
                        transaction.add(resId, GlobalFragment.newInstance(args), FRAGMENT_TYPE.GLOBAL);
                        break;

                    case FRAGMENT_TYPE.COMM:
                        fragmentManager.popBackStack(null, 1);
                        transaction.add(resId, CommPagerFragment.newInstance(args), FRAGMENT_TYPE.COMM);
                        break;

                    case FRAGMENT_TYPE.STORE:
                        fragmentManager.popBackStack(null, 1);
                        // The store screen does not receive args and is created with -1 here.
                        transaction.add(resId, ItemStoreWebviewFragment.newInstance(-1), FRAGMENT_TYPE.STORE);
                        break;

                    case FRAGMENT_TYPE.SEARCH:
                        // SEARCH and the non-popping cases below leave the back stack as it is.
                        // These screens stack on top of the current one, and going back removes
                        // them again.
                        transaction.add(resId, SearchFirstFragment.newInstance(args), FRAGMENT_TYPE.SEARCH);
                        break;

                    case FRAGMENT_TYPE.SEARCH_LIST:
                        transaction.add(resId, SearchListFragment.newInstance(args), FRAGMENT_TYPE.SEARCH_LIST);
                        break;

                    case FRAGMENT_TYPE.GAME_LIST:
                        transaction.add(resId, GameListFragment.newInstance(args), FRAGMENT_TYPE.GAME_LIST);
                        break;

                    case FRAGMENT_TYPE.RANK:
                        fragmentManager.popBackStack(null, 1);
                        transaction.add(resId, RankFragment.newInstance(args), FRAGMENT_TYPE.RANK);
                        break;

                    case FRAGMENT_TYPE.RECORD_LIST:
                        transaction.add(resId, MyRecordedVideoFragment.newInstance(args), FRAGMENT_TYPE.RECORD_LIST);
                        break;

                    case FRAGMENT_TYPE.VIDEO_UPLOAD:
                        transaction.add(resId, UploadVideoFragment.newInstance(args), FRAGMENT_TYPE.VIDEO_UPLOAD);
                        break;

                    case FRAGMENT_TYPE.VIDEO_LIST:
                        transaction.add(resId, VideoListFragment.newInstance(args), FRAGMENT_TYPE.VIDEO_LIST);
                        break;

                    case FRAGMENT_TYPE.MANAGEMENET:
                        transaction.add(resId, ManagementFragment.newInstance(args), FRAGMENT_TYPE.MANAGEMENET);
                        break;

                    case FRAGMENT_TYPE.USER_PROFILE:
                        transaction.add(resId, ProfileUserFragment.newInstance(args), FRAGMENT_TYPE.USER_PROFILE);
                        break;
                    case FRAGMENT_TYPE.PROFILE_EDIT:
                        transaction.add(resId, ProfileEditFragment.newInstance(args), FRAGMENT_TYPE.PROFILE_EDIT);
                        break;

                    case FRAGMENT_TYPE.PROFILE_MY:
                        transaction.add(resId, ProfileMyFragment.newInstance(args), FRAGMENT_TYPE.PROFILE_MY);
                        break;

                    case FRAGMENT_TYPE.PROFILE_MY_VIDEO:
                        transaction.add(resId, ProfileMyVideoFragment.newInstance(args), FRAGMENT_TYPE.PROFILE_MY_VIDEO);
                        break;

                    case FRAGMENT_TYPE.FOLLOW:
                        transaction.add(resId, FollowPagerFragment.newInstance(args), FRAGMENT_TYPE.FOLLOW);
                        break;

                    case FRAGMENT_TYPE.DAILY_POPUP:
                        transaction.add(resId, DailyFragment.newInstance(args), FRAGMENT_TYPE.DAILY_POPUP);
                        break;
                }
                // Every case, and also a tag that matches none of them, records the transaction
                // under the tag name, so a back press reverses this add.
                transaction.addToBackStack(tag);
                // Allowing state loss lets the commit run after onSaveInstanceState; the
                // transaction can then be lost on restore. Any exception in the block is
                // logged, and a failure shows nothing.
                transaction.commitAllowingStateLoss();
            }catch (Exception e){
                Log.e("FragmentController", "showFragment failed: " + tag, e);
            }
        }, 0);

    }

    /**
     * Does nothing when either argument is null. Like the adds, the removal is committed allowing
     * state loss.
     */
    public void removeFragment(Fragment fragment,  final FragmentManager fragmentManager) {
        if(fragment != null && fragmentManager != null) fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Looks the fragment up by tag and removes it if present, so an unknown tag does nothing.
     * fragmentManager must not be null here.
     */
    public void removeFragment(@FRAGMENT_TYPE String tag,  final FragmentManager fragmentManager) {

        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if(fragment != null)
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();

    }

    /**
     * This is a source-retained StringDef, so lint limits annotated parameters to these names and
     * nothing is checked at runtime. Each value equals its field name and serves as the fragment
     * tag, the back-stack entry name and the path log entry.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            FRAGMENT_TYPE.HOME,
            FRAGMENT_TYPE.PROFILE,
            FRAGMENT_TYPE.GLOBAL,
            FRAGMENT_TYPE.COMM,
            FRAGMENT_TYPE.STORE,
            FRAGMENT_TYPE.SEARCH,
            FRAGMENT_TYPE.SEARCH_LIST,
            FRAGMENT_TYPE.GAME_LIST,
            FRAGMENT_TYPE.RANK,
            FRAGMENT_TYPE.USER_PROFILE,
            FRAGMENT_TYPE.PROFILE_EDIT,
            FRAGMENT_TYPE.PROFILE_MY,
            FRAGMENT_TYPE.PROFILE_MY_VIDEO,
            FRAGMENT_TYPE.RECORD_LIST,
            FRAGMENT_TYPE.VIDEO_UPLOAD,
            FRAGMENT_TYPE.VIDEO_LIST,
            FRAGMENT_TYPE.MANAGEMENET,
            FRAGMENT_TYPE.FOLLOW,
            FRAGMENT_TYPE.DAILY_POPUP,
    })
    public @interface FRAGMENT_TYPE {
        String HOME = "HOME";
        String COMM = "COMM";
        String RANK = "RANK";
        String STORE = "STORE";
        String PROFILE = "PROFILE";
        String SEARCH = "SEARCH";
        String GAME_LIST = "GAME_LIST";
        String GLOBAL = "GLOBAL";
        String SEARCH_LIST = "SEARCH_LIST";
        String USER_PROFILE = "USER_PROFILE";
        String PROFILE_EDIT = "PROFILE_EDIT";
        String PROFILE_MY = "PROFILE_MY";
        String PROFILE_MY_VIDEO = "PROFILE_MY_VIDEO";
        String RECORD_LIST = "RECORD_LIST";
        String VIDEO_UPLOAD = "VIDEO_UPLOAD";
        String VIDEO_LIST = "VIDEO_LIST";
        String MANAGEMENET = "MANAGEMENET";
        String FOLLOW = "FOLLOW";
        String DAILY_POPUP = "DAILY_POPUP";
    }

    /**
     * Keys for argument bundles; the HOME case above reads INTEGER_HOME_POSITION.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            BUNDLE_KEY.INTEGER_HOME_POSITION,
            BUNDLE_KEY.BOOLEAN_UPDATE_PROFILE
    })
    public @interface BUNDLE_KEY {
        String INTEGER_HOME_POSITION = "INTEGER_HOME_POSITION";
        String BOOLEAN_UPDATE_PROFILE = "BOOLEAN_UPDATE_PROFILE";
    }
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ID.HIDE_APPBAR_VIEW,
            ID.HIDE_BOT_LAYOUT,
            ID.MAIN_VIEW,
            ID.SUB_VIEW
    })
    public @interface ID {
        @IdRes
        int HIDE_APPBAR_VIEW = R.id.activity_main_hide_appbar_layout;
        @IdRes
        int HIDE_BOT_LAYOUT = R.id.activity_main_hide_bot_layout;
        @IdRes
        int MAIN_VIEW = R.id.drawer_player_layout;
        @IdRes
        int SUB_VIEW = R.id.fragment_menu;
    }
}
