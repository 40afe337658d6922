// Item store, purchases, candy, fan club and the chat's item panel on the backend
// stand-in: store/pay credits what a Play purchase bought (each purchase token once), the item
// panel lists a user's megaphones and UP boosters and spends them, the broadcaster's roulette is
// kept per user, and the invite link and a post's fan club are answered.
'use strict';

module.exports = api => {
    const {state, ApiError, toInt, nowSec, userByNo, requireUser} = api;
    state.paid_tokens = state.paid_tokens || [];

    // What each product id of PurchaseManager.SKU_ITEM gives; the others are kept as tickets.
    const CATALOG = {
        only_candy1000: {candy: 700}, only_candy3500: {candy: 3500}, only_candy7000: {candy: 7000},
        megaphone: {megaphone: 6}, upbooster3: {booster: 3},
    };
    const BOOSTER_SEC = 3600;

    const itemsOf = user => (user.items = Object.assign({megaphone: 0, booster: 0, booster_until: 0, tickets: {}}, user.items));

    /** One bought product credited to the user. */
    function credit(user, productId) {
        const give = CATALOG[productId];
        const items = itemsOf(user);
        if (!give) {
            items.tickets[productId] = (items.tickets[productId] || 0) + 1;
        } else if (give.candy) {
            user.candy = Object.assign({purchased_amt: 0, received_amt: 0}, user.candy);
            user.candy.purchased_amt += give.candy;
        } else {
            Object.keys(give).forEach(k => items[k] += give[k]);
        }
    }

    /** The item panel's entries as GHttpClientResponseParser.parseStGamerItemData reads them. */
    function itemJson(user) {
        const items = itemsOf(user);
        const left = Math.max(0, items.booster_until - nowSec());
        return [
            {id: 'megaphone', type: 'count', name: 'Megaphone', count: items.megaphone},
            {id: 'upbooster', type: 'date', name: 'UP booster', count: items.booster, is_active: left > 0 || items.booster > 0,
                d_day: left > 0 ? Math.ceil(left / 60) + ' min' : (items.booster > 0 ? String(items.booster) : ''),
                expire_timestamp: items.booster_until},
        ];
    }

    return {
        // VHttpClientUsage.postItemBuy: each entry's response_data is the Play purchase's JSON.
        '/api/store/pay': (p, me) => {
            const user = requireUser(me);
            let pays;
            try {
                pays = JSON.parse(p.pays || '').map(x => JSON.parse(x.response_data) || {});
            } catch (e) {
                throw new ApiError(400, 'pays is not a purchase list');
            }
            if (!pays.length || pays.some(x => !x.purchaseToken || !x.productId)) {
                throw new ApiError(400, 'a purchase lacks its token or product');
            }
            if (pays.some(x => state.paid_tokens.includes(x.purchaseToken))) {
                throw new ApiError(409, 'purchase already credited');
            }
            pays.forEach(x => {
                state.paid_tokens.push(x.purchaseToken);
                credit(user, x.productId);
            });
            return {candy: user.candy, items: itemJson(user)};
        },
        // VHttpClientUsage.getItemSlot
        '/api/item_slot': (p, me) => ({items: itemJson(requireUser(me))}),
        // postItemMegaphone: spends one megaphone.
        '/api/item/new_megaphone': (p, me) => {
            const items = itemsOf(requireUser(me));
            if (!(p.message || '').trim()) {
                throw new ApiError(400, 'message is required');
            }
            if (items.megaphone <= 0) {
                throw new ApiError(402, 'no megaphone left');
            }
            items.megaphone -= 1;
            return {megaphone_cnt: items.megaphone};
        },
        // checkUpBoosterUsing: a running booster answers as is, else one is spent.
        '/api/item/upbooster3': (p, me) => {
            const items = itemsOf(requireUser(me));
            if (items.booster_until <= nowSec()) {
                if (items.booster <= 0) {
                    throw new ApiError(402, 'no booster left');
                }
                items.booster -= 1;
                items.booster_until = nowSec() + BOOSTER_SEC;
            }
            return {booster_until: items.booster_until};
        },
        // getRoulletSetting: the broadcaster's roulette.
        '/api/slot_machine/slot_info': (p, me) => {
            const slot = (userByNo(p.user_no) || requireUser(me)).slot || {};
            return {slot_info_state: slot.state || 'N', slot_info_min_candy: String(slot.min_candy || 0),
                slot_url: slot.state === 'Y' ? 'http://www.service.example/slot/' + (p.user_no || me.no) : '', slot_list: slot.list || []};
        },
        // postRoulletSetting: contents and chances come as two JSON arrays of one length.
        '/api/slot_machine/slot_insert': (p, me) => {
            const user = requireUser(me);
            let contents, rates;
            try {
                contents = JSON.parse(p.slot_list_contents || '[]');
                rates = JSON.parse(p.slot_list_percentage || '[]');
            } catch (e) {
                throw new ApiError(400, 'slot lists are not JSON arrays');
            }
            if (contents.length !== rates.length) {
                throw new ApiError(400, 'slot lists differ in length');
            }
            user.slot = {state: p.slot_info_state === 'Y' ? 'Y' : 'N', min_candy: toInt(p.slot_info_min_candy, 0),
                list: contents.map((c, i) => ({contents: String(c), percentage: String(rates[i])}))};
            return {};
        },
        // getInviteKakao
        '/api/recommend/get_link': (p, me) => ({link: 'http://www.service.example/invite/' + requireUser(me).no}),
        // getFanClubInfo: the fan club of the post's streamer.
        '/api/fan_clubs/post_fc_info': (p, me) => {
            const post = state.posts.find(x => x.no === String(p.post_no));
            if (!post) {
                throw new ApiError(404, 'no such post');
            }
            const fc = (userByNo(post.user_no) || {}).fan_club;
            if (!fc) {
                return {is_fan_club: false, is_fan_club_member: false};
            }
            return {is_fan_club: true, is_fan_club_member: !!me && (fc.members || []).includes(me.no),
                fan_club_name: fc.name, badge_url: fc.badge_url || '', fan_club_url: fc.url || ''};
        },
    };
};
