// Profiles, follows, badges, profile edits and the timeline on the backend
// stand-in: follow/unfollow (the follower side is counted from the following lists, so both
// sides' counts change), the profile's nickname, SNS, chat greetings, channel description, colour
// and pictures (multipart: the file's name is kept and a URL stored), the candy donors, fan club
// and badge info, and the timeline ("pulse"): posts and discussions, with discussion replies and
// likes, and the users a viewer hid from it.
'use strict';

module.exports = api => {
    const {state, ApiError, toInt, nowSec, paginate, userByNo, requireUser, userJson} = api;
    state.discussions = state.discussions || [];
    const SNS = ['facebook', 'band', 'kakaotalk', 'instagram'];

    /** "3 min ago" style text of a time in seconds. */
    function createdText(sec) {
        const ago = Math.max(0, nowSec() - (sec || 0));
        if (ago < 60) {
            return 'just now';
        }
        if (ago < 3600) {
            return Math.floor(ago / 60) + ' min ago';
        }
        return ago < 86400 ? Math.floor(ago / 3600) + ' h ago' : Math.floor(ago / 86400) + ' d ago';
    }

    const nextNo = list => String(list.reduce((max, x) => Math.max(max, toInt(x.no, 0)), 0) + 1);

    function otherUser(p, me) {
        const u = userByNo(p.user_no);
        if (!u) {
            throw new ApiError(404, 'no such user');
        }
        if (u.no === me.no) {
            throw new ApiError(400, 'that is you');
        }
        return u;
    }

    function discussionByNo(no) {
        const d = state.discussions.find(x => x.no === String(no) && !x.deleted);
        if (!d) {
            throw new ApiError(404, 'no such discussion');
        }
        return d;
    }

    /** A reply as ParseUtil.getReplyItem reads it. */
    function replyJson(r) {
        const user = userByNo(r.user_no) || {};
        const to = r.to_user_no ? userByNo(r.to_user_no) || {} : {};
        return {
            no: r.no, discussion_no: r.discussion_no, user_no: r.user_no, user_nickname: user.nickname || '',
            user_profile_image_url: user.profile_image_url || '', reply: r.reply, to_user_nickname: r.to_nickname || to.nickname || '',
            created_text: createdText(r.created_time),
        };
    }

    /** A timeline entry as ParseUtil.getTimeline reads it: a discussion or a post. */
    function pulseJson(e) {
        const user = userByNo(e.user_no) || {};
        const common = {user_no: e.user_no, nickname: user.nickname || '', profile_image_url: user.profile_image_url || '',
            like_cnt: String(e.like_cnt || 0), view_cnt: String(e.view_cnt || 0), created_text: createdText(e.created_time),
            state: e.state || ''};
        if (e.discussion) {
            return Object.assign(common, {type: 'discussion', discussion_no: e.no, subject: e.subject, content: e.content,
                yt_id: e.yt_id || '', reply_cnt: String(e.replys.filter(r => !r.deleted).length),
                replys: e.replys.filter(r => !r.deleted).map(replyJson),
                attachments: (e.attachments || []).map(name => ({file_url: 'http://images.service.example/discussion/' + name}))});
        }
        return Object.assign(common, {type: 'post', no: e.no, content: e.subject || e.content || '', thumb_url: e.thumb_url || '',
            video_url: e.video_url || '', live_type: e.live_type || 'youtube', yt_id: e.video_yt_id || ''});
    }

    return {
        // VHttpClientUsage.postFollow
        '/api/user/follow': (p, me) => {
            const user = requireUser(me);
            const target = otherUser(p, user);
            user.following = user.following || [];
            if (!user.following.includes(target.no)) {
                user.following.push(target.no);
            }
            return userJson(target, user);
        },
        '/api/user/unfollow': (p, me) => {
            const user = requireUser(me);
            const target = otherUser(p, user);
            user.following = (user.following || []).filter(no => no !== target.no);
            return userJson(target, user);
        },
        // postProfileEdit (nickname, SNS links; "delete" names links to drop), postBroadGreetingEditComment
        '/api/user/edit': (p, me) => {
            const user = requireUser(me);
            if (p.user_nickname !== undefined) {
                const nickname = p.user_nickname.trim();
                if (!nickname) {
                    throw new ApiError(400, 'nickname is required');
                }
                if (state.users.some(u => u !== user && u.nickname.toLowerCase() === nickname.toLowerCase())) {
                    throw new ApiError(409, 'nickname already in use');
                }
                user.nickname = nickname;
            }
            user.sns = Object.assign({}, user.sns);
            SNS.filter(name => p['sns_' + name] !== undefined).forEach(name => user.sns[name] = p['sns_' + name]);
            (p.delete || '').split(',').forEach(name => delete user.sns[name.trim()]);
            user.etc_data = Object.assign({}, user.etc_data);
            ['chat_intro', 'chat_end_msg'].filter(name => p[name] !== undefined).forEach(name => user.etc_data[name] = p[name]);
            return Object.assign(userJson(user, user), {sns: user.sns});
        },
        // postProfileEditComment
        '/api/user/edit_channel': (p, me) => {
            const user = requireUser(me);
            user.description = p.description || '';
            return userJson(user, user);
        },
        // postProfileEditColor
        '/api/user/set_user_color': (p, me) => {
            const user = requireUser(me);
            user.color = p.color || '';
            return userJson(user, user);
        },
        // postProfileEditUserThumb, postProfileEditBg (multipart: the param holds the file's name)
        '/api/user/pic': (p, me) => {
            const user = requireUser(me);
            if (!p.user_pic) {
                throw new ApiError(400, 'user_pic is required');
            }
            user.profile_image_url = 'http://images.service.example/users/' + user.no + '/' + p.user_pic;
            return {profile_image_url: user.profile_image_url};
        },
        '/api/user/channel_pic': (p, me) => {
            const user = requireUser(me);
            if (!p.channel_pic) {
                throw new ApiError(400, 'channel_pic is required');
            }
            user.channel_image_url = 'http://images.service.example/channels/' + user.no + '/' + p.channel_pic;
            return {channel_image_url: user.channel_image_url};
        },
        // getDonatedUserList: who gave recv_user_no the most candy, most first.
        '/api/user/candy_user_list': (p, me) => {
            const totals = new Map();
            (state.candy_gifts || []).filter(g => g.to_user_no === String(p.recv_user_no))
                .forEach(g => totals.set(g.from_user_no, (totals.get(g.from_user_no) || 0) + g.amount));
            const donors = [...totals.entries()].sort((a, b) => b[1] - a[1])
                .map(([no, amt]) => userByNo(no) && Object.assign(userJson(userByNo(no), me), {candy_amt: String(amt)})).filter(Boolean);
            return {users: paginate(donors, p.page_no, p.row_count, 10)};
        },
        // getFanClubInfoInProfile
        '/api/fan_clubs/user_fc_info': (p, me) => {
            const fc = (userByNo(p.user_no) || {}).fan_club;
            if (!fc) {
                return {is_fan_club: false, is_fan_club_member: false};
            }
            return {is_fan_club: true, is_fan_club_member: !!me && (fc.members || []).includes(me.no),
                fan_club_name: fc.name, badge_url: fc.badge_url || '', fan_club_url: fc.url || ''};
        },
        // getRewardPointInfo
        '/api/candy/info': (p, me) => {
            const candy = Object.assign({purchased_amt: 0, received_amt: 0}, requireUser(me).candy);
            // The candy received from viewers is what can be exchanged.
            return {candy: Object.assign(candy, {possible_candy: candy.received_amt})};
        },
        // getJellyInfo
        '/api/user_point/index': (p, me) => ({user_point: String(requireUser(me).jelly || 0)}),
        // getTimeline: the entries of user_no (else everyone's), newest first, less the users the
        // viewer hid. Entries written in the same second keep the later one first.
        '/api/pulse': (p, me) => {
            const hidden = (me && me.pulse_ban) || [];
            const entries = state.posts.map(post => post)
                .concat(state.discussions.filter(d => !d.deleted).map(d => Object.assign({discussion: true}, d)))
                .filter(e => (!p.user_no || e.user_no === p.user_no) && !hidden.includes(e.user_no))
                .reverse().sort((a, b) => (b.created_time || 0) - (a.created_time || 0));
            return {pulse: paginate(entries, p.page_no, p.row_count, 20).map(pulseJson)};
        },
        // postDiscussion (the timeline's writer and the boards'; attachments arrive as file names)
        '/api/discussion/write': (p, me) => {
            const user = requireUser(me);
            if (!(p.content || '').trim() && !(p.subject || '').trim()) {
                throw new ApiError(400, 'content is required');
            }
            const d = {no: nextNo(state.discussions), bbs_no: p.bbs_no || '', game_id: p.game_id || '', category_no: p.category_no || '',
                yt_id: p.yt_id || '', subject: p.subject || '', content: p.content || '', user_no: user.no, created_time: nowSec(),
                like_cnt: 0, liked_by: [], view_cnt: 0, replys: [],
                attachments: Object.keys(p).filter(k => /^(discussion_file|file|attach)/.test(k)).map(k => p[k])};
            state.discussions.push(d);
            return {discussion_no: d.no};
        },
        // postDiscussionLike: a second like from the same user takes it back.
        '/api/discussion/like': (p, me) => {
            const user = requireUser(me);
            const d = discussionByNo(p.discussion_no);
            d.liked_by = d.liked_by.includes(user.no) ? d.liked_by.filter(no => no !== user.no) : d.liked_by.concat(user.no);
            d.like_cnt = d.liked_by.length;
            return {like_cnt: String(d.like_cnt), is_liked: d.liked_by.includes(user.no)};
        },
        // postDiscussionReply, sendReply (to_json_str: [{user_no: nickname}] when replying to someone)
        '/api/discussion/do_reply': (p, me) => {
            const user = requireUser(me);
            const d = discussionByNo(p.discussion_no);
            if (!(p.reply || '').trim()) {
                throw new ApiError(400, 'reply is required');
            }
            let toNo = '';
            let toNickname = '';
            if (p.to_json_str) {
                const to = (JSON.parse(p.to_json_str) || [])[0] || {};
                toNo = Object.keys(to)[0] || '';
                toNickname = to[toNo] || '';
            }
            const r = {no: String(state.discussions.reduce((n, x) => n + x.replys.length, 0) + 1), discussion_no: d.no,
                user_no: user.no, reply: p.reply, to_user_no: toNo, to_nickname: toNickname, created_time: nowSec()};
            d.replys.push(r);
            return replyJson(r);
        },
        // requestTimelineDelete: the writer's own discussion.
        '/api/discussion/delete_discussion': (p, me) => {
            const user = requireUser(me);
            const d = discussionByNo(p.discussion_no);
            if (d.user_no !== user.no) {
                throw new ApiError(400, 'not your discussion');
            }
            d.deleted = true;
            return {};
        },
        // requestTimelineNoShow: ban_user_no's entries leave the viewer's timeline.
        '/api/pulse/ban': (p, me) => {
            const user = requireUser(me);
            if (!userByNo(p.ban_user_no)) {
                throw new ApiError(404, 'no such user');
            }
            user.pulse_ban = (user.pulse_ban || []).filter(no => no !== p.ban_user_no).concat(p.ban_user_no);
            return {};
        },
        // addManager / cancelManager: user_no becomes (role "manager") or stops being one of the
        // signed-in streamer's managers, who moderate the streamer's posts and chat rooms.
        '/api/user/role': (p, me) => {
            const user = requireUser(me);
            const target = userByNo(p.user_no);
            if (!target) {
                throw new ApiError(404, 'no such user');
            }
            user.managers = (user.managers || []).filter(no => no !== target.no);
            if (p.role === 'manager') {
                user.managers.push(target.no);
            }
            return {user_no: target.no, role: p.role || ''};
        },
    };
};
