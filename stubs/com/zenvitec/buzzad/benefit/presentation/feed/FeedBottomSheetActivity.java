/*
 * Stand-in for the com.zenvitec reward SDK's feed screen (the SDK's core is not in the tree): it
 * shows the fragment that the provider class named in its intent builds, with the intent's extras
 * as the fragment's arguments.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheetFragmentProvider;

public class FeedBottomSheetActivity extends AppCompatActivity {

    static final String KEY_VIEW_PROVIDER = "com.zenvitec.buzzresource.bottomsheet.KEY_VIEW_PROVIDER";

    FeedConfig feedConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.feedBottomSheetContainer);
        setContentView(container);
        if (savedInstanceState == null) {
            Class<?> providerClass = (Class<?>) getIntent().getSerializableExtra(KEY_VIEW_PROVIDER);
            ZenvitecBottomSheetFragmentProvider provider;
            try {
                provider = (ZenvitecBottomSheetFragmentProvider) providerClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + providerClass, e);
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.feedBottomSheetContainer, provider.getFragment(this, getIntent().getExtras()))
                    .commit();
        }
    }
}
