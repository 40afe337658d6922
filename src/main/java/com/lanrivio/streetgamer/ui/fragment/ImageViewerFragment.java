package com.lanrivio.streetgamer.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.util.StGamerUtil;

/**
 * Full-screen dialog showing one image of a profile (the picture or the background) from its URL;
 * tapping the image closes it. In the DEFAULT mode, which the profile's owner gets, it also offers
 * to pick a new picture: the pick comes back to the profile screen with request code 3002, which
 * uploads it. READ_ONLY only shows the image.
 */
public class ImageViewerFragment extends DialogFragment {

    private static final String KEY_MODE = "tv.streetgamer.fragmentKEY_VALUE_MODE";
    private static final String KEY_URL = "tv.streetgamer.fragmentKEY_VALUE_URL";

    public enum MODE {
        DEFAULT,
        READ_ONLY
    }

    public static ImageViewerFragment newInstance(MODE mode, String url) {
        Bundle args = new Bundle();
        args.putString(KEY_MODE, mode.name());
        args.putString(KEY_URL, url);

        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_image_viewer, container, false);

        MODE mode = MODE.valueOf(getArguments().getString(KEY_MODE));
        String url = getArguments().getString(KEY_URL);

        ImageView image = root.findViewById(R.id.f_image_viewer_image);
        Glide.with(this).load(url).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View changeButton = root.findViewById(R.id.f_image_viewer_change);
        changeButton.setVisibility(mode == MODE.DEFAULT ? View.VISIBLE : View.GONE);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StGamerUtil.startGetPic((BaseActivity) getActivity(), 3002);
                dismiss();
            }
        });

        return root;
    }
}
