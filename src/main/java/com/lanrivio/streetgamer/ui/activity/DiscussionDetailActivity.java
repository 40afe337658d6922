package com.lanrivio.streetgamer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.e.a.b.c_2;
import com.e.a.b.d_2;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.gyo.common.util.KeyboardHelper;
import com.gyo.common.util.KeyboardUtil;
import com.gyo.common.util.Logger;
import com.gyo.common.util.PrefUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.parser.DiscussionJsonParser;
import com.lanrivio.streetgamer.data.ApiError;
import com.lanrivio.streetgamer.data.AttachData;
import com.lanrivio.streetgamer.data.CommentData;
import com.lanrivio.streetgamer.data.DiscussionData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.util.AppUtils;
import com.lanrivio.streetgamer.network.ApiCallback;
import com.lanrivio.streetgamer.network.DiscussionApi;
import com.lanrivio.streetgamer.ui.dialog.DialogUtil;
import com.lanrivio.streetgamer.ui.adapter.CommentListAdapter;
import com.lanrivio.streetgamer.ui.adapter.WrapContentLinearLayoutManager;
import com.lanrivio.streetgamer.ui.fragment.AttachPictureFragment;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one discussion as list headers (content, YouTube thumbnail, attachments, comment input)
 * above a paged comment list. It also provides a reply input that follows the soft keyboard, and
 * owner/admin menu actions.
 */
public class DiscussionDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String logTag = DiscussionDetailActivity.class.getCanonicalName();

    private d_2 imageLoader;
    private c_2 imageOptions;

    private DiscussionData discussion;

    private View contentView;
    private TextView contentText;
    private TextView nickText;
    private TextView dateText;
    private ImageView userThumb;

    private TextView viewCountText;
    private TextView commentCountText;
    private TextView likeCountText;

    private View youtubeView;
    private YouTubeThumbnailLoader thumbnailLoader;

    /// 본문 하단: 더보기 영역
    private View footerView;

    private CommentListAdapter adapter;
    /**
     * The next comment page to request, starting at 1.
     */
    private int commentPageNo = 1;

    /// 본문 하단: 댓글 작성
    private TextView commentCountInputText;
    private RoundedImageView commentUserThumb;
    private EditText commentInput;
    private ImageButton commentSendButton;

    /** 대댓글 영역 */
    private EditText mentionInput;
    private RelativeLayout mentionInputLayout;
    private ImageButton mentionSendButton;
    private KeyboardHelper keyboardHelper;
    private ViewGroup rootView;

    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discussion_detail);

        handleIntent(getIntent());

        initViews();

        loadDiscussion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The thumbnail loader is released here and cleared so it is not used after the activity
        // is gone.
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
            thumbnailLoader = null;
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.e(true);
            actionBar.c(true);

            if (discussion != null) {
                actionBar.a(discussion.getTitle());
            }
        }
    }


    private void initViews() {
        this.rootView = (ViewGroup) findViewById(R.id.content_rootview);

        imageLoader = d_2.a();

        imageOptions = createImageOptions(1);

        LayoutInflater inflater = getLayoutInflater();

        /// 본문(상단)
        contentView = inflater.inflate(R.layout.view_discussion_detail_content, null);
        // The content header stays hidden until bindDiscussion has filled it.
        contentView.setVisibility(View.GONE);

        contentText = (TextView) contentView.findViewById(R.id.txtview_discussion_content);
        nickText = (TextView) contentView.findViewById(R.id.txtview_timeline_text_nick);
        dateText = (TextView) contentView.findViewById(R.id.txtview_timeline_text_date);
        userThumb = (ImageView) contentView.findViewById(R.id.imgview_timeline_user_thumb);
        userThumb.setOnClickListener(this);

        viewCountText = (TextView) contentView.findViewById(R.id.txtview_row_discussion_view_cnt);
        commentCountText = (TextView) contentView.findViewById(R.id.txtview_row_discussion_comment_cnt);
        likeCountText = (TextView) contentView.findViewById(R.id.txtview_row_disussion_like_cnt);

        /// 본문 하단: 더보기
        footerView = inflater.inflate(R.layout.footer_more_view_list, null, false);
        // The footer stays hidden until a full page of comments arrives.
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer tap requests the next page without resetting.
                loadComments(false);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {

            }
        });

        adapter = new CommentListAdapter(context);

        // Headers appear in the order they are added. The content view comes first. The YouTube
        // view, attachment rows and comment input are appended after a successful load.
        adapter.addHeaderView(contentView);
        adapter.addFooterView(footerView);

        adapter.setOnChildClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    case R.id.imgview_video_comment_user_thumb:
                        UserData user = (UserData) view.getTag();

                        // The thumb's tag holds the comment author's UserData.
                        AppUtils.openUserProfile(BaseActivity.context, user);
                        break;

                    case R.id.btn_video_comment_menu:
                        showCommentMenu(view);
                        break;

                    case R.id.layout_video_comment_txt_container:
                        showMentionMenu(view);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);


        mentionInputLayout = (RelativeLayout) findViewById(R.id.layout_mention_input_root);
        mentionSendButton = (ImageButton) findViewById(R.id.btn_send);
        mentionInput = (EditText) findViewById(R.id.edittxt_input);

        mentionInput.setHint(R.string.videoinfo_hint_user_reply_input);
        mentionInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // The keyboard's send action is routed through the send button, so both paths
                // share the same handler.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (mentionSendButton != null) {
                        mentionSendButton.performClick();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboardHelper = new KeyboardHelper(rootView, imm);
        keyboardHelper.setListener(new KeyboardHelper.OnKeyboardListener() {
            @Override
            public void onSoftKeyboardHide() {
                Logger.debug(logTag, "onSoftKeyboardHide");

                // Visibility changes are posted to the handler, which was created with the
                // activity on the main thread, so they run after the keyboard callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mentionInputLayout != null) {
                            mentionInputLayout.setVisibility(View.GONE);

                        }
                    }
                });
            }

            @Override
            public void onSoftKeyboardShow() {
                Logger.debug(logTag, "onSoftKeyboardShow");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mentionInputLayout != null) {
                            mentionInputLayout.setVisibility(View.VISIBLE);
                        }

                        // Focus moves to the reply input whenever the keyboard opens, so typed
                        // text lands in the mention field.
                        mentionInput.requestFocus();
                    }
                });
            }
        });

    }

    private void showAttach(AttachData attach) {
        if (attach != null) {
            if (getSupportFragmentManager().e() > 0) {
                getSupportFragmentManager().c();

            } else {
                switch (attach.getType()) {
                    case PIC:
                        AttachPictureFragment fragment = AttachPictureFragment.newInstance(attach.getImageUrl());

                        // 4097: fragment open transition
                        getSupportFragmentManager()
                                .a()
                                .a(4097)
                                .a(fragment.getClass().getName())
                                .b(R.id.layout_fragment_container, fragment)
                                .c();
                        break;
                    case VIDEO:
                        AppUtils.playVideo(context, attach.getVideoUrl());
                        break;
                }
            }
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // The same extra key carries the discussion into the modify screen and back in its
            // result.
            discussion = intent.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_DISCUSSION_DATA");

            if (discussion != null) {
                setupActionBar();
            }
        }
    }

    private void bindDiscussion(DiscussionData discussion) {
        if (discussion != null) {
            imageLoader.a(discussion.getUserThumb(), userThumb, imageOptions);

            dateText.setText(discussion.getDate());
            nickText.setText(discussion.getNick());

            StringBuilder textContent = new StringBuilder();

            String category = discussion.getCategory();

            if (!TextUtils.isEmpty(category)) {
                // The category is prefixed before HTML parsing. Category "Free" and content "hi"
                // become "[Free] hi".
                textContent.append("[" + category + "] ");
            }

            textContent.append(discussion.getContent());

            String html = textContent.toString();

            Spanned spanned = Html.fromHtml(html);
            if (spanned != null) {
                contentText.setText(spanned);

                // LinkMovementMethod makes links in the parsed HTML clickable.
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                contentText.setText(html);
            }

            // Counts are turned into strings first, because TextView.setText(int) treats an int as
            // a resource id.
            viewCountText.setText(discussion.getViewCount() + "");
            likeCountText.setText(discussion.getLikeCount() + "");
            commentCountText.setText(discussion.getCommentCount() + "");

            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void addAttachView(AttachData item) {
        LayoutInflater inflater = getLayoutInflater();

        View attachView = inflater.inflate(R.layout.row_write_discussion_attach_list, null);

        attachView.findViewById(R.id.layout_discussion_media_root).setVisibility(View.GONE);
        attachView.findViewById(R.id.layout_discussion_image_root).setVisibility(View.GONE);
        attachView.findViewById(R.id.layout_discussion_text_root).setVisibility(View.GONE);

        // Only picture and video attachments produce a row. Other types add nothing.
        switch (item.getType()) {
            case PIC:
            case VIDEO:

                item.resolve();

                // The video URL is used as the row's title text.
                String title = item.getVideoUrl();
                String imageUrl = item.getImageUrl();

                TextView imageTitleText = (TextView) attachView.findViewById(R.id.txtview_timeline_image_title);
                imageTitleText.setText(title);

                d_2.a().a(imageUrl, (ImageView) attachView.findViewById(R.id.imgview_timeline_image_bg), createImageOptions(0));

                // 유튜브의 경우는 재생 아이콘을 보여줌
                int iconVisibility = item.getType() == AttachData.AttachType.VIDEO ? View.VISIBLE : View.GONE;
                attachView.findViewById(R.id.imgview_timeline_image_icon).setVisibility(iconVisibility);

                attachView.findViewById(R.id.layout_discussion_image_root).setVisibility(View.VISIBLE);
                // The attachment is stored under tag_info so the click handler can read it back.
                attachView.setTag(R.string.tag_info, item);
                attachView.setOnClickListener(this);

                if (adapter != null ) {
                    adapter.addHeaderView(attachView);
                }
                break;

        }
    }

    private void loadDiscussion() {
        DiscussionApi.getDiscussion(context, this.discussion.getId(), "", new ApiCallback() {
            @Override
            public void onStart() {
                DialogUtil.showProgress(context);
            }

            @Override
            public void onSuccess(JSONObject response) {
                DialogUtil.hideProgress(context);

                if (response != null) {
                    JSONObject discussionObj = response.optJSONObject("discussion");

                    // If parsing yields null, nothing is bound, the content view stays hidden and
                    // no comments are loaded.
                    DiscussionData discussion = DiscussionJsonParser.parseDiscussion(DiscussionDetailActivity.this, discussionObj);

                    if (discussion != null) {
                        DiscussionDetailActivity.this.discussion = discussion;

                        // The order of these steps sets the header order: content, YouTube,
                        // attachments, comment input. Comments are loaded last, once the input
                        // header exists.
                        setupActionBar();

                        bindDiscussion(discussion);

                        // 유튜브 정보 추가
                        addYoutubeView(discussion.getYoutubeId());

                        // 첨부파일 추가
                        addAttachViews(discussion);

                        addCommentInput(discussion);

                        loadComments(true);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                // On error only the progress dialog is closed, and the content view stays hidden.
                DialogUtil.hideProgress(context);
            }
        });
    }

    /**
     * An empty or null id adds no view.
     */
    private void addYoutubeView(String youtubeId) {
        if (! TextUtils.isEmpty(youtubeId)) {
            final String finalYoutubeId = youtubeId;

            // The view is inflated and added as a header only once, so a repeated call updates the
            // existing header instead of adding a second one.
            if (youtubeView == null) {
                youtubeView = context.getLayoutInflater().inflate(R.layout.view_attachdata_youtube, null);

                if (adapter != null) {
                    adapter.addHeaderView(youtubeView);
                }
            }

            youtubeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openYoutube(context, finalYoutubeId);
                }
            });

            // Thumbnail initialization is asynchronous. The loader is kept once it succeeds, and
            // later calls reuse it to switch the video id.
            if (thumbnailLoader == null) {
                try {
                    YouTubeThumbnailView youtubeThumbnailView = (YouTubeThumbnailView) youtubeView.findViewById(R.id.youTubeThumbnailView);

                    youtubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                            thumbnailLoader = youTubeThumbnailLoader;

                            if (thumbnailLoader != null) {
                                thumbnailLoader.setVideo(finalYoutubeId);
                            }
                        }

                        @Override
                        public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

                        }
                    });
                } catch (Exception e) {
                    Logger.error(logTag, "Exception : ", e);
                }
            } else {
                if (thumbnailLoader != null) {
                    thumbnailLoader.setVideo(finalYoutubeId);
                }
            }
        }
    }

    private void addCommentInput(final DiscussionData discussion) {
        // 댓글 영역
        LayoutInflater inflater = getLayoutInflater();

        View commentInputView = inflater.inflate(R.layout.view_discussion_comment_input, null, false);

        commentCountInputText = (TextView) commentInputView.findViewById(R.id.txtview_video_comment_input_cnt);
        // The label is the comment string immediately followed by the count, with no separator.
        commentCountInputText.setText(context.getString(R.string.comment) + this.discussion.getCommentCount());

        commentUserThumb = (RoundedImageView) commentInputView.findViewById(R.id.imgview_video_comment_input_thumb);
        commentUserThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        String userThumb = PrefUtils.getString(context, "tv.streetgamer.preference.KEY_USER_THUMB_URL");

        if (! TextUtils.isEmpty(userThumb)) {
            d_2.a().a(userThumb, commentUserThumb, createImageOptions(1));
        }

        // end of 사용자 처리

        commentInput = (EditText) commentInputView.findViewById(R.id.edittxt_video_comment_input);
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.isLoggedIn(context);
            }
        });

        commentSendButton = (ImageButton) commentInputView.findViewById(R.id.btn_video_comment_send);
        commentSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isLoggedIn(context)) {

                    String content = commentInput.getText().toString();

                    // Whitespace-only text is not posted, though non-blank text is sent untrimmed.
                    // The keyboard is hidden either way.
                    if (! TextUtils.isEmpty(content.trim())) {
                        if (discussion != null) {
                            postComment(discussion.getId(), content, null);
                        }
                    }

                    KeyboardUtil.hide(context);
                }
            }
        });

        // The input is added as a header after the content, YouTube and attachment headers. Each
        // call adds another one, and it is called once per successful load.
        adapter.addHeaderView(commentInputView);

        AppUtils.setupCommentInput(this, commentInputView);
    }

    /**
     * Attachments are added as headers in list order. A null or empty list adds nothing.
     */
    private void addAttachViews(DiscussionData discussion) {
        if (discussion != null) {
            ArrayList<AttachData> attachList = discussion.getAttachList();

            if (attachList != null && attachList.size() > 0) {
                for (AttachData attach : attachList) {
                    addAttachView(attach);
                }
            }
        }
    }

    private void likeDiscussion() {
        if (AppUtils.isLoggedIn(context)) {
            DiscussionApi.likeDiscussion(context, discussion.getId(), new ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    DialogUtil.showMessage(context, R.string.msg_like_success);

                    // Each successful like response adds one to the local count.
                    int newCount = discussion.getLikeCount() + 1;

                    discussion.setLikeCount(newCount);
                    likeCountText.setText(newCount + "");

                }

                @Override
                public void onError(ApiError error) {

                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_discussion_detail, menu);

        MenuItem deleteMe = menu.findItem(R.id.action_delete);
        MenuItem modifyMe = menu.findItem(R.id.action_modify);

        if (deleteMe != null && modifyMe != null) {
            // This reads discussion without a null check, so the menu must only be built after a
            // discussion has been set from the intent or a load.
            String ownerUserNo = discussion.getUserNo();
            String myNo = PrefUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO");
            // The owner and admins get both delete and modify. Other users may still delete when
            // the discussion reports isDeletable(), but they never get modify.
            if (TextUtils.equals(ownerUserNo, myNo) || AppUtils.isAdmin(context)) {
                deleteMe.setVisible(true);
                modifyMe.setVisible(true);

            } else {
                if (discussion.isDeletable()) {
                    deleteMe.setVisible(true);
                    modifyMe.setVisible(false);

                } else {
                    deleteMe.setVisible(false);
                    modifyMe.setVisible(false);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.debug(logTag, "onPrepareOptionsMenu");

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_like:
                isHandled = true;

                likeDiscussion();
                break;

            case R.id.action_share:
                isHandled = true;

                AppUtils.shareDiscussion(context, discussion);
                break;

            case R.id.action_report:
                isHandled = true;

                report(discussion);
                break;

            // The item is marked handled only when the user is logged in.
            case R.id.action_delete:
                if (AppUtils.isLoggedIn(context)) {
                    isHandled = true;

                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);

                    dialogBuilder.c(R.string.msg_delete_confirm)
                            .d(R.string.confirm)
                            .h(R.string.cancel)
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction which) {
                                    // An admin deleting someone else's discussion goes to the
                                    // admin endpoint. An admin deleting their own discussion uses
                                    // the normal delete, like any owner.
                                    if (AppUtils.isAdmin(context)
                                            && !TextUtils.equals(discussion.getUserNo(), PrefUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO"))) {

                                        deleteDiscussionAsAdmin();

                                    } else {
                                        deleteOwnDiscussion();
                                    }
                                }
                            })
                            .f();
                }


                break;

            case R.id.action_modify:
                if (AppUtils.isLoggedIn(context)) {
                    isHandled = true;

                    Intent modifyIntent = new Intent(context, WriteDiscussionActivity.class);

                    modifyIntent.setType("tv.streetgamer.intent.type.TYPE_MODIFY");
                    modifyIntent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_DISCUSSION_DATA", discussion);

                    // Request code 3013 ties this launch to the matching case in onActivityResult.
                    startActivityForResult(modifyIntent, 3013);
                }
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    private void deleteDiscussionAsAdmin() {
        if (AppUtils.isLoggedIn(context)) {
            if (discussion != null) {
                DiscussionApi.deleteDiscussionAsAdmin(context, discussion.getId(), new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(ApiError error) {

                    }
                });
            }
        }
    }

    private void deleteOwnDiscussion() {
        if (discussion != null) {
            DiscussionApi.deleteDiscussion(context, discussion.getId(), new ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    setResult(RESULT_OK);

                    finish();
                }

                @Override
                public void onError(ApiError error) {

                }
            });
        }
    }
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager() != null && getSupportFragmentManager().e() > 0) {
            getSupportFragmentManager().c();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Option 0 is used for attachment images and option 1 for user thumbnails.
     */
    private c_2 createImageOptions(int option) {
        int resId = -1;

        c_2.a_2 builder = new c_2.a_2()
                .a(com.e.a.b.a.d_2.IN_SAMPLE_POWER_OF_2)
                .a(Bitmap.Config.RGB_565)
                .d(true);

        switch (option) {
            // 일반 이미지
            case 0:
                resId = R.drawable.ic_unsupported_file_format;
                builder.b(true)
                        .c(true)
                        .b(resId)
                        .c(resId)
                        .a(R.color.light_grey);
                // Case 0 has already applied its resources, so resId is reset to keep the shared
                // block below from repeating those calls.
                resId = -1;
                break;

            // 유저 사진
            case 1:
                builder.b(true).c(true);

                resId = android.R.color.transparent;
                break;

            case 2:
                builder.a(new com.e.a.b.c.c_2(1000))
                        .b(true)
                        .c(true);

                resId = android.R.color.transparent;
                break;

            case 3:
                builder.b(R.drawable.ic_unsupported_file_format)
                        .c(R.drawable.ic_unsupported_file_format)
                        .a(R.color.light_grey);
                break;

            default:
                resId = R.color.light_grey;
                break;

        }

        // Only positive ids reach this shared block, and -1 means nothing extra is applied. Cases
        // 1 and 2 pass the transparent color, the default case passes light_grey, and case 3
        // leaves -1.
        if (resId > 0) {
            builder.b(resId)
                    .c(resId)
                    .a(resId);
        }

        return builder.a();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_attachdata_root:
                AttachData item = (AttachData) view.getTag(R.string.tag_info);

                showAttach(item);
                break;

            case R.id.imgview_timeline_user_thumb:
                if (discussion != null) {
                    AppUtils.openUserProfileByNo(context, discussion.getUserNo());
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {

            switch (requestCode) {
                case 3013:
                    if (data != null) {
                        discussion = data.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_DISCUSSION_DATA");

                        // bindDiscussion and setupActionBar both skip their work when the returned
                        // extra is null.
                        bindDiscussion(discussion);
                        setupActionBar();
                    }

                    // A successful edit marks this activity's result as OK so the caller learns of
                    // the change, even when no data came back.
                    setResult(RESULT_OK);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With reset true, loading restarts from page 1 and replaces the list. With reset false, it
     * continues from the stored page.
     */
    private void loadComments(final boolean reset) {
        if (adapter != null) {

            if (reset) {
                commentPageNo = 1;
            }

            Logger.debug(logTag, "commentListPageNo : " + commentPageNo);

            // The page size of 20 and the "no"/"desc" ordering go to the server with each request.
            // The id is read from discussion without a null check, so a discussion must already be
            // set.
            DiscussionApi.getComments(context, commentPageNo, 20, discussion.getId(), "no", "desc", new ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        // The list is cleared only on the first page, so a reset reload replaces
                        // the comments while a "more" tap appends to them. This works because
                        // loadComments(true) sets commentPageNo back to 1 before the request.
                        if (commentPageNo == 1) {
                            adapter.getItems().clear();
                        }

                        ArrayList<CommentData> comments = DiscussionJsonParser.parseComments(context, response, "replies");

                        adapter.getItems().addAll(comments);
                        adapter.notifyDataSetChanged();

                        // The 20 here must match the page size passed to getComments. A full page
                        // shows the footer and advances the page number. A short page hides the
                        // footer and leaves the number unchanged. With 45 comments, pages 1 and 2
                        // return 20 each and move the number to 3. Page 3 returns 5, hides the
                        // footer and stays at 3.
                        if (comments.size() >= 20) {
                            if (footerView != null) {
                                footerView.setVisibility(View.VISIBLE);
                            }

                            commentPageNo++;

                        } else {
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onError(ApiError error) {

                }
            });
        }
    }


    /**
     * The anchor is a comment's text container, and its tag_info holds the CommentData being
     * replied to.
     */
    private void showMentionMenu(View anchor) {
        PopupMenu menu = new PopupMenu(context, anchor);

        menu.getMenuInflater().inflate(R.menu.player_comment_popup_menu, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_comment_mention: {
                        if (AppUtils.isLoggedIn(context)) {
                            if (anchor != null) {
                                final CommentData comment = (CommentData) anchor.getTag(R.string.tag_info);

                                if (comment != null) {
                                    final ImageView userThumb = (ImageView) findViewById(R.id.imgview_metion_target_thumb);
                                    d_2 loader = d_2.a();
                                    loader.a(comment.getThumbUrl(), userThumb, createImageOptions(1));


                                    TextView nicknameText = (TextView) findViewById(R.id.txtview_metion_target_nickname);
                                    nicknameText.setText(comment.getNick());

                                    mentionInput.setText("");

                                    mentionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                        @Override
                                        public void onFocusChange(View view, boolean hasFocus) {
                                            Logger.debug(logTag, "hasFocus : " + hasFocus);

                                            // Losing focus hides the reply layout, matching what
                                            // the keyboard-hide callback does.
                                            if (!hasFocus) {
                                                mentionInputLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    });

                                    keyboardHelper.show();

                                    // The send listener is replaced each time a mention target is
                                    // picked, so it always captures the most recently chosen
                                    // comment.
                                    mentionSendButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 전송
                                            if (AppUtils.isLoggedIn(context)) {
                                                if (!TextUtils.isEmpty(mentionInput.getText().toString())) {
                                                    if (AppUtils.isLoggedIn(context)) {

                                                        // 멘션 정보를 추가
                                                        String value = comment.getNick();
                                                        String key = comment.getUserNo();

                                                        JSONObject object = new JSONObject();
                                                        JSONArray mentions = null;

                                                        try {
                                                            object.put(key, value);

                                                            mentions = new JSONArray();
                                                            mentions.put(object);

                                                        } catch (JSONException e) {
                                                            Logger.warn(logTag, "JSONException : ", e);
                                                        }

                                                        // If building the JSON fails, nothing is posted, but
                                                        // the input layout is still hidden and the keyboard
                                                        // dismissed below.
                                                        if (mentions != null) {
                                                            // The reply is posted under the target comment's
                                                            // parent id, not the comment's own id.
                                                            postComment(comment.getParentId(), mentionInput.getText().toString(), mentions);
                                                        }
                                                    }
                                                }

                                                mentionInputLayout.setVisibility(View.GONE);

                                                keyboardHelper.hide();
                                            }
                                        }
                                    });


                                }

                            }
                        }

                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });

        menu.show();
    }

    /**
     * The anchor's tag_info must hold the CommentData. Without it no menu is shown.
     */
    private void showCommentMenu(View anchor) {
        final CommentData commentData = (CommentData) anchor.getTag(R.string.tag_info);

        if (commentData != null) {
            final String commentId = commentData.getId();

            PopupMenu menu = new PopupMenu(context, anchor);

            menu.getMenuInflater().inflate(R.menu.commentlist_popup_menu, menu.getMenu());

            MenuItem removeMe = menu.getMenu().findItem(R.id.menu_delete);
            if (removeMe != null) {
                removeMe.setVisible(false);
            }

            MenuItem reportMe = menu.getMenu().findItem(R.id.menu_report);
            if (reportMe != null) {
                reportMe.setVisible(false);
            }

            // Report and delete start hidden and are shown only for a logged-in user. Delete
            // additionally needs the comment's author or an admin.
            if (AppUtils.isLoggedIn((Context) context) ) {
                reportMe.setVisible(true);

                String myNo = PrefUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO");

                if (TextUtils.equals(commentData.getUserNo(), myNo) || AppUtils.isAdmin(context)) {
                    removeMe.setVisible(true);
                }
            }



            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_delete:
                            // The routing here is the same as for discussions. Admins deleting
                            // another user's comment use the admin endpoint, which leaves the
                            // local comment count unchanged. Own deletions use
                            // deleteCommentAndRefresh, which decrements the count.
                            if (AppUtils.isAdmin(context) && ! TextUtils.equals(commentData.getUserNo(), PrefUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO"))) {
                                deleteComment(commentId);

                            } else {
                                deleteCommentAndRefresh(commentId);
                            }
                            break;

                        case R.id.menu_report:
                            report(commentData);
                            break;
                    }
                    return true;
                }
            });

            menu.show();
        }
    }

    /**
     * The admin delete reloads the list but leaves the comment count as it was.
     */
    private void deleteComment(String commentId) {
        DiscussionApi.deleteCommentAsAdmin(context, commentId, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // 새로고침
                loadComments(true);
            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }

    private void deleteCommentAndRefresh(String commentId) {
        DiscussionApi.deleteComment(context, commentId, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // 새로고침
                loadComments(true);

                // 카운트 업데이트
                int newCount = discussion.getCommentCount() - 1;

                updateCommentCount(newCount);
            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }

    /**
     * This keeps the model, the header count and the input label in step. A count of 5 shows "5"
     * and the comment label followed by 5.
     */
    private void updateCommentCount(int newCount) {
        discussion.setCommentCount(newCount);

        commentCountText.setText("" + newCount);
        commentCountInputText.setText(context.getString(R.string.comment) + newCount);
    }

    private void postComment(String parentId, String content, JSONArray mentions) {
        DiscussionApi.addComment(context, parentId, content, mentions, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    if (commentInput != null) {
                        commentInput.setText("");
                    }

                    // 카운트 업데이트
                    int newCount = discussion.getCommentCount() + 1;
                    updateCommentCount(newCount);

                    KeyboardUtil.hide(context);

                    // 새로고침
                    loadComments(true);
                }
            }

            @Override
            public void onError(ApiError error) {

            }
        });

        // 멘션일 경우는 여기서 처리
        if (mentions != null) {
            // For mentions the reply UI is closed right after the request is issued, without
            // waiting for the response.
            mentionInputLayout.setVisibility(View.GONE);

            keyboardHelper.hide();
        }
    }
}
