// A recorded video uploaded from My recordings on the backend stand-in: post/write (the
// upload service's multipart form, net.GHttpClientUsage.uploadVideo) makes a VOD post of the
// signed-in user with the form's title, text, game and tags, and keeps the posted file's bytes
// (state.videos, by post number; the post tells the file's name and size). Without a file the
// post names the YouTube video the app uploaded there (video_yt_id, thumb_url). A live post
// (type "live", written when a broadcast goes on air) is answered as the post itself, with
// its number ("no") and the chat room's address (the chat stand-in on this server).
'use strict';

module.exports = api => {
    const {state, ApiError, toInt, nowSec, postJson, requireUser} = api;
    state.videos = state.videos || {};

    return {
        '/api/post/write': (p, me) => {
            requireUser(me);
            if (!p.subject) {
                throw new ApiError(400, 'subject is empty');
            }
            const file = (p.files || {}).post_video;
            const no = String(state.posts.reduce((max, post) => Math.max(max, toInt(post.no, 0)), 0) + 1);
            const post = {
                no, type: p.type || 'vod', oritype: p.type || 'vod', subject: p.subject, content: p.content || '',
                user_no: me.no, game_id: p.game_id || '', tags: p.tags || '', bbs_no: p.bbs_no || '',
                country: me.country || '', lang: me.lang || '', view_cnt: 0, like_cnt: 0, up: 0, comment_cnt: 0,
                liked_by: [], created_time: nowSec(), video_yt_id: p.video_yt_id || '', thumb_url: p.thumb_url || '',
                video_orientation: p.video_orientation || 'landscape',
                video_width: toInt(p.video_width, 0), video_height: toInt(p.video_height, 0),
                video_file: file ? p.post_video : p.video_file || '', video_size: file ? file.length : 0,
            };
            if (file) {
                state.videos[no] = file;
            }
            state.posts.push(post);
            if (post.type === 'live') {
                Object.assign(post, {live_type: p.live_type || '', broad_yt_id: p.video_yt_id || '', on_air: true,
                    chat_host: '127.0.0.1', chat_port: String(api.port()), keepalive_time: nowSec()});
                return Object.assign(postJson(post, me), {no});
            }
            return {post: postJson(post, me)};
        },
    };
};
