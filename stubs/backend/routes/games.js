// Endpoints of the games list and game page, the rankings, the global videos and the searches
// (GameListFragment, AdDialogFragment, RankFragment, GamerListFragment, GlobalFragment,
// AotGameSearchView) and the game reports VHttpClientUsage sends (filter_game, nonexistent_game,
// event_game_update). Loaded by server.js with its `api` (state and helpers).
//
// The hourly ranking counts the candies each user received in that hour (state.candy_gifts; the
// seed gives each gift as hours_ago, counted back from the hour of the request).
'use strict';

module.exports = api => {
    const {state, ApiError, toInt, nowSec, orderBy, paginate, gameById, followers, postsOf,
        gameJson, rankJson, userJson, postList} = api;

    // ------------------------------------------------------------ candies received, by hour

    const HOUR = 3600;
    state.candy_gifts = state.candy_gifts || [];

    const currentSlot = () => Math.floor(nowSec() / HOUR);
    const slotOf = time => Math.floor(time / HOUR);
    const giftSlot = g => (g.time ? slotOf(g.time) : currentSlot() - (g.hours_ago || 0));

    /** An hour as the app names it (chat_no, pre_chat, next_chat): "YYYYMMDDHH", UTC. */
    const slotId = slot => new Date(slot * HOUR * 1000).toISOString().slice(0, 13).replace(/[-T]/g, '');

    function parseSlot(id) {
        const m = /^(\d{4})(\d{2})(\d{2})(\d{2})$/.exec(id);
        if (!m) {
            throw new ApiError(400, 'bad chat_no: ' + id);
        }
        return Date.UTC(+m[1], +m[2] - 1, +m[3], +m[4]) / 1000 / HOUR;
    }

    /** Users who received candies in slots [from, to], most first: [{user, points, ranking}]. */
    function received(from, to) {
        const points = new Map();
        state.candy_gifts.filter(g => giftSlot(g) >= from && giftSlot(g) <= to)
            .forEach(g => points.set(g.to_user_no, (points.get(g.to_user_no) || 0) + (g.amount || 0)));
        const rows = state.users.filter(u => points.get(u.no) > 0).map(u => ({user: u, points: points.get(u.no)}));
        return orderBy(rows, 'points', 'desc').map((row, i) => Object.assign(row, {ranking: i + 1}));
    }

    /** Ranking rows of `rows`, with the move since the ranking `before`. */
    function rankRows(rows, before) {
        return rows.map(row => {
            const prev = before.find(b => b.user.no === row.user.no);
            const beforeRanking = prev ? prev.ranking : 0;
            return Object.assign(rankJson(row.user, row.ranking), {
                point: String(row.points), before_ranking: beforeRanking,
                uprank_count: String(beforeRanking ? beforeRanking - row.ranking : 0),
            });
        });
    }

    // ------------------------------------------------------------ games

    /** A sponsored game as AdGamePagerAdapter / AdGameRecyclerViewAdapter read it. */
    function adGameJson(ad) {
        const game = gameById(ad.game_id) || {};
        return Object.assign(gameJson(game), {
            is_ad: 'Y', icon114: game.thumb_url || '', banner1024x500: ad.banner1024x500 || game.graphic_url || '',
            title: game.name || '', headline_text: ad.headline_text || '', prom_text: ad.prom_text || '',
            package_id: game.id || ad.game_id, tracking_link: ad.tracking_link || '',
        });
    }

    const countryList = () => {
        const regions = [];
        (state.countries || []).forEach(c => {
            let region = regions.find(r => r.cc_name === c.region);
            if (!region) {
                region = {cc_name: c.region, list: []};
                regions.push(region);
            }
            region.list.push({code: c.code, country_name: c.name, img_url: c.img_url || ''});
        });
        return regions;
    };

    const USER_ORDER = {
        popular: u => followers(u).length,
        view_cnt: u => postsOf(u).reduce((s, p) => s + (p.view_cnt || 0), 0),
        nickname: u => u.nickname.toLowerCase(),
        no: u => toInt(u.no, 0),
    };

    return {
        // VHttpClientUsage.getAdList (AdDialogFragment): the sponsored games, 20 a page, and the
        // posts of those games.
        '/api/game/ad_collection': (p, me) => {
            const ads = state.ad_games || [];
            const ids = ads.map(ad => ad.game_id);
            const posts = postList(Object.assign({}, p, {row_count: 40}), me).posts.filter(post => ids.includes(post.game_id));
            return {ad_games: paginate(ads, p.page_no, 20, 20).map(adGameJson), posts};
        },
        // VHttpClientUsage.getGamePackageFilter: which of the packages `ids` (comma-separated) are
        // games the service knows.
        '/api/game/filter_game': (p) => ({
            games: String(p.ids || '').split(',').map(id => gameById(id.trim())).filter(Boolean).map(gameJson),
        }),
        // VHttpClientUsage.postNotExistGame: an installed app the service does not list as a game.
        '/api/game/nonexistent_game': (p, me) => {
            let info;
            try {
                info = JSON.parse(p.app_info || '');
                info.apps = typeof info.apps === 'string' ? JSON.parse(info.apps) : info.apps || [];
            } catch (e) {
                throw new ApiError(400, 'bad app_info');
            }
            state.nonexistent_games = state.nonexistent_games || [];
            info.apps.filter(app => !gameById(app.pkg_name)).forEach(app => state.nonexistent_games.push(
                {app_name: app.app_name, pkg_name: app.pkg_name, device_model: info.device_model, os_ver: info.os_ver,
                    user_no: me ? me.no : '', time: nowSec()}));
            return {count: state.nonexistent_games.length};
        },
        // VHttpClientUsage.postInstallEventApp: an event game installed (type: the install key).
        '/api/game/event_game_update': (p, me) => {
            const game = gameById(p.app_id);
            if (!game) {
                throw new ApiError(404, 'no such game: ' + (p.app_id || ''));
            }
            state.event_installs = state.event_installs || [];
            state.event_installs.push({app_id: game.id, type: p.type || '', user_no: me ? me.no : '', time: nowSec()});
            return {app_id: game.id, type: p.type || ''};
        },

        // VHttpClientUsage.getRankList (RankFragment, the home ranking strip): candies received in
        // the hour chat_no (now when empty).
        '/api/user/rank_hour': (p) => {
            const now = currentSlot();
            const slot = p.chat_no ? parseSlot(p.chat_no) : now;
            const first = state.candy_gifts.reduce((m, g) => Math.min(m, giftSlot(g)), now);
            const rows = received(slot, slot);
            const date = new Date(slot * HOUR * 1000).toISOString();
            const info = state.rank_info || {};
            return {
                date_t: date.slice(0, 10), hour_t: date.slice(11, 13), chat_no: slotId(slot),
                state: slot >= now ? 'ing' : 'end', banner: info.banner || '', data_url: info.data_url || '',
                pre_chat: slot > first ? slotId(slot - 1) : '', next_chat: slot < now ? slotId(slot + 1) : '',
                users: paginate(rankRows(rows, received(slot - 1, slot - 1)), 1, p.row_count, 10),
            };
        },
        // VHttpClientUsage.getBestGamersWeek (GamerListFragment): candies received in the last 7
        // days, with the move since the 7 days before; ordered by order_col (uprank_count, point).
        '/api/user/rank_week': (p) => {
            const now = currentSlot();
            const rows = rankRows(received(now - 167, now), received(now - 335, now - 168));
            const keys = {uprank_count: r => toInt(r.uprank_count, 0), point: r => toInt(r.point, 0), ranking: r => -toInt(r.ranking, 0)};
            return {users: paginate(orderBy(rows, p.order_col || 'point', p.order_type, keys), 1, p.row_count, 10)};
        },
        // VHttpClientUsage.getUserList / getSearchGamers: users whose nickname holds keyword.
        '/api/user/list': (p, me) => {
            const keyword = String(p.keyword || '').toLowerCase();
            const found = state.users.filter(u => u.nickname.toLowerCase().includes(keyword));
            return {users: paginate(orderBy(found, p.order_col, p.order_type, USER_ORDER), p.page_no, p.count, 20).map(u => userJson(u, me))};
        },

        // VHttpClientUsage.requestCoyntryList (GlobalFragment): the countries, by region.
        '/api/global_info': () => ({list: countryList()}),
        // VHttpClientUsage.getAutoCompleList (AotGameSearchView): games whose name holds keyword;
        // the answer's result is the array itself.
        '/api/r/query_game_json': (p) => {
            const keyword = String(p.keyword || '').toLowerCase();
            return state.games.filter(g => keyword && g.name.toLowerCase().includes(keyword))
                .map(g => ({name: g.name, img: g.thumb_url || '', app_ip: g.id}));
        },
    };
};
