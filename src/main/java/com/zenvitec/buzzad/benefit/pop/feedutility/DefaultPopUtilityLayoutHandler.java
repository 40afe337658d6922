/*
 * Fills a given root ViewGroup with a row of three image buttons that launch the camera, a browser
 * and an image viewer. onLayoutCreated inflates a container, then inflates one item view per
 * button. For each button it sets a tag and calls an init method that picks an icon and sets a
 * click listener. Each click starts an activity through the stored context.
 */
package com.zenvitec.buzzad.benefit.pop.feedutility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitec.buzzad.benefit.pop.R;

/**
 * Feed Utility 기능을 정의하는 부분입니다.
 */

public class DefaultPopUtilityLayoutHandler extends PopUtilityLayoutHandler {
    /**
     * Buttons are tagged with this prefix plus their position: camera gets "default_utility_0",
     * browser "default_utility_1" and gallery "default_utility_2". The prefix is protected, so
     * subclasses can build the same tags to find these views.
     */
    protected static final String DEFAULT_TAG_PREFIX = "default_utility_";

    /**
     * Holds a layout resource, not a view id; it is inflated once for each of the three buttons.
     */
    private static final int DEFAULT_IMAGE_VIEW_ID = R.layout.bz_view_pop_utility_item;
    private final Context context;

    public DefaultPopUtilityLayoutHandler(Context context) {
        super(context);
        this.context = context;
    }

    private void initCameraUtility(ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                // NEW_TASK is needed when the context is not an Activity, because Android refuses
                // to start an activity from such a context without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        imageView.setImageResource(android.R.drawable.ic_menu_camera);
    }

    private void initBrowserUtility(ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A VIEW intent on the about:blank URI asks the system for an app that handles
                // that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        imageView.setImageResource(android.R.drawable.ic_menu_search);
    }

    private void initGalleryUtility(ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // setType clears any data URI, so this intent matches on the MIME type alone.
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on this device can show images this way; nothing to open.
                }
            }
        });
        imageView.setImageResource(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public void onLayoutCreated(ViewGroup root) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Passing root while attachToRoot is false gives the container layout params from root
        // without adding it. The cast requires the layout's top view to be a LinearLayout.
        LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.bz_view_utility_layout, root, false);
        // The container is added before the buttons, so they are attached to a view that is
        // already in root.
        root.addView(parent);

        // Each button is inflated against the container for its layout params, then added
        // explicitly. Buttons therefore appear in the order camera, browser, gallery.
        ImageView cameraButton = (ImageView) inflater.inflate(DEFAULT_IMAGE_VIEW_ID, parent, false);
        cameraButton.setTag(DEFAULT_TAG_PREFIX + "0");
        initCameraUtility(cameraButton);
        parent.addView(cameraButton);
        ImageView browserButton = (ImageView) inflater.inflate(DEFAULT_IMAGE_VIEW_ID, parent, false);
        browserButton.setTag(DEFAULT_TAG_PREFIX + "1");
        initBrowserUtility(browserButton);
        parent.addView(browserButton);
        ImageView galleryButton = (ImageView) inflater.inflate(DEFAULT_IMAGE_VIEW_ID, parent, false);
        galleryButton.setTag(DEFAULT_TAG_PREFIX + "2");
        initGalleryUtility(galleryButton);
        parent.addView(galleryButton);
    }
}
