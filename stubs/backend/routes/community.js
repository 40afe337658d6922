// The community boards on the backend stand-in: boards ("bbs") with their categories, and
// the posts ("discussions", shared with routes/profile.js, which takes writes, likes, replies and
// the writer's delete) listed per board, opened with their pictures, edited, and their replies
// listed and deleted; an admin may delete anyone's post or reply.
'use strict';

module.exports = api => {
    const {state, ApiError, toInt, nowSec, paginate, userByNo, requireUser} = api;
    state.discussions = state.discussions || [];
    state.bbs = state.bbs || [];

    const nextNo = list => String(list.reduce((max, x) => Math.max(max, toInt(x.no, 0)), 0) + 1);
    const isAdmin = user => user.role === 'admin';

    function bbsByNo(no) {
        const b = state.bbs.find(x => x.no === String(no) && !x.deleted);
        if (!b) {
            throw new ApiError(404, 'no such board');
        }
        return b;
    }

    /** The board's owner (or an admin) only. */
    function ownBbs(p, me) {
        const user = requireUser(me);
        const b = bbsByNo(p.bbs_no);
        if (b.user_no !== user.no && !isAdmin(user)) {
            throw new ApiError(400, 'not your board');
        }
        return b;
    }

    function discussionByNo(no) {
        const d = state.discussions.find(x => x.no === String(no) && !x.deleted);
        if (!d) {
            throw new ApiError(404, 'no such discussion');
        }
        return d;
    }

    function replyByNo(no) {
        for (const d of state.discussions.filter(x => !x.deleted)) {
            const r = d.replys.find(x => x.no === String(no) && !x.deleted);
            if (r) {
                return {d, r};
            }
        }
        throw new ApiError(404, 'no such reply');
    }

    const bbsJson = (b, me) => ({no: b.no, type: b.type, name: b.name, game_id: b.game_id || '', user_no: b.user_no,
        deletable: me && (me.no === b.user_no || isAdmin(me)) ? 'Y' : 'N', created: String(b.created_time)});

    /** A post as GHttpClientResponseParser.parseDiscussionData reads it. */
    function discussionJson(d, me) {
        const user = userByNo(d.user_no) || {};
        const category = ((state.bbs.find(b => b.no === d.bbs_no) || {}).categories || []).find(c => c.no === d.category_no);
        return {
            no: d.no, bbs_no: d.bbs_no, category_no: d.category_no, category_name: category ? category.name : '',
            user_no: d.user_no, user_nickname: user.nickname || '', user_profile_image_url: user.profile_image_url || '',
            subject: d.subject, content: d.content, view_cnt: d.view_cnt || 0, reply_cnt: d.replys.filter(r => !r.deleted).length,
            like_cnt: d.like_cnt || 0, game_id: d.game_id, yt_id: d.yt_id || '', owner: me && me.no === d.user_no ? 'Y' : 'N',
            share_url: 'http://www.service.example/discussion/' + d.no, created_time: d.created_time,
            updated_time: d.updated_time || d.created_time,
            attachments: (d.attachments || []).map((name, i) => ({no: String(i + 1), discussion_no: d.no, file_name: name,
                file_url: 'http://images.service.example/discussion/' + name, type: 'PIC'})),
        };
    }

    /** A reply as GHttpClientResponseParser.parseDiscussionReplyData reads it. */
    function replyJson(r) {
        const user = userByNo(r.user_no) || {};
        return {no: r.no, discussion_no: r.discussion_no, user_no: r.user_no, user_nickname: user.nickname || '',
            user_profile_image_url: user.profile_image_url || '', reply: r.reply, created_time: r.created_time};
    }

    /** Newest first unless order_type is "asc" (order_col "no" is the only order the app asks). */
    const ordered = (list, p) => list.slice().sort((a, b) => (toInt(a.no, 0) - toInt(b.no, 0)) * (p.order_type === 'asc' ? 1 : -1));

    return {
        // postBbs
        '/api/bbs/create': (p, me) => {
            const user = requireUser(me);
            if (!(p.name || '').trim()) {
                throw new ApiError(400, 'name is required');
            }
            const b = {no: nextNo(state.bbs), type: 'user', name: p.name.trim(), user_no: user.no, categories: [], created_time: nowSec()};
            state.bbs.push(b);
            return {bbs: bbsJson(b, user)};
        },
        // getGameBbsList
        '/api/bbs/list/game/': (p, me) => ({bbs: state.bbs.filter(b => !b.deleted && b.game_id === p.game_id).map(b => bbsJson(b, me))}),
        // updateBbs
        '/api/bbs/edit': (p, me) => {
            const b = ownBbs(p, me);
            if (!(p.name || '').trim()) {
                throw new ApiError(400, 'name is required');
            }
            b.name = p.name.trim();
            return {bbs: bbsJson(b, me)};
        },
        // deleteBbs
        '/api/bbs/delete': (p, me) => {
            ownBbs(p, me).deleted = true;
            return {};
        },
        // getBbsCategoryList
        '/api/bbs/category_list': (p) => ({categories: bbsByNo(p.bbs_no).categories.map(c => ({no: c.no, bbs_no: p.bbs_no, name: c.name}))}),
        // postBbsCategory
        '/api/bbs/create_category': (p, me) => {
            const b = ownBbs(p, me);
            if (!(p.category_name || '').trim()) {
                throw new ApiError(400, 'category_name is required');
            }
            const c = {no: nextNo(b.categories), name: p.category_name};
            b.categories.push(c);
            return {category: {no: c.no, bbs_no: b.no, name: c.name}};
        },
        // deleteBbsCategory
        '/api/bbs/delete_category': (p, me) => {
            const b = ownBbs(p, me);
            b.categories = b.categories.filter(c => c.no !== p.category_no);
            return {};
        },
        // getDiscussionList: a board's posts (or a user's, a category's, a game's, or those with keyword)
        '/api/discussion/list': (p, me) => {
            const list = state.discussions.filter(d => !d.deleted
                && (!p.bbs_no || d.bbs_no === p.bbs_no) && (!p.user_no || d.user_no === p.user_no)
                && (!p.category_no || d.category_no === p.category_no) && (!p.game_id || d.game_id === p.game_id)
                && (!p.keyword || (d.subject + ' ' + d.content).includes(p.keyword)));
            return {discussions: paginate(ordered(list, p), p.page_no, p.row_count, 20).map(d => discussionJson(d, me))};
        },
        // getDiscussionInfo: each opening counts a view, unless only_info asks for the data alone
        '/api/discussion/info': (p, me) => {
            const d = discussionByNo(p.discussion_no);
            if (p.only_info !== 'Y') {
                d.view_cnt = (d.view_cnt || 0) + 1;
            }
            return {discussion: discussionJson(d, me)};
        },
        // updateDiscussion: the writer's own post
        '/api/discussion/edit': (p, me) => {
            const user = requireUser(me);
            const d = discussionByNo(p.discussion_no);
            if (d.user_no !== user.no) {
                throw new ApiError(400, 'not your discussion');
            }
            if (!(p.content || '').trim() && !(p.subject || '').trim()) {
                throw new ApiError(400, 'content is required');
            }
            Object.assign(d, {subject: p.subject || '', content: p.content || '', category_no: p.category_no || '', updated_time: nowSec()});
            return {discussion: discussionJson(d, user)};
        },
        // deleteDiscussionForce: an admin's delete of anyone's post
        '/api/discussion/force_delete_discussion': (p, me) => {
            if (!isAdmin(requireUser(me))) {
                throw new ApiError(400, 'admins only');
            }
            discussionByNo(p.discussion_no).deleted = true;
            return {};
        },
        // getDiscussionReplyList
        '/api/discussion/reply_list': (p) => {
            const d = discussionByNo(p.discussion_no);
            return {replies: paginate(ordered(d.replys.filter(r => !r.deleted), p), p.page_no, p.row_count, 20).map(replyJson)};
        },
        // deleteDiscussionReply: the reply's writer
        '/api/discussion/delete_reply': (p, me) => {
            const user = requireUser(me);
            const {r} = replyByNo(p.reply_no);
            if (r.user_no !== user.no) {
                throw new ApiError(400, 'not your reply');
            }
            r.deleted = true;
            return {};
        },
        // deleteDiscussionReplyForce: an admin's delete of anyone's reply
        '/api/discussion/force_delete_reply': (p, me) => {
            if (!isAdmin(requireUser(me))) {
                throw new ApiError(400, 'admins only');
            }
            replyByNo(p.reply_no).r.deleted = true;
            return {};
        },
    };
};
