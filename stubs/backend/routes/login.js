// Log in and log out on the backend stand-in: the Firebase sign-in (Google or Twitch), the
// Firebase custom tokens the app signs in with, the session's end, and the ad profile (gender,
// birth year, region) with its privacy text. A sign-in finds the user by service and Firebase uid,
// account id or e-mail, or makes a new one, and issues a new session key: requests carrying an
// older key get 403 (server.js).
'use strict';

const crypto = require('crypto');

const hex = bytes => crypto.randomBytes(bytes).toString('hex');
const base64url = json => Buffer.from(JSON.stringify(json), 'utf8').toString('base64url');

module.exports = api => {
    const {state, ApiError, requireUser, withoutSession, nowSec} = api;

    /** The user of a service signing in, by Firebase uid, the service's account id or e-mail. */
    function findUser(p) {
        // A Twitch id the page could not read arrives as "0": it names no account.
        const id = p.id && p.id !== '0' ? p.id : '';
        return state.users.find(u => u.service === p.service
            && ((p.uid && u.uid === p.uid) || (id && u.service_id === id) || (p.email && u.email === p.email))) || null;
    }

    /** A new user of the service, named as the sign-in names the account. */
    function newUser(p) {
        const no = String(state.users.reduce((max, u) => Math.max(max, parseInt(u.no, 10) || 0), 1000) + 1);
        const user = {
            no, id: p.service.charAt(0) + '-' + hex(4), nickname: p.name || (p.email || '').split('@')[0] || 'user' + no,
            email: p.email || '', profile_image_url: p.profile_image || '', channel_image_url: '',
            level: '1', color: '', description: '', rating: '', rating_image: '', role: '',
            birthday: '', sex: '', area: '', following: [], candy: {purchased_amt: 0, received_amt: 0}, jelly: 0,
            hour_point: 0, before_ranking: 0, uppopular: 0, top1_all_cnt: 0, top2_all_cnt: 0, top3_all_cnt: 0, etc_data: {},
            service: p.service, service_id: p.id && p.id !== '0' ? p.id : '', uid: p.uid || '',
        };
        state.users.push(user);
        return user;
    }

    return {
        // VHttpClientUsage.postSignIn (LoginActivity, TwitchLoginWebViewActivity)
        '/sign/firebase_auth': withoutSession((p) => {
            if (!p.service || !(p.uid || p.email)) {
                throw new ApiError(400, 'service and uid or email are required');
            }
            const user = findUser(p) || newUser(p);
            user.uid = p.uid || user.uid;
            user.service_id = user.service_id || (p.id && p.id !== '0' ? p.id : '');
            user.email = user.email || p.email || '';
            user.fcm = p.fcm || '';
            user.email_auth = p.email_auth === 'true';
            if (p.service === 'twitch') {
                user.twitch = Object.assign({stream_key: '', stream_url: '', stream_url2: '', created: new Date().toISOString().slice(0, 19).replace('T', ' ')},
                    user.twitch, {twitch_id: user.service_id, display_name: p.name || user.nickname, real_name: p.real_name || '',
                        email: p.email || user.email, token: p.token || ''});
            }
            user.key = 'sess-' + user.no + '-' + hex(4);
            return {
                key: user.key, id: user.id, nickname: user.nickname, profile_image_url: user.profile_image_url || '',
                no: user.no, level: user.level || '1', email: user.email, service: user.service,
                admin: user.role === 'admin' ? 'Y' : 'N',
            };
        }),
        // VHttpClientUsage.getCustomToken: a Firebase custom token (a JWT naming the uid; unsigned,
        // as only Firebase's servers could check a signature).
        '/api/user/custom_token': withoutSession((p) => {
            if (!p.uid) {
                throw new ApiError(400, 'uid is required');
            }
            const iat = nowSec();
            return {custom_token: base64url({alg: 'none', typ: 'JWT'}) + '.'
                + base64url({uid: p.uid, iat, exp: iat + 3600,
                    aud: 'https://identitytoolkit.googleapis.com/google.identity.identitytoolkit.v1.IdentityToolkit'}) + '.'};
        }),
        // VHttpClientUsage.logOut: the session ends.
        '/api/user/logout': (p, me) => {
            delete requireUser(me).key;
            return {};
        },
        // VHttpClientUsage.privacyPolicy (InputPrivacyActivity)
        '/member/privacy_view/json': () => ({content: state.privacy_policy || ''}),
        // VHttpClientUsage.termsUpdate (InputPrivacyActivity): the ad profile; /api/user/info then
        // answers is_plus_data Y with it.
        '/member/terms_update': (p, me) => {
            const user = requireUser(me);
            const sex = {male: 'm', female: 'f'}[p.sex];
            if (p.user_no && p.user_no !== user.no) {
                throw new ApiError(400, 'not your account');
            }
            if (!/^\d{4}-\d{2}-\d{2}$/.test(p.birthday || '') || !sex || !p.area) {
                throw new ApiError(400, 'birthday (YYYY-MM-DD), sex (male/female) and area are required');
            }
            Object.assign(user, {birthday: p.birthday, sex, area: p.area});
            return {birthday: user.birthday, sex: user.sex, area: user.area};
        },
        // VHttpClientUsage.getTwitchChannelInfo: the signed-in user's Twitch account.
        '/api/user/get_twitch_info': (p, me) => {
            const user = requireUser(me);
            if (p.user_no && p.user_no !== user.no) {
                throw new ApiError(400, 'not your account');
            }
            if (!user.twitch) {
                throw new ApiError(404, 'no twitch account');
            }
            const t = user.twitch;
            return {
                user_no: user.no, twitch_id: t.twitch_id, display_name: t.display_name, email: t.email || '',
                stream_key: t.stream_key || '', stream_url: t.stream_url || '', stream_url2: t.stream_url2 || '', created: t.created || '',
            };
        },
    };
};
