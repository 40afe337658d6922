// A live broadcast on the backend stand-in: the broadcast's transitions (live/transit_live:
// "start" hands out the broadcast key and the chat room's address, "stop" takes the post off
// air), its keepalive (r/broad_keepalive: a broadcast whose post is off air or ended is answered
// 801, which ends it in the app; the first keepalive goes out with the post's write, so one that
// comes before the post is answered as alive), the post's end (post/end_send), the thumbnail trigger
// (r/make_thum), the user's YouTube description (user/yt_description), the chat bot's commands
// (xsplit/chat_command) and the paid advanced settings' state (yt_tw_pem: not paid unless a test
// sets state.advanced[user_no] to a future expiry, in seconds). The live post itself is written by
// post/write (routes/record.js).
'use strict';

module.exports = api => {
    const {state, ApiError, toInt, nowSec, requireUser} = api;
    state.advanced = state.advanced || {};
    state.chatCommands = state.chatCommands || [];

    const livePost = (field, value) => state.posts.find(p => p.type === 'live' && value && String(p[field]) === String(value));

    return {
        '/api/live/transit_live': (p, me) => {
            requireUser(me);
            const post = livePost('broad_yt_id', p.broad_yt_id);
            if (p.status === 'start') {
                const key = p.broad_key || 'bk-' + me.no + '-' + nowSec();
                if (post) {
                    Object.assign(post, {broad_key: key, on_air: true});
                }
                return {status: 'start', broad_key: key, chat_host: '127.0.0.1', chat_port: String(api.port())};
            }
            if (p.status === 'stop') {
                if (post) {
                    post.on_air = false;
                }
                return {status: 'stop'};
            }
            throw new ApiError(400, 'unknown status');
        },
        '/api/r/broad_keepalive': p => {
            const post = state.posts.find(x => p.broad_yt_id && String(x.broad_yt_id) === String(p.broad_yt_id));
            if (post && (post.type !== 'live' || !post.on_air)) {
                throw new ApiError(801, 'The broadcast has ended.');
            }
            if (post) {
                post.keepalive_time = nowSec();
            }
            return {broad_yt_id: p.broad_yt_id};
        },
        '/api/post/end_send': (p, me) => {
            requireUser(me);
            const post = livePost('no', p.post_no);
            if (!post || String(post.user_no) !== String(me.no)) {
                throw new ApiError(404, 'no such live post');
            }
            Object.assign(post, {on_air: false, ended: true, end_time: nowSec(), type: 'vod'});
            if (p.raid_no) {
                post.raid = {no: p.raid_no, user_count: toInt(p.raid_user_count, 0)};
            }
            return {post_no: post.no};
        },
        '/api/r/make_thum': p => {
            const post = state.posts.find(x => String(x.no) === String(p.post_no));
            if (!post) {
                throw new ApiError(404, 'no such post');
            }
            post.thumb_made = nowSec();
            return {post_no: post.no};
        },
        '/api/user/yt_description': (p, me) => {
            const user = me || requireUser(me);
            return {description: user.yt_description || ''};
        },
        '/api/xsplit/chat_command': (p, me) => {
            requireUser(me);
            state.chatCommands.push({cmd: p.cmd, cuseno: p.cuseno, post_no: p.post_no, user_no: me.no});
            return {cmd: p.cmd};
        },
        '/api/yt_tw_pem': p => {
            const expiry = toInt(state.advanced[p.user_no], 0);
            if (expiry <= nowSec()) {
                return {is_pem: 'N'};
            }
            const d = new Date(expiry * 1000), two = n => String(n).padStart(2, '0');
            return {is_pem: 'Y', expire_date: `${d.getFullYear()}-${two(d.getMonth() + 1)}-${two(d.getDate())} `
                + `${two(d.getHours())}:${two(d.getMinutes())}:${two(d.getSeconds())}`};
        },
    };
};
