// Live chat on the backend stand-in: who is who in a post's chat room (the chat
// stand-in, stubs/chat/server.js, asks through api.chatHooks), candy gifts (balances moved, the
// gift shown in the streamer's live room), the kick / mute / black list of a room (a streamer's
// managers and the streamer moderate it), kept on the post (kicked, muted) and on its author
// (black), and told to the room; the emoji packs, and a user's black list and timeline ban list.
'use strict';

module.exports = api => {
    const {state, ApiError, toInt, nowSec, paginate, userByNo, userJson, requireUser} = api;
    const MUTE_SEC = 30 * 60;

    const postByNo = no => state.posts.find(x => x.no === String(no));
    const ownerOf = post => userByNo(post.user_no) || {};
    const manages = (post, me) => !!me && (me.no === post.user_no || me.role === 'admin'
        || (ownerOf(post).managers || []).includes(me.no));

    api.chatHooks = {
        userById: id => {
            const u = state.users.find(x => x.id === id);
            return u && {userno: u.no, usernick: u.nickname, thumburl: u.profile_image_url || '', badge: ''};
        },
        roleOf: (room, userno) => {
            const post = postByNo(room);
            if (post && post.user_no === userno) {
                return 'b';
            }
            return post && (ownerOf(post).managers || []).includes(userno) ? 'm' : 'g';
        },
        isKicked: (room, userno) => {
            const post = postByNo(room);
            return !!post && ((post.kicked || []).includes(userno) || (ownerOf(post).black || []).includes(userno));
        },
    };

    /** The emoji packs everyone has (the user's own fan pack: none here). */
    state.emojis = state.emojis || [{no: '1', title: 'Basic', img_url: 'http://images.example/emo/1.png',
        list: ['smile', 'cry', 'gg'].map((code, i) => ({no: String(i + 1), emo_no: '1', code: '(' + code + ')',
            img_url: 'http://images.example/emo/1/' + code + '.png'}))}];

    /** The users numbered in nos whose nickname holds keyword, one page of them. */
    const listOf = (nos, p, me) => paginate((nos || []).map(userByNo).filter(u => u && u.nickname.includes(p.keyword || ''))
        .map(u => userJson(u, me)), p.page_no, p.row_count, 20);

    const balance = u => (u.candy = u.candy || {purchased_amt: 0, received_amt: 0});

    return {
        // EmojiController.getEmojiList
        '/api/emo/index': () => ({basic: state.emojis}),
        // getFanEmojiList: the fan emojis of post_no's author (kept on the user as fan_emojis).
        '/api/emo/post_emo': (p) => {
            const post = postByNo(p.post_no);
            return {emo_list: (post && ownerOf(post).fan_emojis) || []};
        },
        // posRewardSend: amt candies to recv_user_no, shown in the receiver's live room.
        '/api/candy/new_send': (p, me) => {
            const user = requireUser(me);
            const to = userByNo(p.recv_user_no);
            const amt = toInt(p.amt, 0);
            if (!to || amt <= 0) {
                throw new ApiError(400, 'bad gift');
            }
            if (balance(user).purchased_amt < amt) {
                throw new ApiError(402, 'not enough candy');
            }
            balance(user).purchased_amt -= amt;
            balance(to).received_amt += amt;
            state.candy_gifts.push({from_user_no: user.no, to_user_no: to.no, amount: amt, time: nowSec()});
            const live = state.posts.find(x => x.type === 'live' && x.user_no === to.no);
            if (live && api.chat) {
                api.chat.item(live.no, 'candy', {userno: user.no, count: amt, candy_msg: p.candy_msg || '',
                    candy_voice: p.candy_voice || '', date: Date.now()});
            }
            return {candy: Object.assign({}, balance(user))};
        },
        // setKickMuteBlack: a manager of post_no kicks or mutes target_user_no there, or (un)blacks
        // them for all the author's posts.
        '/api/user/set_kick_muted_black': (p, me) => {
            const post = postByNo(p.post_no);
            const target = String(p.target_user_no || '');
            const owner = post ? ownerOf(post) : requireUser(me);
            if (post ? !manages(post, me) : owner !== me) {
                throw new ApiError(403, 'not a manager of this post');
            }
            if (p.black === 'Y' || p.black_remove === 'Y') {
                owner.black = (owner.black || []).filter(no => no !== target).concat(p.black === 'Y' ? [target] : []);
            }
            if (post && p.kick === 'Y') {
                post.kicked = (post.kicked || []).concat(target);
                api.chat.user(post.no, target, '+k');
            }
            if (post && p.muted === 'Y') {
                post.muted = Object.assign({}, post.muted, {[target]: nowSec() + MUTE_SEC});
                api.chat.user(post.no, target, '+s');
            }
            return {};
        },
        // getKickMuteBlack: target_user_no's standing in post_no's room.
        '/api/user/get_kick_muted_black': (p) => {
            const post = postByNo(p.post_no);
            if (!post) {
                throw new ApiError(404, 'no such post');
            }
            const target = String(p.target_user_no || '');
            return {kick: (post.kicked || []).includes(target), muted: ((post.muted || {})[target] || 0) > nowSec(),
                is_black_user: (ownerOf(post).black || []).includes(target)};
        },
        // ManagementFragment: the signed-in user's black list and timeline ban list, and their removal.
        '/api/pulse/ban_list': (p, me) => ({banlist: listOf(requireUser(me).pulse_ban, p, me)}),
        '/api/pulse/ban_del': (p, me) => {
            const user = requireUser(me);
            const gone = String(p.bans_no || '').split(',');
            user.pulse_ban = (user.pulse_ban || []).filter(no => !gone.includes(no));
            return {};
        },
    };
};
