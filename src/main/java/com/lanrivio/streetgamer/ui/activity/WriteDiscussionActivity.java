package com.lanrivio.streetgamer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.AttachData;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.DiscussionData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.FileUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Writes a post on a board (DiscussionListActivity's write button, request 3008), or with the type
 * TYPE_MODIFY edits the post it is handed (DiscussionDetailActivity, request 3013): a title, a text
 * and, for a new post, a picture from the gallery. The written or edited post comes back under
 * EXTRA_VALUE_DISCUSSION_DATA.
 */
public class WriteDiscussionActivity extends BaseActivity {

    private static final String TAG = "GGOMA_" + WriteDiscussionActivity.class.getSimpleName();

    private static final String EXTRA_BBS_DATA = "tv.streetgamer.intent.extra.EXTRA_VALUE_BBS_DATA";
    private static final String EXTRA_DISCUSSION_DATA = "tv.streetgamer.intent.extra.EXTRA_VALUE_DISCUSSION_DATA";
    private static final String TYPE_MODIFY = "tv.streetgamer.intent.type.TYPE_MODIFY";
    private static final int REQUEST_PICK_PICTURE = 3014;

    private BbsData bbsData;
    private DiscussionData discussion;
    private final ArrayList<AttachData> attachList = new ArrayList<>();

    private EditText titleInput;
    private EditText contentInput;
    private ImageView attachPreview;

    /**
     * Opens the writer for bbsData once the user is logged in (else the log-in screen).
     */
    public static void open(Activity activity, BbsData bbsData) {
        if (StGamerUtil.login(activity)) {
            Intent intent = new Intent(activity, WriteDiscussionActivity.class);
            intent.putExtra(EXTRA_BBS_DATA, bbsData);
            activity.startActivityForResult(intent, 3008);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_discussion);

        bbsData = getIntent().getParcelableExtra(EXTRA_BBS_DATA);
        titleInput = (EditText) findViewById(R.id.edittxt_discussion_title);
        contentInput = (EditText) findViewById(R.id.edittxt_discussion_content);
        attachPreview = (ImageView) findViewById(R.id.imgview_discussion_attach);

        View attachButton = findViewById(R.id.btn_discussion_attach);
        if (TextUtils.equals(getIntent().getType(), TYPE_MODIFY)) {
            discussion = getIntent().getParcelableExtra(EXTRA_DISCUSSION_DATA);
            titleInput.setText(discussion.getTitle());
            contentInput.setText(discussion.getContent());
            // An edit changes the text only (updateDiscussion sends no files).
            attachButton.setVisibility(View.GONE);
        }

        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(Intent.createChooser(pick, getString(R.string.title_pick_picture)), REQUEST_PICK_PICTURE);
            }
        });
        findViewById(R.id.btn_discussion_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            File file = FileUtils.getFile(this, uri);
            if (file == null) {
                GCommonUI.showToast(this, R.string.msg_not_exist_file);
                return;
            }
            AttachData attachData = new AttachData();
            attachData.setType(AttachData.TYPE.PIC);
            attachData.setFilePath(file.getPath());
            attachData.setThumbUrl(uri.toString());
            // One picture per post: a new pick replaces the earlier one.
            attachList.clear();
            attachList.add(attachData);
            attachPreview.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(uri.toString(), attachPreview);
        }
    }

    private void send() {
        String title = titleInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        // A post needs its title and its text.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            GCommonUI.showToast(this, R.string.input_desc);
            return;
        }

        VHttpClientListener listener = new VHttpClientListener() {
            @Override
            public void onRequest() {
                GCommonUI.showProgressDialog(WriteDiscussionActivity.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                GCommonUI.dismissProgressDialog(WriteDiscussionActivity.this);
                JSONObject discussionObj = response == null ? null : response.optJSONObject("discussion");
                Intent result = new Intent();
                if (discussionObj != null) {
                    result.putExtra(EXTRA_DISCUSSION_DATA, GHttpClientResponseParser.parseDiscussionData(WriteDiscussionActivity.this, discussionObj));
                }
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                GCommonUI.dismissProgressDialog(WriteDiscussionActivity.this);
                LogUtils.e(TAG, "write failed");
            }
        };

        if (discussion != null) {
            VHttpClientUsage.updateDiscussion(this, discussion.getItemNo(), discussion.getCategoryNo(), title, content, null, listener);
        } else {
            VHttpClientUsage.postDiscussion(this, bbsData.getItemNo(), title, "", content, bbsData.getGameId(), "", attachList, false, listener);
        }
    }
}
