// Watching a post on the backend stand-in: the post's info, likes (one per user, the count
// kept on the post), watch time, comments (list, write, delete, a manager's forced delete), the
// owner's title edit, reports and their categories, the YouTube subscribe/like events and whether
// the signed-in user manages the post. Comments and reports live in state.comments and
// state.reports (empty at start unless the seed holds some).
'use strict';

module.exports = api => {
    const {state, ApiError, toInt, nowSec, paginate, orderBy, userByNo, postJson, requireUser} = api;
    state.comments = state.comments || [];
    state.reports = state.reports || [];
    state.watch_times = state.watch_times || [];

    /** Position 0 is the spinner's placeholder row (ReportSpinnerAdapter). */
    const REPORT_CATEGORIES = [
        {no: 0, name: 'Select a reason'}, {no: 1, name: 'Spam'}, {no: 2, name: 'Abusive language'},
        {no: 3, name: 'Sexual content'}, {no: 4, name: 'Other'},
    ];

    function postByNo(no) {
        const post = state.posts.find(x => x.no === String(no));
        if (!post) {
            throw new ApiError(404, 'no such post');
        }
        return post;
    }

    function commentByNo(no) {
        const comment = state.comments.find(c => c.no === String(no));
        if (!comment) {
            throw new ApiError(404, 'no such comment');
        }
        return comment;
    }

    /** The post's author, its author's managers and admins manage it. */
    function manages(post, me) {
        const owner = userByNo(post.user_no) || {};
        return !!me && (me.no === post.user_no || me.role === 'admin' || (owner.managers || []).includes(me.no));
    }

    /** A comment as GHttpClientResponseParser.parseCommentData reads it. */
    function commentJson(c) {
        const user = userByNo(c.user_no) || {};
        return {
            no: c.no, post_no: c.post_no, user_no: c.user_no, user_nickname: user.nickname || '',
            user_profile_image_url: user.profile_image_url || '', comment: c.comment,
            created: new Date(c.created_time * 1000).toISOString().slice(0, 19).replace('T', ' '), created_time: c.created_time,
        };
    }

    function removeComment(comment) {
        state.comments.splice(state.comments.indexOf(comment), 1);
        const post = state.posts.find(x => x.no === comment.post_no);
        if (post) {
            post.comment_cnt = Math.max(0, (post.comment_cnt || 0) - 1);
        }
        return {comment_no: comment.no};
    }

    return {
        // VHttpClientUsage.getVideoInfo: each opening counts a view.
        '/api/post/info': (p, me) => {
            const post = postByNo(p.post_no);
            post.view_cnt = (post.view_cnt || 0) + 1;
            return {post: postJson(post, me)};
        },
        // VHttpClientUsage.postLike(true): 301 when the user already likes the post.
        '/api/post/like': (p, me) => {
            const user = requireUser(me);
            const post = postByNo(p.post_no);
            post.liked_by = post.liked_by || [];
            if (post.liked_by.includes(user.no)) {
                throw new ApiError(301, 'already liked');
            }
            post.liked_by.push(user.no);
            post.like_cnt = (post.like_cnt || 0) + 1;
            return {post_no: post.no, like_cnt: post.like_cnt, is_liked: true};
        },
        // VHttpClientUsage.postLike(false)
        '/api/post/unlike': (p, me) => {
            const user = requireUser(me);
            const post = postByNo(p.post_no);
            const i = (post.liked_by || []).indexOf(user.no);
            if (i < 0) {
                throw new ApiError(400, 'not liked');
            }
            post.liked_by.splice(i, 1);
            post.like_cnt = Math.max(0, (post.like_cnt || 0) - 1);
            return {post_no: post.no, like_cnt: post.like_cnt, is_liked: false};
        },
        // VHttpClientUsage.postWatchPlayTime
        '/api/watch/set_time': (p) => {
            const post = postByNo(p.post_no);
            const entry = {user_no: p.user_no || '', post_no: post.no, type: p.type || '', sec: toInt(p.sec, 0)};
            state.watch_times.push(entry);
            return entry;
        },
        // VHttpClientUsage.getCommentList (order_col "no", order_type "desc" from VideoInfoFragment)
        '/api/post/comment_list': (p) => {
            const post = postByNo(p.post_no);
            const keys = {no: c => toInt(c.no, 0), mod_date: c => c.created_time, created: c => c.created_time};
            const ordered = orderBy(state.comments.filter(c => c.post_no === post.no), p.order_col || 'no', p.order_type, keys);
            return {comments: paginate(ordered, p.page_no, p.row_count, 20).map(commentJson), comment_cnt: String(post.comment_cnt || 0)};
        },
        // VHttpClientUsage.postCommentWrite (to_json_str: the mentioned users, kept with the comment)
        '/api/post/do_comment': (p, me) => {
            const user = requireUser(me);
            const post = postByNo(p.post_no);
            if (!p.comment || !p.comment.trim()) {
                throw new ApiError(400, 'comment is empty');
            }
            const no = String(state.comments.reduce((max, c) => Math.max(max, toInt(c.no, 0)), 9000) + 1);
            const comment = {no, post_no: post.no, user_no: user.no, comment: p.comment, to_json_str: p.to_json_str || '', created_time: nowSec()};
            state.comments.push(comment);
            post.comment_cnt = (post.comment_cnt || 0) + 1;
            return {comment: commentJson(comment)};
        },
        // VHttpClientUsage.deleteComment: the comment's author only.
        '/api/post/delete_comment': (p, me) => {
            const user = requireUser(me);
            const comment = commentByNo(p.comment_no);
            if (comment.user_no !== user.no) {
                throw new ApiError(401, 'not your comment');
            }
            return removeComment(comment);
        },
        // VHttpClientUsage.deleteVideoCommentForce: whoever manages the post.
        '/api/post/force_delete_comment': (p, me) => {
            const user = requireUser(me);
            const comment = commentByNo(p.comment_no);
            if (!manages(postByNo(comment.post_no), user)) {
                throw new ApiError(401, 'not a manager of this post');
            }
            return removeComment(comment);
        },
        // VHttpClientUsage.updateVideoInfo: the author only.
        '/api/post/edit': (p, me) => {
            const user = requireUser(me);
            const post = postByNo(p.post_no);
            if (post.user_no !== user.no) {
                throw new ApiError(401, 'not your post');
            }
            if (p.subject !== undefined) {
                post.subject = p.subject;
            }
            if (p.content !== undefined) {
                post.content = p.content;
            }
            return {post: postJson(post, user)};
        },
        // VHttpClientUsage.getNewReportCategory
        '/api/report/get_report_category': () => ({report_category: REPORT_CATEGORIES}),
        // VHttpClientUsage.postReport
        '/api/report': (p, me) => {
            const user = requireUser(me);
            let info;
            try {
                info = JSON.parse(p.report_info || '');
            } catch (e) {
                throw new ApiError(400, 'report_info is not JSON');
            }
            const report = Object.assign({no: String(state.reports.length + 1), by: user.no, created_time: nowSec()}, info);
            state.reports.push(report);
            return {report_no: report.no};
        },
        // VHttpClientUsage.YouTubeSubscription, YouTubeVideoLike: the events are counted per post.
        '/api/post/yt_subscribe': (p, me) => {
            const user = requireUser(me);
            const post = postByNo(p.post_no);
            post.yt_subscribed_by = Array.from(new Set((post.yt_subscribed_by || []).concat(user.no)));
            return {post_no: post.no, yt_subscribe_cnt: post.yt_subscribed_by.length};
        },
        '/api/post/yt_like': (p, me) => {
            const user = requireUser(me);
            const post = postByNo(p.post_no);
            post.yt_liked_by = Array.from(new Set((post.yt_liked_by || []).concat(user.no)));
            return {post_no: post.no, yt_like_cnt: post.yt_liked_by.length};
        },
        // VHttpClientUsage.checkManager
        '/api/post/chk_manage': (p, me) => ({manage: manages(postByNo(p.post_no), me)}),
    };
};
