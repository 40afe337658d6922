// Stand-in for the app's own backend (api.service.example and the service's other *.example
// hosts), a server that can't be had. It serves the endpoints the app calls on its start path
// (intro, banners, live count, post/game/user lists, login point) with in-memory state loaded from
// seed.json; changes made by a request apply to later requests. The app reaches it through
// VHttpClient, which swaps the scheme and host of each request for the test server URL.
//
//   node stubs/backend/server.js [--port N] [--seed FILE]     (port 0, the default, picks a free port)
//
// Answers have the app's form {"code":200,"message":"...","result":{...}}; code 403 means the
// session ended. Routing is on the path only; params come from the query string and the form body.
'use strict';

const http = require('http');
const fs = require('fs');
const path = require('path');

function option(name, fallback) {
    const i = process.argv.indexOf(name);
    return i > 0 && i + 1 < process.argv.length ? process.argv[i + 1] : fallback;
}

const PORT = parseInt(option('--port', '0'), 10) || 0;
const SEED = option('--seed', path.join(__dirname, 'seed.json'));
const state = JSON.parse(fs.readFileSync(SEED, 'utf8'));
state.devices = {};

// ---------------------------------------------------------------- answers and errors

class ApiError extends Error {
    constructor(code, message) {
        super(message);
        this.code = code;
    }
}

const toInt = (v, fallback) => (/^-?\d+$/.test(String(v)) ? parseInt(v, 10) : fallback);
const countText = n => Number(n || 0).toLocaleString('en-US');
const nowSec = () => Math.floor(Date.now() / 1000);

// ---------------------------------------------------------------- list helpers (any endpoint)

/**
 * Orders items by column `col`: keys[col] gives the sort key, else a numeric field of that name is
 * used; an unknown column keeps the given order. `type` "asc" sorts up, anything else down (the
 * app's default is "desc"). Ties keep the given order.
 */
function orderBy(items, col, type, keys) {
    const key = (keys && keys[col]) || (col && items.some(x => typeof x[col] === 'number') ? x => x[col] || 0 : null);
    if (!key) {
        return items.slice();
    }
    const dir = String(type).toLowerCase() === 'asc' ? 1 : -1;
    const cmp = (a, b) => (typeof a === 'string' || typeof b === 'string' ? String(a).localeCompare(String(b)) : a - b);
    return items.map((item, i) => [item, i, key(item)])
        .sort((a, b) => cmp(a[2], b[2]) * dir || a[1] - b[1])
        .map(e => e[0]);
}

/** The page `pageNo` (1-based; 0 or less counts as 1) of `rowCount` rows (else defaultRows). */
function paginate(items, pageNo, rowCount, defaultRows) {
    const rows = toInt(rowCount, 0) > 0 ? toInt(rowCount, 0) : defaultRows;
    const page = Math.max(1, toInt(pageNo, 1));
    return items.slice((page - 1) * rows, page * rows);
}

/** Keeps the items that pass every filter whose param is non-empty: filters[name](item, value). */
function applyFilters(items, filters, p) {
    const active = Object.keys(filters).filter(name => p[name] !== undefined && p[name] !== '');
    return items.filter(item => active.every(name => filters[name](item, String(p[name]))));
}

// ---------------------------------------------------------------- lookups

const userByNo = no => state.users.find(u => u.no === String(no));
const gameById = id => state.games.find(g => g.id === id);
const followers = u => state.users.filter(x => (x.following || []).includes(u.no));
const postsOf = u => state.posts.filter(p => p.user_no === u.no);
const sum = (list, field) => list.reduce((s, x) => s + (x[field] || 0), 0);

/** The signed-in user of a request (user_id + key, as VHttpClientUsage.request adds them), or null. */
function sessionUser(p) {
    if (!p.user_id || !p.key) {
        return null;
    }
    return state.users.find(u => u.id === p.user_id && u.key === p.key) || null;
}

// ---------------------------------------------------------------- JSON the app reads

/** A post as GHttpClientResponseParser.parseVideoData reads it. */
function postJson(post, me) {
    const user = userByNo(post.user_no) || {};
    const game = gameById(post.game_id) || {};
    const created = post.created_time || 0;
    return {
        no: post.no, type: post.type, oritype: post.oritype, live_type: post.live_type || 'youtube',
        bbs_no: post.bbs_no || '', subject: post.subject, content: post.content || '', lang: post.lang || '',
        tags: post.tags || '', video_url: post.video_url || '', thumb_url: post.thumb_url || '',
        video_yt_id: post.video_yt_id || '', embeddable: post.embeddable || 'Y',
        video_orientation: post.video_orientation || 'landscape', video_width: post.video_width || 0, video_height: post.video_height || 0,
        view_cnt: post.view_cnt || 0, like_cnt: post.like_cnt || 0, up: post.up || 0, hate_cnt: post.hate_cnt || 0,
        comment_cnt: String(post.comment_cnt || 0),
        user_no: post.user_no, user_nickname: user.nickname || '', user_profile_image_url: user.profile_image_url || '',
        user_color: user.color || '', user_rating_img: user.rating_image || '',
        game_id: post.game_id || '', game_name: game.name || post.game_data_name || '', game_thumb_url: game.thumb_url || '',
        created_time: created, updated: new Date(created * 1000).toISOString().slice(0, 19).replace('T', ' '),
        is_new: nowSec() - created < 24 * 3600 ? 'Y' : 'N',
        is_liked: !!me && (post.liked_by || []).includes(me.no),
        is_favorited: !!me && (post.liked_by || []).includes(me.no),
        is_follow: !!me && (me.following || []).includes(post.user_no),
        duration_txt: post.duration_txt || '', video_file: post.video_file || '', video_size: post.video_size || 0,
        chat_host: post.chat_host || '', chat_port: post.chat_port || '', chat_ver: post.chat_ver || 1,
        share_url: 'http://www.service.example/post/' + post.no,
        webview_url: 'http://www.service.example/player/' + post.no,
    };
}

/** A user as GHttpClientResponseParser.parseUserData reads it. */
function userJson(u, me) {
    const posts = postsOf(u);
    const live = posts.find(p => p.type === 'live');
    const json = {
        no: u.no, nickname: u.nickname, profile_image_url: u.profile_image_url || '', channel_image_url: u.channel_image_url || '',
        level: u.level || '1', color: u.color || '', description: u.description || '',
        // A user the viewer made a manager shows as one to the viewer.
        role: u.role || (!!me && (me.managers || []).includes(u.no) ? 'manager' : ''),
        rating: u.rating || '', rating_image: u.rating_image || '',
        like_cnt: String(sum(posts, 'like_cnt')), hate_cnt: '0', post_cnt: posts.length,
        follower_cnt: followers(u).length, following_cnt: (u.following || []).length,
        is_follow: !!me && (me.following || []).includes(u.no),
        living_post_no: live ? live.no : '',
        candy: u.candy || {purchased_amt: 0, received_amt: 0}, etc_data: u.etc_data || {},
        before_ranking: u.before_ranking || 0, uppopular: u.uppopular || 0,
        top1_all_cnt: String(u.top1_all_cnt || 0), top2_all_cnt: String(u.top2_all_cnt || 0), top3_all_cnt: String(u.top3_all_cnt || 0),
    };
    if (me && me.no === u.no) {
        Object.assign(json, {email: u.email || '', birthday: u.birthday || '', sex: u.sex || '', area: u.area || '',
            is_plus_data: u.birthday && u.sex && u.area ? 'Y' : 'N'});
    }
    return json;
}

/** A ranking row as ParseUtil.getRankData reads it (also shown by HeaderViewUserRecyclerViewAdapter). */
function rankJson(u, ranking) {
    const posts = postsOf(u);
    const live = posts.find(p => p.type === 'live');
    return {
        ranking: String(ranking), before_ranking: u.before_ranking || 0,
        uprank_count: String(u.before_ranking ? u.before_ranking - ranking : 0),
        user_no: u.no, no: u.no, nickname: u.nickname, profile_image_url: u.profile_image_url || '',
        onair: live ? live.no : '', point: String(u.hour_point || 0), uppopular: u.uppopular || 0,
        view_cnt_txt: countText(sum(posts, 'view_cnt')), like_cnt_txt: countText(sum(posts, 'like_cnt')),
        top1_all_cnt: String(u.top1_all_cnt || 0), top2_all_cnt: String(u.top2_all_cnt || 0), top3_all_cnt: String(u.top3_all_cnt || 0),
    };
}

/** Live viewers now and views of all posts, per game (the games' list sort keys). */
function gameStats(g) {
    const posts = state.posts.filter(p => p.game_id === g.id);
    return {live_views: sum(posts.filter(p => p.type === 'live'), 'view_cnt'), all_views: sum(posts, 'view_cnt')};
}

/** A game as GHttpClientResponseParser.parseGameData reads it. */
function gameJson(g) {
    const json = {no: g.no, id: g.id, name: g.name, thumb_url: g.thumb_url || '', graphic_url: g.graphic_url || '',
        is_ad: 'N', event_info: g.event_info || '', view_cnt_txt: countText(gameStats(g).live_views)};
    if (g.chat_host) {
        Object.assign(json, {chat_host: g.chat_host, chat_port: g.chat_port || ''});
    }
    return json;
}

// ---------------------------------------------------------------- posts

/** "popular": likes weigh 10 views, comments 5 views. */
const popularity = p => (p.view_cnt || 0) + 10 * (p.like_cnt || 0) + 5 * (p.comment_cnt || 0);
const POST_ORDER = {popular: popularity, no: p => toInt(p.no, 0), recent: p => p.created_time || 0};

const POST_FILTERS = {
    type: (post, v) => (v !== 'live' && v !== 'vod') || post.type === v,
    oritype: (post, v) => post.oritype === v,
    game_id: (post, v) => post.game_id === v,
    bbs_no: (post, v) => (post.bbs_no || '') === v,
    user_no: (post, v) => post.user_no === v,
    favorite_user_no: (post, v) => (post.liked_by || []).includes(v),
    follower_user_no: (post, v) => ((userByNo(v) || {}).following || []).includes(post.user_no),
    country: (post, v) => v === 'all' || post.country === v,
    best_user_no: (post, v) => v !== 'true' || bestUsers().includes(post.user_no),
    tags: (post, v) => v.split(',').some(t => (post.tags || '').split(',').includes(t.trim())),
    keyword: (post, v) => {
        const user = userByNo(post.user_no) || {};
        const game = gameById(post.game_id) || {};
        const text = [post.subject, post.content, post.tags, user.nickname, game.name, post.game_data_name].join(' ').toLowerCase();
        return text.includes(v.toLowerCase());
    },
};

/** The three users ranked highest this hour (the recommended posts' authors). */
const bestUsers = () => orderBy(state.users, 'hour_point', 'desc').slice(0, 3).map(u => u.no);

/** Games with posts in `posts`, most viewed first (VideoListFragment.parseVODGameData keys). */
function playingGames(posts) {
    const byGame = new Map();
    posts.forEach(p => byGame.set(p.game_id, (byGame.get(p.game_id) || 0) + (p.view_cnt || 0)));
    return [...byGame.entries()].sort((a, b) => b[1] - a[1]).map(([id, views]) => {
        const game = gameById(id) || {};
        const any = posts.find(p => p.game_id === id);
        return {game_id: id, game_data_name: game.name || any.game_data_name || '', game_thumb_url: game.thumb_url || '',
            background_url: game.graphic_url || '', view_cnt: countText(views)};
    });
}

/**
 * /api/post/list: posts filtered by type, oritype, game_id, keyword, tags, user_no,
 * favorite_user_no, follower_user_no, country, bbs_no and best_user_no=true (posts of the three
 * best-ranked users, popular first); ordered by order_col/order_type (newest first by default);
 * paged. "spotlight" holds the most boosted ("up") posts of the same selection on page 1.
 * now_playing=true adds the games played in the posts of type now_type / oritype now_oritype.
 */
function postList(p, me) {
    const selection = applyFilters(state.posts, POST_FILTERS, p);
    const ordered = orderBy(selection, p.order_col || (p.best_user_no === 'true' ? 'popular' : 'no'), p.order_type, POST_ORDER);
    const result = {posts: paginate(ordered, p.page_no, p.row_count, 40).map(post => postJson(post, me))};
    result.spotlight = Math.max(1, toInt(p.page_no, 1)) === 1
        ? orderBy(selection, 'up', 'desc').slice(0, 5).map(post => postJson(post, me)) : [];
    const game = p.game_id ? gameById(p.game_id) : null;
    if (game) {
        result.game_graphic_url = game.graphic_url || '';
    }
    if (p.now_playing === 'true') {
        result.playing_games = playingGames(applyFilters(state.posts, POST_FILTERS,
            {type: p.now_type, oritype: p.now_oritype, country: p.country}));
    }
    return result;
}

// ---------------------------------------------------------------- users

/**
 * Marks a route that a stale session does not block: the sign-in, which makes a new session (and
 * what it asks for before it). Other requests that name a session the server doesn't hold get 403.
 */
const withoutSession = handler => Object.assign(handler, {withoutSession: true});

function requireUser(me) {
    if (!me) {
        throw new ApiError(403, 'session expired, please sign in again');
    }
    return me;
}

function userList(users, p, me) {
    const found = p.keyword ? users.filter(u => u.nickname.toLowerCase().includes(p.keyword.toLowerCase())) : users;
    return {users: paginate(found, p.page_no, p.row_count, 20).map(u => userJson(u, me))};
}

function targetUser(p, me) {
    const u = p.user_no ? userByNo(p.user_no) : me;
    if (!u) {
        throw new ApiError(404, 'no such user');
    }
    return u;
}

/** Users ranked by `col` (hour_point for the hourly ranking), as ranking rows. */
function ranking(col, type, rowCount) {
    return {users: paginate(orderBy(state.users, col, type), 1, rowCount, 10).map((u, i) => rankJson(u, i + 1))};
}

// ---------------------------------------------------------------- routes

const ROUTES = {
    // VHttpClientUsage.getIntroInfo
    '/api/intro': (p) => {
        if (p.device_id) {
            state.devices[p.device_id] = {regid: p.regid || '', app_version_code: p.app_version_code, lang: p.lang, country: p.country};
        }
        const intro = state.intro || {};
        return Object.assign({}, intro, {
            event_game: state.games.filter(g => g.event_info).map(g => g.id),
            notice: intro.notice || null,
        });
    },
    // VHttpClientUsage.requestBanners
    '/api/event_banner': (p) => ({
        banners: state.banners.filter(b => !p.type || b.type === p.type).map(b => ({
            no: b.no, name: b.name, img_url: b.img_url, background_url: b.background_url, link: b.link, banner_location: b.banner_location,
        })),
        // The event pages MainActivity shows once at its start (EventPagerDialogFragment).
        popups: state.event_popups || [],
    }),
    // VHttpClientUsage.requestLiveCount
    '/api/post/post_state': () => ({live_cnt: String(state.posts.filter(post => post.type === 'live').length)}),
    // getGameVideosForHome, getVideoList, getGameVideos, getAllVideos, getIRLVideos, getUploadVideos,
    // getOriTypeLiveVideos, getUserUploadedVideos, getFavoriteVideos, getFollowUsersVideos,
    // getGlobalVideo, getVODGameList, getRecommandList
    '/api/post/list': postList,
    // VHttpClientUsage.getGameList
    '/api/game/list': (p) => {
        const found = p.keyword ? state.games.filter(g => g.name.toLowerCase().includes(p.keyword.toLowerCase())) : state.games;
        const keys = {
            week_popular: g => gameStats(g).all_views, popular: g => gameStats(g).all_views,
            view_cnt: g => gameStats(g).live_views, no: g => toInt(g.no, 0), name: g => g.name,
        };
        return {games: paginate(orderBy(found, p.order_col || 'week_popular', p.order_type, keys), p.page_no, p.row_count, 30).map(gameJson)};
    },
    // VHttpClientUsage.getUserPoint: the first call of a (UTC) day pays the point (state "N" =
    // not paid before); later calls that day answer state "Y".
    '/api/user_point/info': (p, me) => {
        const user = requireUser(me);
        const amount = (state.point_rules || {})[p.type];
        if (amount === undefined) {
            throw new ApiError(400, 'unknown point type: ' + (p.type || ''));
        }
        const today = new Date().toISOString().slice(0, 10);
        const paidBefore = (user.point_days || {})[p.type] === today;
        if (!paidBefore) {
            user.point_days = Object.assign({}, user.point_days, {[p.type]: today});
            user.jelly = (user.jelly || 0) + amount;
        }
        return {state: paidBefore ? 'Y' : 'N', point_amt: String(amount)};
    },
    // VHttpClientUsage.getRankList (chat_no is not used: the ranking is service-wide)
    '/api/user/rank_hour': (p) => ranking('hour_point', 'desc', p.row_count),
    // VHttpClientUsage.TodayRecommendedUser, getBestGamers
    '/api/user/rank': (p) => ranking(p.order_col || 'hour_point', p.order_type, p.row_count),
    // VHttpClientUsage.getUserInfo, checkPost (".../api/user/info")
    '/api/user/info': (p, me) => userJson(targetUser(p, me), me),
    // VHttpClientUsage.getFollowingList, getFollowerList
    '/api/user/followings': (p, me) => userList((targetUser(p, me).following || []).map(userByNo).filter(Boolean), p, me),
    '/api/user/followers': (p, me) => userList(followers(targetUser(p, me)), p, me),
};

// The endpoints of the app's other screens, one module per area under routes/: each exports a
// function taking `api` (the state and the helpers above) and returning {path: handler}.
const api = {
    state, ApiError, toInt, countText, nowSec, orderBy, paginate, applyFilters, userByNo, gameById,
    followers, postsOf, sessionUser, postJson, userJson, rankJson, gameStats, gameJson, POST_ORDER,
    POST_FILTERS, postList, requireUser, userList, targetUser, ranking, withoutSession,
    port: () => server.address().port,
};
const ROUTE_DIR = path.join(__dirname, 'routes');
if (fs.existsSync(ROUTE_DIR)) {
    for (const file of fs.readdirSync(ROUTE_DIR).filter(f => f.endsWith('.js')).sort()) {
        Object.assign(ROUTES, require(path.join(ROUTE_DIR, file))(api));
    }
}

// ---------------------------------------------------------------- server

function answer(route, params) {
    const handler = ROUTES[route];
    if (!handler) {
        return {code: 404, message: 'unknown endpoint: ' + route, result: {}};
    }
    try {
        const me = sessionUser(params);
        // A request carrying a session the server no longer holds (signed out, or replaced by a
        // later sign-in): 403, and the app forgets the session.
        if (params.user_id && params.key && !me && !handler.withoutSession) {
            throw new ApiError(403, 'session expired, please sign in again');
        }
        return {code: 200, message: 'success', result: handler(params, me)};
    } catch (e) {
        if (e instanceof ApiError) {
            return {code: e.code, message: e.message, result: {}};
        }
        process.stderr.write(e.stack + '\n');
        return {code: 500, message: 'server error: ' + e.message, result: {}};
    }
}

/**
 * The parts of a multipart/form-data body: a field's value, or for a file its file name; the
 * files' contents are under `files` (by field name), for the routes that keep them.
 */
function multipartFields(body, type) {
    const boundary = (/boundary=(?:"([^"]+)"|([^;]+))/.exec(type) || []).slice(1).find(Boolean);
    const fields = {};
    if (!boundary) {
        return fields;
    }
    for (const part of body.toString('latin1').split('--' + boundary)) {
        const end = part.indexOf('\r\n\r\n');
        const name = end < 0 ? null : /name="([^"]*)"/.exec(part.slice(0, end));
        if (!name) {
            continue;
        }
        const file = /filename="([^"]*)"/.exec(part.slice(0, end));
        const content = Buffer.from(part.slice(end + 4).replace(/\r\n$/, ''), 'latin1');
        fields[name[1]] = file ? Buffer.from(file[1], 'latin1').toString('utf8') : content.toString('utf8');
        if (file) {
            fields.files = Object.assign(fields.files || {}, {[name[1]]: content});
        }
    }
    return fields;
}

const server = http.createServer((req, res) => {
    const chunks = [];
    req.on('data', c => chunks.push(c));
    req.on('end', () => {
        const url = new URL(req.url, 'http://127.0.0.1');
        if (api.youtube(req, res, url, Buffer.concat(chunks))) {
            return;
        }
        const route = url.pathname.replace(/\/+$/, '') || '/';
        const params = Object.fromEntries(url.searchParams);
        const type = req.headers['content-type'] || '';
        if (!type || type.includes('application/x-www-form-urlencoded')) {
            Object.assign(params, Object.fromEntries(new URLSearchParams(Buffer.concat(chunks).toString('utf8'))));
        } else if (type.includes('multipart/form-data')) {
            Object.assign(params, multipartFields(Buffer.concat(chunks), type));
        }
        const body = answer(route, params);
        process.stderr.write(`${req.method} ${route} -> ${body.code}\n`);
        res.writeHead(200, {'Content-Type': 'application/json; charset=utf-8'});
        res.end(JSON.stringify(body));
    });
});

api.chat = require('../chat/server.js')(server, api.chatHooks);
// The YouTube Data API stand-in answers its own paths on this port (raw JSON, no envelope).
api.youtube = require('../youtube/youtube.js')(api);

server.listen(PORT, '127.0.0.1', () => {
    // The chat stand-in runs on this server: the posts and games with a chat hand out its address.
    state.posts.concat(state.games).filter(x => x.chat_host)
        .forEach(x => Object.assign(x, {chat_host: '127.0.0.1', chat_port: String(server.address().port)}));
    process.stdout.write(`backend stand-in listening on http://127.0.0.1:${server.address().port}\n`);
});
