/*
 * Edits one board passed in as BbsData: renaming it, deleting it, and listing, adding and removing
 * its categories, each through a server request. onAttach takes the host SettingBbsActivity and
 * the BbsData argument. onCreate then wires three preference rows to dialogs that lead to the
 * request methods. Every request shows the one shared progress dialog in onRequest and cancels it
 * on success or failure. Category changes fetch the list again, which reopens the category dialog,
 * and deleting the board ends the activity with a result.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.CategoryData;
import com.lanrivio.streetgamer.data.CustomMaterialSimpleListItem;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.SettingBbsActivity;
import com.lanrivio.streetgamer.ui.adapter.CustomMaterialSimpleListAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A {@link Fragment} subclass.
 */
public class SettingBbsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener , Preference.OnPreferenceClickListener{

    private static final String TAG = "GGOMA_" + SettingBbsFragment.class.getSimpleName();

    /**
     * Host activity, cast in onAttach, so the fragment must be attached to a SettingBbsActivity. A
     * rename also updates this activity's current board data.
     */
    private SettingBbsActivity mAct;

    /*게시판 이름*/
    private Preference materialEditTextPreference;
    /*프로그래스 다이얼로그*/
    private MaterialDialog                  materialDialog;

    /**
     * Board being edited, read from the arguments in onAttach. Every request method uses its item
     * number, so the fragment has to be created through getInstance with a BbsData.
     */
    private BbsData currentBbsData;


    /**
     * Stores the board under the argument key that onAttach reads back.
     */
    public static SettingBbsFragment getInstance(BbsData bd) {
        Bundle args = new Bundle();
        args.putParcelable("tv.streetgamer.fragmentKEY_VALUE_BBS_DATA", bd);
        return newInstance(args);
    }

    public static SettingBbsFragment newInstance(Bundle bundle) {
        SettingBbsFragment fragment = new SettingBbsFragment();
        if(bundle != null) fragment.setArguments(bundle);
        return fragment;
    }

    public SettingBbsFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct                                    = ((SettingBbsActivity) activity);

        // Without arguments currentBbsData stays null, and the summary block in onCreate is
        // skipped in that case.
        if(getArguments() != null){
            currentBbsData = getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_BBS_DATA");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_bbs_edit);

        // Built once and reused by every request: shown in onRequest and cancelled on either
        // outcome. progress(true, 0) makes it an indeterminate spinner.
        materialDialog                          = new MaterialDialog.Builder(mAct)
                .content(R.string.msg_please_wait)
                .progressIndeterminateStyle(false)
                .progress(true, 0)
                .build();

        materialEditTextPreference = findPreference(getString(R.string.key_pref_settings_bbs_name));
        materialEditTextPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Rename dialog prefilled with the current name. inputRangeRes limits the text to
                // 2 to 20 characters and uses red to mark out-of-range input. The input callback
                // is empty because the text is read from the edit field when the positive button
                // is pressed.
                new MaterialDialog.Builder(mAct)
                        .inputRangeRes(2, 20, R.color.red)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(getString(R.string.title_hint_add_bbs), currentBbsData.getName(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                            }
                        }).positiveText(R.string.confirm).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                // Read straight from the dialog's edit field, since the input
                                // callback above stores nothing.
                                String changedBbsName = dialog.getInputEditText().getText().toString();

                                // A request is sent only when the name differs. If the current
                                // name is "News", entering "News" sends nothing, while "News2"
                                // calls requestUpdateBbsName.
                                if(!TextUtils.equals(currentBbsData.getName(), changedBbsName)){
                                    requestUpdateBbsName(changedBbsName);
                                }
                            }
                        }).show();
                return false;
            }
        });

        if(currentBbsData != null){
            String currentName = currentBbsData.getName();

            // The summary shows the name as it was passed in. requestUpdateBbsName changes it
            // after a successful rename.
            materialEditTextPreference.setSummary(currentName);
            materialEditTextPreference.setDefaultValue(currentName);
        }

        Preference p = findPreference(getString(R.string.key_pref_settings_bbs_delete));
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Deletion needs a confirming tap; cancelling this dialog sends no request.
                new MaterialDialog.Builder(mAct)
                        .content(R.string.msg_delete_confirm)
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                requestDeleteBbs();
                            }
                        })
                        .show();
                return false;
            }
        });

        Preference pCategory = findPreference(getString(R.string.key_pref_settings_bbs_category));
        pCategory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The category dialog opens only after the list arrives, from the success
                // callback.
                requestCategoryDatas();

                return false;
            }
        });

    }

    /**
     * Fetches the board's categories and opens the edit dialog with them. It is also called after
     * each add or delete, so the dialog is rebuilt from the server's list instead of being edited
     * in place.
     */
    private void requestCategoryDatas(){

        VHttpClientUsage.getBbsCategoryList(mAct, currentBbsData.getItemNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {
                if(materialDialog != null) materialDialog.show();
            }

            @Override
            public void onSuccess(JSONObject response) {

                // Cancelled before the null check, so the spinner closes even when the reply has
                // no body.
                if(materialDialog != null) materialDialog.cancel();

                // A reply without a body shows no dialog.
                if(response == null) return;

                try{

                    // Each parsed item carries the red remove icon, and its tag is the
                    // CategoryData that the delete path reads. A parse exception is logged and no
                    // dialog opens.
                    ArrayList<CustomMaterialSimpleListItem> checkBoxDatas= GHttpClientResponseParser.parseCategoryDatas(mAct, response, R.drawable.ic_remove_circle_outline_red_600_18dp);

                    showCategoryEditDialog(checkBoxDatas);
                }catch (Exception e){
                    LogUtils.logDebug(TAG, e.toString());
                }


            }

            @Override
            public void onFailure(ErrorInfo error) {

                if(materialDialog != null) materialDialog.cancel();

            }
        });
    }

    /**
     * Deletes one category by its item number. On success it fetches the list again, which reopens
     * the edit dialog, and shows a toast.
     */
    private void requestDeleteCategory(String deleteCategory){

        VHttpClientUsage.deleteBbsCategory(mAct, currentBbsData.getItemNo(), deleteCategory, new VHttpClientListener() {
            @Override
            public void onRequest() {
                if(materialDialog != null) materialDialog.show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (materialDialog != null) materialDialog.cancel();

                // Runs only on success. A failed delete just closes the spinner and leaves no
                // category dialog open, because the list dialog was cancelled before confirmation.
                requestCategoryDatas();

                GCommonUI.showToast(mAct, R.string.msg_success_delete);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if (materialDialog != null) materialDialog.cancel();
            }
        });
    }

    /**
     * Lists the categories. Tapping one leads to a delete confirmation, and the positive button
     * opens an input for a new category. Each path cancels this dialog first, so the later refresh
     * opens a new copy instead of stacking dialogs.
     */
    private void showCategoryEditDialog(ArrayList<CustomMaterialSimpleListItem> checkBoxDatas){

        final CustomMaterialSimpleListAdapter adapter = new CustomMaterialSimpleListAdapter(mAct);
        adapter.addAll(checkBoxDatas);
        new MaterialDialog.Builder(mAct)
                .title(R.string.title_bbs_edit_category)
                .positiveText(R.string.title_action_add_category)
                .negativeText(R.string.close)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        dialog.cancel();

                        // Passes 0 as the prefill, so the field starts empty, and limits input to
                        // 2 to 20 characters. The text is read on confirm and sent as the new
                        // category.
                        new MaterialDialog.Builder(mAct)
                                .inputRangeRes(2, 20, R.color.red)
                                .inputType(InputType.TYPE_CLASS_TEXT)
                                .input(R.string.title_hint_add_bbs_category, 0 , new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                    }
                                }).positiveText(R.string.confirm).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                String categoryCode = dialog.getInputEditText().getText().toString();

                                requestPostCategory(categoryCode);

                            }
                        }).show();
                    }
                })
                .adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        dialog.cancel();

                        // The tag is the CategoryData set by the parser. A null tag makes the tap
                        // only close the list.
                        CategoryData cData = (CategoryData) adapter.getItem(position).getTag();

                        if(cData != null){
                            showDeleteCategoryConfirmDialog(cData.getItemNo());
                        }

                    }
                })
                .show();
    }

    /**
     * categoryNo is final so the anonymous confirm callback can use it.
     */
    private void showDeleteCategoryConfirmDialog(final String categoryNo){

        new MaterialDialog.Builder(mAct)
                .content(R.string.msg_delete_confirm)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        requestDeleteCategory(categoryNo);
                    }
                })
                .show();

    }

    /**
     * Adds a category under the board's item number, sending the text as entered. On success it
     * reloads the list and shows a toast.
     */
    private void requestPostCategory(String newCategory){

        VHttpClientUsage.postBbsCategory(mAct, currentBbsData.getItemNo(), newCategory, new VHttpClientListener() {
            @Override
            public void onRequest() {
                if(materialDialog != null) materialDialog.show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (materialDialog != null) materialDialog.cancel();

                requestCategoryDatas();

                GCommonUI.showToast(mAct, R.string.msg_success_add);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if (materialDialog != null) materialDialog.cancel();
            }
        });
    }

    /**
     * Renames the board on the server. changeName is final so the success callback can store it.
     */
    private void requestUpdateBbsName(final String changeName){

        VHttpClientUsage.updateBbs(mAct, currentBbsData.getItemNo(), changeName, new VHttpClientListener() {
            @Override
            public void onRequest() {
                if(materialDialog != null) materialDialog.show();
            }

            @Override
            public void onSuccess(JSONObject response) {

                // Updates the activity's board data, this fragment's copy and the row summary, so
                // the host and this screen both show the new name. The spinner is cancelled only
                // after these steps and the toast.
                mAct.getCurrentBbsData().setName(changeName);
                currentBbsData.setName(changeName);
                materialEditTextPreference.setSummary(changeName);

                GCommonUI.showToast(mAct, R.string.msg_success_update);

                if (materialDialog != null) materialDialog.cancel();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if (materialDialog != null) materialDialog.cancel();
            }
        });
    }

    /**
     * Deletes the whole board; on success it closes the host activity.
     */
    private void requestDeleteBbs(){
        VHttpClientUsage.deleteBbs(mAct, currentBbsData.getItemNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {
                if(materialDialog != null) materialDialog.show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (materialDialog != null) materialDialog.cancel();

                GCommonUI.showToast(mAct, R.string.msg_success_delete);

                // This action, returned with RESULT_OK, is the only data the caller receives from
                // this screen.
                Intent data = new Intent();
                data.setAction("tv.streetgamer.intent.action.ACTION_FINISH_ACTIVITY");

                mAct.setResult(Activity.RESULT_OK, data);
                mAct.finish();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if (materialDialog != null) materialDialog.cancel();
            }
        });
    }

    /**
     * Does nothing; edits on this screen go through the dialogs and server requests, not stored
     * preferences.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /**
     * Returns false. The three rows use the listeners set on them in onCreate.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
