/*
 * Shows a single image, loaded from a URL given at creation, filling the fragment's layout.
 * newInstance stores the URL in the arguments bundle and onCreateView reads it back, so the same
 * image comes back when the system recreates the fragment from those arguments.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lanrivio.streetgamer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One attached picture of a post shown over the post (DiscussionDetailActivity); back closes it.
 */
public class AttachPictureFragment extends Fragment {

    private static final String ARG_IMAGE_URL = "tv.streetgamer.fragmentKEY_VALUE_IMAGE_URL";

    public static AttachPictureFragment newInstance(String imageUrl) {
        AttachPictureFragment fragment = new AttachPictureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_attach_picture, container, false);
        // Universal Image Loader fetches the picture asynchronously into the view, so the layout
        // is returned before the image arrives.
        ImageLoader.getInstance().displayImage(getArguments().getString(ARG_IMAGE_URL), (ImageView) view.findViewById(R.id.imgview_attach_picture));
        return view;
    }
}
