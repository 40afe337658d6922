/*
 * Collects a user's gender, birth year and region before letting them into the main screen, and
 * shows a privacy text fetched from the server. onCreate binds the views, then init sets up the
 * toolbar and starts the privacy-text request. Taps go through onClick. The gender buttons set the
 * gender and status flags, and the birth-year and region buttons open picker dialogs that write
 * the choice back into the button's text. The OK button checks all three before calling submit,
 * which sends them with the stored session key and user number and, on success, sets the ad
 * profile and opens MainActivity.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONObject;

public class InputPrivacyActivity extends AppCompatActivity {

    //region butterKnife View

    @BindView(R.id.male_btn)
    AppCompatButton malebtn;
    @BindView(R.id.female_btn)
    AppCompatButton femalebtn;
    @BindView(R.id.birth_year)
    AppCompatButton birthYear;
    @BindView(R.id.live_location)
    AppCompatButton liveLocation;
    @BindView(R.id.privacy_text)
    TextView privacy_text;
    @BindView(R.id.activity_privacy_toolbar)
    Toolbar privacyToolbar;
    @BindView(R.id.scrollview_1)
    ScrollView scrollview_1;
    @BindView(R.id.btn_ok)
    Button btnOk;
    /**
     * gender is true for male and false for female but means something only once status is true.
     * status starts false, so OK is refused until a gender button has been tapped; otherwise the
     * default false would read as female.
     */
    boolean gender = false;
    boolean status = false;
    //endregion

    //region cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_privacy);
        // Binding must come before init, which uses privacyToolbar and privacy_text; without it
        // those fields are still null.
        ButterKnife.bind(this);
        init();
    }

    private void init() {

        setSupportActionBar(privacyToolbar);
        // An empty title leaves only the close icon, which is set as the home-as-up indicator
        // below.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_1);

        // On success the response's "content" string replaces the text view's contents in white.
        // On failure the error is only logged, so the view keeps what the layout gave it.
        VHttpClientUsage.privacyPolicy(DeviceUtils.getContext(), "https://api.streamhub.example/member/privacy_view/json", new VHttpClientListener() {

            @Override
            public void onSuccess(JSONObject resObj) {
                String context = resObj.optString("content");
                privacy_text.setTextColor(0xFFFFFFFF);
                privacy_text.setText(context);
            }

            @Override
            public void onRequest() {
            }

            @Override
            public void onFailure(ErrorInfo error) {
                Log.d("tiger", "onFailure: " + error.toString());
            }
        });

    }

    /**
     * The home item is the close icon set in init; since back presses are ignored, this and a
     * successful submit are the only ways this code finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // Back navigation is blocked on this screen
    @Override
    public void onBackPressed() {
    }

    //endregion

    //region onclick

    @OnClick({R.id.male_btn, R.id.female_btn, R.id.birth_year, R.id.live_location, R.id.btn_ok})
    public void onClick(View view) {

        switch (view.getId()) {

            // Each gender button gives itself rectangle_5 and the other rectangle_4, so exactly
            // one looks chosen; both keep white text.
            case R.id.male_btn:
                gender = true;
                status = true;
                malebtn.setBackgroundResource(R.drawable.rectangle_5);
                femalebtn.setBackgroundResource(R.drawable.rectangle_4);
                malebtn.setTextColor(0xFFFFFFFF);
                femalebtn.setTextColor(0xFFFFFFFF);
                break;

            case R.id.female_btn:
                gender = false;
                status = true;
                malebtn.setBackgroundResource(R.drawable.rectangle_4);
                femalebtn.setBackgroundResource(R.drawable.rectangle_5);
                malebtn.setTextColor(0xFFFFFFFF);
                femalebtn.setTextColor(0xFFFFFFFF);
                break;

            case R.id.birth_year:
                show();
                break;

            case R.id.live_location:
                show1();
                break;

            // Checks run in the order gender, birth year, region, and only the first missing one
            // is shown as a toast. A picker button counts as unset while its text still equals the
            // placeholder "선택", which its dialog replaces on OK.
            case R.id.btn_ok:
                if (!status)
                    GCommonUI.showToast(DeviceUtils.getContext(), "성별을 선택해주세요!!");
                else if (birthYear.getText().toString().equals("선택"))
                    GCommonUI.showToast(DeviceUtils.getContext(), "생년월일을 선택해주세요!!");
                else if (liveLocation.getText().toString().equals("선택"))
                    GCommonUI.showToast(DeviceUtils.getContext(), "사는 위치를 선택해주세요!!");
                else
                    submit();
                break;

        }

    }

    private void submit() {

        // The flag becomes the "male"/"female" string that the request sends and that the success
        // branch tests.
        final String checkgender = gender ? "male" : "female";
        // Session key and user number come from stored preferences, while birth year and region
        // are read straight from the button texts, which by now hold picker choices.
        VHttpClientUsage.termsUpdate(DeviceUtils.getContext(), "https://api.streamhub.example/member/terms_update",
                TrayPreferenceUtils.getString(DeviceUtils.getContext(), "tv.streetgamer.preference.KEY_SESSION_KEY"),
                TrayPreferenceUtils.getString(DeviceUtils.getContext(), "tv.streetgamer.preference.KEY_USER_NO"),
                birthYear.getText().toString(),
                checkgender,
                liveLocation.getText().toString(),
                new VHttpClientListener() {
                    @Override
                    public void onSuccess(JSONObject resObj) {
                        GCommonUI.showToast(DeviceUtils.getContext(), "입력 완료!!");

                        BuzzAdBenefitConfig config = new BuzzAdBenefitConfig.Builder("YOUR_BUZZAD_APP_ID")
                                .build();
                        BuzzAdBenefit.init(DeviceUtils.getContext(), config);

                        // The profile starts from the current one and adds user number, gender and
                        // birth year. parseInt succeeds because the birth-year text was set from
                        // the picker's integer value. checkgender is always one of the two
                        // strings, so one branch always runs.
                        if (checkgender.equals("female")) {
                            BuzzAdBenefit.setUserProfile(new UserProfile
                                    .Builder(BuzzAdBenefit.getUserProfile())
                                    .userId(TrayPreferenceUtils.getString(DeviceUtils.getContext(), "tv.streetgamer.preference.KEY_USER_NO"))
                                    .gender(UserProfile.Gender.FEMALE)
                                    .birthYear(Integer.parseInt(birthYear.getText().toString()))
                                    .build());
                        } else if (checkgender.equals("male")) {
                            BuzzAdBenefit.setUserProfile(new UserProfile
                                    .Builder(BuzzAdBenefit.getUserProfile())
                                    .userId(TrayPreferenceUtils.getString(DeviceUtils.getContext(), "tv.streetgamer.preference.KEY_USER_NO"))
                                    .gender(UserProfile.Gender.MALE)
                                    .birthYear(Integer.parseInt(birthYear.getText().toString()))
                                    .build());
                        }

                        // MainActivity opens only after the server accepts the data; on failure
                        // the user stays here and can retry.
                        Intent inputIntent = new Intent(DeviceUtils.getContext(), MainActivity.class);
                        startActivity(inputIntent);
                        finish();
                    }

                    @Override
                    public void onRequest() {
                    }

                    @Override
                    public void onFailure(ErrorInfo error) {
                        Log.d("tiger", "onFailure: " + error.toString());
                    }
                });
    }
    //endregion

    private void show1() {

        // The picker's values run from 0 to 16 with the region names as labels, so a value is an
        // index into the 17-entry regions array.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_birthday);
        NumberPicker numberPicker = dialog.findViewById(R.id.birthdayPicker);
        final String[] regions = {"서울특별시", "부산광역시", "대구광역시", "인천광역시", "광주광역시", "대전광역시", "울산광역시", "세종특별자치시", "경기도",
                "강원도", "충청북도", "충청남도", "전라북도", "전라남도", "경상북도", "경상남도", "제주특별자치도"};
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(16);
        numberPicker.setDisplayedValues(regions);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // android.R.color.white is a resource id, which setDividerColor resolves to a color.
        setDividerColor(numberPicker, android.R.color.white);
        numberPicker.setWrapSelectorWheel(false);

        AppCompatButton cancelButton = dialog.findViewById(R.id.birday_btn_cancel);
        AppCompatButton okButton = dialog.findViewById(R.id.birday_btn_ok);

        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The value maps back to its label; for example, 8 gives regions[8], "경기도", which becomes
        // the button text and so passes the check in onClick.
        okButton.setOnClickListener(v -> {
            int data = numberPicker.getValue();
            String food = regions[data];
            liveLocation.setText(food);
            liveLocation.setTextColor(0xFFFFFFFF);
            dialog.dismiss();
        });

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Takes the current calendar year Y and first sets the range to Y-100 through Y-15, with Y-20
     * preselected.
     */
    private void show() {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int inch = year;

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_livelocation);
        NumberPicker numberPicker = dialog.findViewById(R.id.birthdayPicker);
        numberPicker.setMinValue(inch - 100);
        numberPicker.setMaxValue(inch - 15);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setDividerColor(numberPicker, android.R.color.white);
        numberPicker.setWrapSelectorWheel(false);

        numberPicker.setValue(inch - 20);

        AppCompatButton cancelButton = dialog.findViewById(R.id.birday_btn_cancel);
        AppCompatButton okButton = dialog.findViewById(R.id.birday_btn_ok);

        numberPicker.setMaxValue(inch - 15);
        numberPicker.setMinValue(inch - 100);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The year is written as plain digits; for example, 1990 becomes "1990", which submit
        // later parses for the ad profile.
        okButton.setOnClickListener(v -> {
            int data = numberPicker.getValue();
            birthYear.setText(String.valueOf(data));
            birthYear.setTextColor(0xFFFFFFFF);
            dialog.dismiss();
        });

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    //선색 변경 메소드 (NumberPicker 의 mSelectionDivider 를 리플렉션으로 교체)
    private void setDividerColor(NumberPicker picker, int color) {

        // Only NumberPicker's own declared fields are scanned. If none has the divider's name, the
        // loop ends and the picker keeps its default divider.
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // The resource is resolved against this activity, and any exception here or in
                    // set is printed and ignored, leaving the divider as it was.
                    ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, color));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops at the first match, since a field name occurs once per class.
                break;
            }
        }
    }
}
