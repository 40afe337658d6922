/*
 * Shows a single discussion thread: its author, HTML body, counters, optional YouTube preview,
 * attachments, a comment box and a paged comment list, all stacked as headers and footer of one
 * ListView. onCreate reads the discussion passed in the intent, builds the fixed views, then
 * fetches the full discussion; only when that fetch succeeds are the YouTube, attachment and
 * comment-input headers added and the first comment page requested. The shared `discussion` field
 * is the source for every later request and counter update, so like, comment, delete and modify
 * results are written back into it before the matching TextViews. Replies to a specific comment
 * ("mentions") use a separate input bar that appears and hides with the soft keyboard.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.AttachData;
import com.lanrivio.streetgamer.data.CommentData;
import com.lanrivio.streetgamer.data.DiscussionData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.adapter.CommentListAdapter;
import com.lanrivio.streetgamer.ui.fragment.AttachPictureFragment;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.SoftKeyboard;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag passed to every LogUtils call in this class.
     */
    private static final String logTag = DiscussionDetailActivity.class.getCanonicalName();

    /**
     * Lets anonymous listeners pass the activity as a Context without writing
     * DiscussionDetailActivity.this.
     */
    private final DiscussionDetailActivity context = this;

    private ImageLoader imageLoader;
    /**
     * Built once with option 1 in initViews and reused for the author thumbnail in bindDiscussion.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Set first from the launching intent, then replaced by the server copy in loadDiscussion and
     * by the edited copy in onActivityResult; most methods dereference it without checking.
     */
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
    /**
     * Obtained asynchronously from YouTubeThumbnailView.initialize; reused on later calls to
     * addYoutubeView and released in onDestroy.
     */
    private YouTubeThumbnailLoader thumbnailLoader;

    /// 본문 하단: 더보기 영역
    private View footerView;

    private ListView listView;
    private CommentListAdapter adapter;
    /**
     * Next comment page to request; reset to 1 by a reset load and advanced only after a full page
     * of 20 arrives.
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
    /**
     * Reports keyboard show/hide for rootView, which drives the visibility of the mention input
     * bar.
     */
    private SoftKeyboard keyboardHelper;
    private ViewGroup rootView;

    /**
     * Created while the activity is built on the main thread, so runnables posted to it touch
     * views on that thread.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discussion_detail);

        // Must run before loadDiscussion, which reads the item number from the discussion taken
        // out of the intent.
        handleIntent(getIntent());

        // Builds the header and footer views that loadDiscussion later fills in, so it has to come
        // before the network request.
        initViews();

        // Asynchronous; the activity stays on its hidden content header and a progress dialog
        // until the response arrives.
        loadDiscussion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The loader holds resources from the YouTube library, so it is released and cleared when
        // the activity goes away.
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
            thumbnailLoader = null;
        }
    }

    /**
     * Called twice: once with the intent copy so a title shows at once, and again after the server
     * or edit result replaces `discussion`.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            if (discussion != null) {
                actionBar.setTitle(discussion.getTitle());
            }
        }
    }


    /**
     * Sets up the views that exist before any data arrives. Header order matters: contentView is
     * added here, before the YouTube, attachment and comment-input headers added later in
     * loadDiscussion, so the body always sits at the top of the list and the "more" footer stays
     * below the comments.
     */
    private void initViews() {
        this.rootView = (ViewGroup) findViewById(R.id.content_rootview);

        imageLoader = ImageLoader.getInstance();

        // Option 1 adds memory and disk caching and a transparent placeholder, which suits the
        // round profile image.
        imageOptions = createImageOptions(1);

        LayoutInflater inflater = getLayoutInflater();

        /// 본문(상단)
        contentView = inflater.inflate(R.layout.view_discussion_detail_content, null);
        // Hidden until bindDiscussion has real text to show, so an empty body never flashes on
        // screen.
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
        footerView.setVisibility(View.GONE);
        // Loads the next page without reset, appending to the current comment list.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments(false);
            }
        });

        listView = (ListView) findViewById(R.id.recyclerview);

        adapter = new CommentListAdapter(context, new ArrayList<CommentData>());

        // Headers and footers are added before setAdapter, which the ListView of older Android
        // versions requires.
        listView.addHeaderView(contentView);
        listView.addFooterView(footerView);

        // One listener shared by all comment rows; the adapter is expected to store the row's data
        // in the view tag that each case reads.
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    case R.id.imgview_video_comment_user_thumb:
                        // The thumbnail's plain tag holds the comment author as UserData, unlike
                        // the menu anchors, which use the tag_info key.
                        UserData user = (UserData) view.getTag();

                        StGamerUtil.startProfileActivity(context, user.getUserNo());
                        break;

                    case R.id.btn_video_comment_menu:
                        showCommentMenu(view);
                        break;

                    // Tapping a comment's text offers the reply-with-mention menu.
                    case R.id.layout_video_comment_txt_container:
                        showMentionMenu(view);
                        break;
                }
            }
        });
        listView.setAdapter(adapter);


        mentionInputLayout = (RelativeLayout) findViewById(R.id.layout_mention_input_root);
        mentionSendButton = (ImageButton) findViewById(R.id.btn_send);
        mentionInput = (EditText) findViewById(R.id.edittxt_input);

        mentionInput.setHint(R.string.videoinfo_hint_user_reply_input);
        // Routes the keyboard's send action to the mention send button, whose click listener is
        // installed per comment in showMentionMenu.
        mentionInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Other IME actions return false so the default handling still runs.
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
        // rootView must be the layout whose height changes with the keyboard for these callbacks
        // to fire.
        keyboardHelper = new SoftKeyboard(rootView, imm);
        keyboardHelper.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardHide() {
                LogUtils.d(logTag, "onSoftKeyboardHide");

                // The callback is posted to the handler rather than run inline, so the view change
                // happens as a main-thread message.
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
                LogUtils.d(logTag, "onSoftKeyboardShow");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mentionInputLayout != null) {
                            mentionInputLayout.setVisibility(View.VISIBLE);
                        }

                        // Focus goes to the mention field so typed text lands there once the bar
                        // is visible.
                        mentionInput.requestFocus();
                    }
                });
            }
        });

    }

    /**
     * Acts as a toggle: if any fragment is on the back stack the tap closes it instead of opening
     * a new one. Otherwise a picture opens in AttachPictureFragment over
     * layout_fragment_container, and a video is handed to an external player using its file path.
     */
    private void showAttach(AttachData attach) {
        if (attach != null) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();

            } else {
                switch (attach.getType()) {
                    case PIC:
                        // The fragment receives only the thumbnail URL, not the file path.
                        AttachPictureFragment fragment = AttachPictureFragment.newInstance(attach.getThumbUrl());

                        // 4097: fragment open transition
                        getSupportFragmentManager()
                                .beginTransaction()
                                .setTransition(4097)
                                .addToBackStack(fragment.getClass().getName())
                                .replace(R.id.layout_fragment_container, fragment)
                                .commit();
                        break;
                    case VIDEO:
                        // Videos do not use the fragment container, so they leave the back stack
                        // untouched.
                        StGamerUtil.startExternalVideoPlayer(context, attach.getFilePath());
                        break;
                }
            }
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // The same extra key is written by the modify flow and read back in onActivityResult.
            discussion = intent.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_DISCUSSION_DATA");

            if (discussion != null) {
                setupActionBar();
            }
        }
    }

    /**
     * Fills the content header from a discussion and reveals it. A null argument leaves the header
     * unchanged, including its visibility.
     */
    private void bindDiscussion(DiscussionData discussion) {
        if (discussion != null) {
            imageLoader.displayImage(discussion.getUserThumbUrl(), userThumb, imageOptions);

            dateText.setText(discussion.getTimeAgoStr());
            nickText.setText(discussion.getUserNickName());

            // Builds "[category] content" before HTML parsing; e.g. category "Tips" and content
            // "<b>hi</b>" become "[Tips] <b>hi</b>", shown as "[Tips] " followed by a bold "hi".
            // An empty category adds no prefix.
            StringBuilder textContent = new StringBuilder();

            String category = discussion.getCategoryName();

            if (!TextUtils.isEmpty(category)) {
                textContent.append("[" + category + "] ");
            }

            textContent.append(discussion.getContent());

            String html = textContent.toString();

            // Html.fromHtml turns markup and anchors into spans; the raw string is used as a
            // fallback if no Spanned comes back.
            Spanned spanned = Html.fromHtml(html);
            if (spanned != null) {
                contentText.setText(spanned);

                // LinkMovementMethod makes URL spans in the body tappable.
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                contentText.setText(html);
            }

            // Concatenating "" passes a String; passing the int alone would select setText(int),
            // which treats the number as a string resource id.
            viewCountText.setText(discussion.getViewCnt() + "");
            likeCountText.setText(discussion.getLikeCnt() + "");
            commentCountText.setText(discussion.getReplyCnt() + "");

            // Only here does the body header become visible.
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one attachment row as a list header. Only PIC and VIDEO items produce a row; the three
     * root layouts are hidden first so that only the image root is shown, and other types add
     * nothing.
     */
    private void addAttachView(AttachData item) {
        LayoutInflater inflater = getLayoutInflater();

        View attachView = inflater.inflate(R.layout.row_write_discussion_attach_list, null);

        attachView.findViewById(R.id.layout_discussion_media_root).setVisibility(View.GONE);
        attachView.findViewById(R.id.layout_discussion_image_root).setVisibility(View.GONE);
        attachView.findViewById(R.id.layout_discussion_text_root).setVisibility(View.GONE);

        // An attachment type outside these cases matches no case and its inflated view is
        // discarded.
        switch (item.getType()) {
            case PIC:
            case VIDEO:

                // The file URL is used as the row's title text.
                String title = item.getFilePath();
                String imageUrl = item.getThumbUrl();

                TextView imageTitleText = (TextView) attachView.findViewById(R.id.txtview_timeline_image_title);
                imageTitleText.setText(title);

                // Option 0 shows the unsupported-file icon for empty or failed URLs and a light
                // grey block while loading.
                ImageLoader.getInstance().displayImage(imageUrl, (ImageView) attachView.findViewById(R.id.imgview_timeline_image_bg), createImageOptions(0));

                // 유튜브의 경우는 재생 아이콘을 보여줌
                int iconVisibility = item.getType() == AttachData.TYPE.VIDEO ? View.VISIBLE : View.GONE;
                // VIDEO rows show the play icon; PIC rows hide it.
                attachView.findViewById(R.id.imgview_timeline_image_icon).setVisibility(iconVisibility);

                attachView.findViewById(R.id.layout_discussion_image_root).setVisibility(View.VISIBLE);
                // The item is tagged under tag_info so the activity's onClick can hand it to
                // showAttach.
                attachView.setTag(R.string.tag_info, item);
                attachView.setOnClickListener(this);

                if (listView != null ) {
                    // Each attachment becomes a new header after the YouTube header and before the
                    // comment input added in loadDiscussion.
                    listView.addHeaderView(attachView);
                }
                break;

        }
    }

    /**
     * Fetches the full discussion by item number. On success, in order: replace `discussion`,
     * refresh the title, fill the body, add the YouTube header, add attachment headers, add the
     * comment input, then load comment page 1. That order sets the vertical order of the headers.
     * A null response, missing "discussion" object or failed parse leaves the screen with the
     * hidden body.
     */
    private void loadDiscussion() {
        VHttpClientUsage.getDiscussionInfo(context, this.discussion.getItemNo(), "", new VHttpClientListener() {
            @Override
            public void onRequest() {
                GCommonUI.showProgressDialog(context);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The progress dialog opened in onRequest is closed on both success and failure.
                GCommonUI.dismissProgressDialog(context);

                if (response != null) {
                    JSONObject discussionObj = response.optJSONObject("discussion");

                    // optJSONObject returns null rather than throwing when the key is missing or
                    // not an object, so the parser is only called with real data.
                    DiscussionData discussion = discussionObj == null ? null : GHttpClientResponseParser.parseDiscussionData(DiscussionDetailActivity.this, discussionObj);

                    if (discussion != null) {
                        DiscussionDetailActivity.this.discussion = discussion;

                        // The server copy may differ from the intent copy, so the title is set
                        // again.
                        setupActionBar();

                        bindDiscussion(discussion);

                        // 유튜브 정보 추가
                        addYoutubeView(discussion.getYtVideoId());

                        // 첨부파일 추가
                        addAttachViews(discussion);

                        // Adds a new comment-input header on every successful load; loadDiscussion
                        // is only called from onCreate.
                        addCommentInput(discussion);

                        // reset=true starts from page 1 and clears any comments already listed.
                        loadComments(true);
                    }
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                // On failure only the dialog is closed; nothing is shown to the user.
                GCommonUI.dismissProgressDialog(context);
            }
        });
    }

    /**
     * Adds at most one YouTube preview header. The view and its header slot are created once;
     * repeat calls only replace the click target and the thumbnail video. An empty or null id adds
     * nothing.
     */
    private void addYoutubeView(String youtubeId) {
        if (! TextUtils.isEmpty(youtubeId)) {
            final String finalYoutubeId = youtubeId;

            // The inflate-once guard keeps a second call from adding a duplicate header.
            if (youtubeView == null) {
                youtubeView = context.getLayoutInflater().inflate(R.layout.view_attachdata_youtube, null);

                if (listView != null) {
                    listView.addHeaderView(youtubeView);
                }
            }

            youtubeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StGamerUtil.openBrowser(context, "https://www.youtube.com/watch?v=" + finalYoutubeId);
                }
            });

            // A missing loader means initialization has not yet succeeded; the loader is stored in
            // the success callback.
            if (thumbnailLoader == null) {
                try {
                    YouTubeThumbnailView youtubeThumbnailView = (YouTubeThumbnailView) youtubeView.findViewById(R.id.youTubeThumbnailView);

                    youtubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                            // Keeping the loader lets onDestroy release it and lets later calls
                            // reuse it.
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
                    LogUtils.e(logTag, "Exception : ", e);
                }
            } else {
                // With a loader already present, only the video it shows is swapped.
                if (thumbnailLoader != null) {
                    thumbnailLoader.setVideo(finalYoutubeId);
                }
            }
        }
    }

    /**
     * Builds the comment-entry header: the comment count, the signed-in user's thumbnail, the text
     * field and the send button. It also sets commentCountInputText, which updateCommentCount
     * writes to, so comment counts can only be updated after this has run.
     */
    private void addCommentInput(final DiscussionData discussion) {
        // 댓글 영역
        LayoutInflater inflater = getLayoutInflater();

        View commentInputView = inflater.inflate(R.layout.view_discussion_comment_input, null, false);

        commentCountInputText = (TextView) commentInputView.findViewById(R.id.txtview_video_comment_input_cnt);
        // Shows the "comment" string followed directly by the reply count, e.g. a count of 7 is
        // appended as "7".
        commentCountInputText.setText(context.getString(R.string.comment) + this.discussion.getReplyCnt());

        commentUserThumb = (RoundedImageView) commentInputView.findViewById(R.id.imgview_video_comment_input_thumb);
        commentUserThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The thumbnail URL comes from stored preferences; if none is stored, the image view keeps
        // its layout default.
        String userThumb = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_THUMB_URL");

        if (! TextUtils.isEmpty(userThumb)) {
            ImageLoader.getInstance().displayImage(userThumb, commentUserThumb, createImageOptions(1));
        }

        // end of 사용자 처리

        commentInput = (EditText) commentInputView.findViewById(R.id.edittxt_video_comment_input);
        // A tap on the field goes through StGamerUtil.login, whose boolean result is used
        // elsewhere as "signed in".
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StGamerUtil.login(context);
            }
        });

        commentSendButton = (ImageButton) commentInputView.findViewById(R.id.btn_video_comment_send);
        // Sends only when login passes and the text has something besides whitespace; e.g. "   "
        // is not sent. The discussion's item number is the parent id and no mentions are attached.
        commentSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StGamerUtil.login(context)) {

                    String content = commentInput.getText().toString();

                    if (! TextUtils.isEmpty(content.trim())) {
                        if (discussion != null) {
                            postComment(discussion.getItemNo(), content, null);
                        }
                    }

                    // Hides the keyboard after every tap that passes the login check, whether or
                    // not a comment was sent.
                    DeviceUtils.hideKeyboard(context);
                }
            }
        });

        // Added after the attachment headers, so the input appears directly above the first
        // comment.
        listView.addHeaderView(commentInputView);
    }

    /**
     * Adds one header row per attachment, in list order; a null or empty list adds nothing.
     */
    private void addAttachViews(DiscussionData discussion) {
        if (discussion != null) {
            ArrayList<AttachData> attachList = discussion.getAttachDatas();

            if (attachList != null && attachList.size() > 0) {
                for (AttachData attach : attachList) {
                    addAttachView(attach);
                }
            }
        }
    }

    /**
     * Sends a like for the current discussion when login passes. On success the count goes up
     * locally instead of being reloaded, e.g. 4 becomes 5 in both `discussion` and likeCountText.
     * Failures are silent.
     */
    private void likeDiscussion() {
        if (StGamerUtil.login(context)) {
            VHttpClientUsage.postDiscussionLike(context, discussion.getItemNo(), new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    GCommonUI.showToast(context, R.string.msg_like_success);

                    int newCount = discussion.getLikeCnt() + 1;

                    discussion.setLikeCnt(newCount);
                    likeCountText.setText(newCount + "");

                }

                @Override
                public void onFailure(ErrorInfo error) {

                }
            });
        }
    }

    /**
     * Menu visibility depends on who is viewing. The stored user number matching the author, or an
     * admin, shows both delete and modify. Otherwise a discussion that reports itself as owned
     * shows delete only, and anyone else sees neither. Reads `discussion`, so it relies on the
     * intent having supplied one.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_discussion_detail, menu);

        MenuItem deleteMe = menu.findItem(R.id.action_delete);
        MenuItem modifyMe = menu.findItem(R.id.action_modify);

        // Both items must exist in the inflated menu before any visibility is changed.
        if (deleteMe != null && modifyMe != null) {
            String ownerUserNo = discussion.getUserNo();
            String myNo = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO");
            // TextUtils.equals treats two nulls as equal and a null against a value as different.
            if (TextUtils.equals(ownerUserNo, myNo) || StGamerUtil.isAdmin(context)) {
                deleteMe.setVisible(true);
                modifyMe.setVisible(true);

            } else {
                if (discussion.isOwner()) {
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
        LogUtils.d(logTag, "onPrepareOptionsMenu");

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true for the actions handled here; the home case calls onBackPressed, which closes
     * any open attachment fragment first.
     */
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

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The share text is the title, a newline, then the share URL.
                share.putExtra(Intent.EXTRA_SUBJECT, discussion.getTitle());
                share.putExtra(Intent.EXTRA_TEXT, discussion.getTitle() + "\n" + discussion.getShareUrl());
                startActivity(Intent.createChooser(share, getString(R.string.action_share)));
                break;

            case R.id.action_report:
                isHandled = true;

                report(discussion);
                break;

            case R.id.action_delete:
                // Deletion needs a login and a confirmation; the endpoint is chosen only after the
                // user confirms.
                if (StGamerUtil.login(context)) {
                    isHandled = true;

                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);

                    dialogBuilder.content(R.string.msg_delete_confirm)
                            .positiveText(R.string.confirm)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction which) {
                                    // An admin deleting someone else's discussion uses the force
                                    // endpoint; authors, including admins deleting their own, use
                                    // the regular one.
                                    if (StGamerUtil.isAdmin(context)
                                            && !TextUtils.equals(discussion.getUserNo(), TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO"))) {

                                        deleteDiscussionAsAdmin();

                                    } else {
                                        deleteOwnDiscussion();
                                    }
                                }
                            })
                            .show();
                }


                break;

            case R.id.action_modify:
                if (StGamerUtil.login(context)) {
                    isHandled = true;

                    // The modify screen receives the discussion under the same extra key and a
                    // type that marks the modify mode.
                    Intent modifyIntent = new Intent(context, WriteDiscussionActivity.class);

                    modifyIntent.setType("tv.streetgamer.intent.type.TYPE_MODIFY");
                    modifyIntent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_DISCUSSION_DATA", discussion);

                    // Request code 3013 is matched in onActivityResult, which picks up the edited
                    // discussion.
                    startActivityForResult(modifyIntent, 3013);
                }
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    /**
     * Force-deletes the current discussion after a login check. On success the activity returns
     * RESULT_OK and finishes so the caller can refresh; failures are silent.
     */
    private void deleteDiscussionAsAdmin() {
        if (StGamerUtil.login(context)) {
            if (discussion != null) {
                VHttpClientUsage.deleteDiscussionForce(context, discussion.getItemNo(), new VHttpClientListener() {
                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * Regular delete for the discussion's author; on success it returns RESULT_OK and finishes. No
     * login check is repeated here because the menu handler already performed one.
     */
    private void deleteOwnDiscussion() {
        if (discussion != null) {
            VHttpClientUsage.deleteDiscussion(context, discussion.getItemNo(), new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    setResult(RESULT_OK);

                    finish();
                }

                @Override
                public void onFailure(ErrorInfo error) {

                }
            });
        }
    }
    /**
     * Closes an attachment fragment before leaving the activity, matching the back-stack entry
     * added in showAttach.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds image options; every option scales by powers of two, uses RGB_565 and respects EXIF.
     * Option 0: cached, unsupported-file icon for empty or failed URLs, light grey while loading.
     * Option 1: cached, transparent placeholders. Option 2: like 1 plus a 1000 ms fade-in. Option
     * 3: the same placeholders as 0 but no caching. Any other value: light grey placeholders, no
     * caching.
     */
    private DisplayImageOptions createImageOptions(int option) {
        int resId = -1;

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true);

        // resId collects a single placeholder that the final block applies to the empty, failed
        // and loading states.
        switch (option) {
            // 일반 이미지
            case 0:
                resId = R.drawable.ic_unsupported_file_format;
                builder.cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageForEmptyUri(resId)
                        .showImageOnFail(resId)
                        .showImageOnLoading(R.color.light_grey);
                // Set back to -1 so the shared block below does not replace the loading colour set
                // just above with the icon.
                resId = -1;
                break;

            // 유저 사진
            case 1:
                builder.cacheInMemory(true).cacheOnDisk(true);

                // android.R.color.transparent is a positive framework resource id, so the shared
                // block applies it.
                resId = android.R.color.transparent;
                break;

            case 2:
                builder.displayer(new FadeInBitmapDisplayer(1000))
                        .cacheInMemory(true)
                        .cacheOnDisk(true);

                resId = android.R.color.transparent;
                break;

            // resId stays -1, so only the placeholders set here apply.
            case 3:
                builder.showImageForEmptyUri(R.drawable.ic_unsupported_file_format)
                        .showImageOnFail(R.drawable.ic_unsupported_file_format)
                        .showImageOnLoading(R.color.light_grey);
                break;

            // Reached by any other number; light grey covers all three states.
            default:
                resId = R.color.light_grey;
                break;

        }

        // A -1 resId means the chosen case already set its placeholders or needs none.
        if (resId > 0) {
            builder.showImageForEmptyUri(resId)
                    .showImageOnFail(resId)
                    .showImageOnLoading(resId);
        }

        return builder.build();
    }

    /**
     * Handles clicks for views registered with `this`: attachment rows carry their AttachData
     * under tag_info, and the author thumbnail opens the author's profile.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_attachdata_root:
                AttachData item = (AttachData) view.getTag(R.string.tag_info);

                showAttach(item);
                break;

            case R.id.imgview_timeline_user_thumb:
                if (discussion != null) {
                    StGamerUtil.startProfileActivity(context, discussion.getUserNo());
                }
                break;

        }
    }

    /**
     * Only RESULT_OK results are handled. For the modify request the edited discussion replaces
     * the current one and is shown again, and RESULT_OK is passed on so this activity's caller
     * also learns of the change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {

            switch (requestCode) {
                case 3013:
                    if (data != null) {
                        // If the returned intent lacks the extra, `discussion` becomes null and
                        // bindDiscussion leaves the body unchanged.
                        discussion = data.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_DISCUSSION_DATA");

                        bindDiscussion(discussion);
                        setupActionBar();
                    }

                    // Set even when no data came back, because the edit screen still reported
                    // success.
                    setResult(RESULT_OK);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads one page of 20 comments, newest first by "no". reset=true restarts at page 1. On
     * success, page 1 replaces the list and later pages append. A full page shows the "more"
     * footer and advances the page; a shorter page hides the footer. Example: 20 on page 1 gives
     * pageNo 2 with the footer shown, and 7 on page 2 hides the footer with pageNo still 2.
     */
    private void loadComments(final boolean reset) {
        if (adapter != null) {

            // Resetting before the request makes the success handler clear the old list.
            if (reset) {
                commentPageNo = 1;
            }

            LogUtils.d(logTag, "commentListPageNo : " + commentPageNo);

            // The page size 20 here must match the 20 in the full-page check below, or paging
            // stops early or keeps showing the footer.
            VHttpClientUsage.getDiscussionReplyList(context, commentPageNo, 20, discussion.getItemNo(), "no", "desc", new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        // The check runs on the current pageNo, which is only 1 after a reset or
                        // on first load.
                        if (commentPageNo == 1) {
                            adapter.getCommentList().clear();
                        }

                        // Replies are read from the "replies" array of the response.
                        ArrayList<CommentData> comments = GHttpClientResponseParser.parseCommentDataList(context, response, "replies");

                        adapter.getCommentList().addAll(comments);
                        adapter.notifyDataSetChanged();

                        // An exact multiple of 20 still shows the footer once more; the next tap
                        // then returns an empty or short page and hides it.
                        if (comments.size() >= 20) {
                            if (footerView != null) {
                                footerView.setVisibility(View.VISIBLE);
                            }

                            // Advanced only after a full page, so the next footer tap fetches the
                            // following page.
                            commentPageNo++;

                        } else {
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(ErrorInfo error) {

                }
            });
        }
    }


    /**
     * Pops up the reply menu for a comment. Choosing "mention" after login fills the mention bar
     * with the target's thumbnail and nickname, clears the field, opens the keyboard (which shows
     * the bar) and installs a send handler bound to that comment. The send handler posts the reply
     * with a single-entry mention array keyed by user number.
     */
    private void showMentionMenu(View anchor) {
        PopupMenu menu = new PopupMenu(context, anchor);

        menu.getMenuInflater().inflate(R.menu.menu_player_comment_popup, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_comment_mention: {
                        if (StGamerUtil.login(context)) {
                            if (anchor != null) {
                                // The comment row stores its CommentData under tag_info on the
                                // text container.
                                final CommentData comment = (CommentData) anchor.getTag(R.string.tag_info);

                                if (comment != null) {
                                    // These views live in the activity's mention bar, not in the
                                    // list row, so they are found on the activity.
                                    final ImageView userThumb = (ImageView) findViewById(R.id.imgview_metion_target_thumb);
                                    ImageLoader loader = ImageLoader.getInstance();
                                    loader.displayImage(comment.getUserThumbUrl(), userThumb, createImageOptions(1));


                                    TextView nicknameText = (TextView) findViewById(R.id.txtview_metion_target_nickname);
                                    nicknameText.setText(comment.getNick());

                                    mentionInput.setText("");

                                    // Losing focus hides the bar even if the keyboard stays open.
                                    mentionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                        @Override
                                        public void onFocusChange(View view, boolean hasFocus) {
                                            LogUtils.d(logTag, "hasFocus : " + hasFocus);

                                            if (!hasFocus) {
                                                mentionInputLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    });

                                    // Opening the keyboard fires onSoftKeyboardShow, which makes
                                    // the mention bar visible and focuses the input.
                                    keyboardHelper.openSoftKeyboard();

                                    // Replaced on each mention so the send button always targets
                                    // the most recently chosen comment.
                                    mentionSendButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 전송
                                            if (StGamerUtil.login(context)) {
                                                // Empty text sends nothing, but the bar is still
                                                // hidden and the keyboard closed below.
                                                if (!TextUtils.isEmpty(mentionInput.getText().toString())) {
                                                    if (StGamerUtil.login(context)) {

                                                        // 멘션 정보를 추가
                                                        String value = comment.getNick();
                                                        String key = comment.getUserNo();

                                                        // Builds the mentions array: one object mapping the
                                                        // target's user number to their nickname, e.g. user
                                                        // "42" named "kim" gives [{"42":"kim"}].
                                                        JSONObject object = new JSONObject();
                                                        JSONArray mentions = null;

                                                        try {
                                                            // JSONObject.put throws JSONException for a null
                                                            // key, which is logged; mentions then stays null and
                                                            // nothing is posted.
                                                            object.put(key, value);

                                                            mentions = new JSONArray();
                                                            mentions.put(object);

                                                        } catch (JSONException e) {
                                                            LogUtils.w(logTag, "JSONException : ", e);
                                                        }

                                                        if (mentions != null) {
                                                            // The comment's own item number is passed as the
                                                            // parent id, unlike top-level comments, which use
                                                            // the discussion's.
                                                            postComment(comment.getItemNo(), mentionInput.getText().toString(), mentions);
                                                        }
                                                    }
                                                }

                                                // Hides the bar and keyboard after every logged-in
                                                // send tap; postComment does the same for mentions.
                                                mentionInputLayout.setVisibility(View.GONE);

                                                keyboardHelper.closeSoftKeyboard();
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
     * Shows the per-comment menu. Delete and report start hidden; a logged-in user sees report,
     * and the comment's author or an admin also sees delete. Delete uses the force endpoint only
     * for an admin removing someone else's comment.
     */
    private void showCommentMenu(View anchor) {
        final CommentData commentData = (CommentData) anchor.getTag(R.string.tag_info);

        if (commentData != null) {
            final String commentId = commentData.getCommentNo();

            PopupMenu menu = new PopupMenu(context, anchor);

            menu.getMenuInflater().inflate(R.menu.menu_commentlist_popup, menu.getMenu());

            // Both items are hidden first so a logged-out user sees neither.
            MenuItem removeMe = menu.getMenu().findItem(R.id.menu_delete);
            if (removeMe != null) {
                removeMe.setVisible(false);
            }

            MenuItem reportMe = menu.getMenu().findItem(R.id.menu_report);
            if (reportMe != null) {
                reportMe.setVisible(false);
            }

            // Here both items are assumed to exist in menu_commentlist_popup.
            if (StGamerUtil.isLogin(context) ) {
                reportMe.setVisible(true);

                String myNo = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO");

                // Same ownership rule as the discussion menu: the stored user number matches the
                // comment's author, or the user is an admin.
                if (TextUtils.equals(commentData.getUserNo(), myNo) || StGamerUtil.isAdmin(context)) {
                    removeMe.setVisible(true);
                }
            }



            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_delete:
                            // This rule must match the visibility check above so each visible
                            // delete maps to exactly one endpoint.
                            if (StGamerUtil.isAdmin(context) && ! TextUtils.equals(commentData.getUserNo(), TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO"))) {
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
     * Force-deletes a comment and reloads page 1; unlike deleteCommentAndRefresh, it does not
     * change the reply count.
     */
    private void deleteComment(String commentId) {
        VHttpClientUsage.deleteDiscussionReplyForce(context, commentId, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // 새로고침
                loadComments(true);
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });
    }

    /**
     * Deletes a comment through the regular endpoint, reloads page 1 and lowers the reply count by
     * one locally, e.g. 8 becomes 7.
     */
    private void deleteCommentAndRefresh(String commentId) {
        VHttpClientUsage.deleteDiscussionReply(context, commentId, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // 새로고침
                loadComments(true);

                // 카운트 업데이트
                int newCount = discussion.getReplyCnt() - 1;

                // Requires addCommentInput to have run, since commentCountInputText is created
                // there.
                updateCommentCount(newCount);
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });
    }

    /**
     * Keeps the model and both on-screen counts in step: the content header's count and the
     * comment input's label.
     */
    private void updateCommentCount(int newCount) {
        discussion.setReplyCnt(newCount);

        commentCountText.setText("" + newCount);
        commentCountInputText.setText(context.getString(R.string.comment) + newCount);
    }

    /**
     * Posts a comment or mention under parentId. On a non-null success response the main input is
     * cleared, the reply count goes up by one locally (e.g. 7 becomes 8), the keyboard hides and
     * page 1 reloads. A non-null mentions array marks a mention, which also hides the mention bar.
     */
    private void postComment(String parentId, String content, JSONArray mentions) {
        // The request is asynchronous; the code after this call runs before any response arrives.
        VHttpClientUsage.postDiscussionReply(context, parentId, content, mentions, new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The main input is cleared even when this was a mention, which was typed in the
                // separate mention field.
                if (response != null) {
                    if (commentInput != null) {
                        commentInput.setText("");
                    }

                    // 카운트 업데이트
                    int newCount = discussion.getReplyCnt() + 1;
                    // The count changes locally, without reading a count from the response.
                    updateCommentCount(newCount);

                    DeviceUtils.hideKeyboard(context);

                    // 새로고침
                    loadComments(true);
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });

        // 멘션일 경우는 여기서 처리
        if (mentions != null) {
            // Runs as soon as the request is sent, not after it succeeds, so the bar closes even
            // if posting fails.
            mentionInputLayout.setVisibility(View.GONE);

            keyboardHelper.closeSoftKeyboard();
        }
    }
}
