/*
 * Shows a tutorial web page and, when it closes, hands over to the pop. onCreate reads the
 * tutorial URL and an optional unit id from the intent extras. It builds a TutorialUseCase over
 * preferences keyed by the app id, and it creates a BuzzAdPop only when a unit id is present.
 * Every exit goes through finish, which calls preloadAndShowPop when a pop exists, so the pop
 * follows the tutorial.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.pop.domain.TutorialUseCase;

public class PopTutorialActivity extends AppCompatActivity {
    public static final String KEY_TUTORIAL_URL = "com.zenvitec.buzzad.benefit.pop.tutorial.KEY_TUTORIAL_URL";
    public static final String KEY_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.tutorial.KEY_UNIT_ID";

    private ViewGroup webViewContainer;
    private WebView webView;
    private BuzzAdPop pop;
    private TutorialUseCase tutorialUseCase;

    private TutorialUseCase createTutorialUseCase(DataStore dataStore) {
        return new TutorialUseCase(
                Injection.getTutorialRepository(dataStore, PopRemoteConfig.getInstance())
        );
    }

    @Override
    public void finish() {
        // pop stays null when no unit id extra was passed, so the tutorial then closes without
        // preloading or showing a pop.
        if (pop != null) {
            pop.preloadAndShowPop();
        }

        super.finish();
    }

    /**
     * Any view routed here closes the tutorial. Only the do-not-show-again view also stores false,
     * so later checks of the tutorial use case skip the tutorial.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bzPopTutorialDoNotShowAgain) {
            tutorialUseCase.setShouldShowTutorial(false);
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bz_activity_pop_tutorial);
        tutorialUseCase = createTutorialUseCase(
                new PreferenceStore(
                        getApplicationContext(),
                        BuzzAdBenefitBase.getInstance().getCore().getAppId()
                )
        );

        String tutorialUrl = getIntent().getStringExtra(KEY_TUTORIAL_URL);

        webViewContainer = findViewById(R.id.webviewContainer);
        // The WebView is created in code and added to the container so that onDestroy can detach
        // and destroy this exact instance.
        webView = new WebView(this);
        webViewContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // Mixed-content mode exists only from API 21, which is the first level above KITKAT_WATCH,
        // so older devices skip this call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(tutorialUrl);

        String unitId = getIntent().getStringExtra(KEY_UNIT_ID);
        if (unitId != null) {
            pop = new BuzzAdPop(this, unitId);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its container before destroy so it is no longer in the view
        // tree when torn down; nulling it keeps a repeated call from acting on it twice.
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
