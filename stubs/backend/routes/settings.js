// Settings on the backend stand-in: the signed-in user's push notice switches
// (SettingAlertDetailFragment) and the Twitch stream key (TwitchStreamKeyFragment). Both are kept
// per user: the switches start all on; the stream key of a user with a Twitch account is that
// account's key, the one /api/user/get_twitch_info (login.js) answers too.
'use strict';

const ALERT_FIELDS = ['push_notice', 'push_comment', 'push_follow', 'push_follow_upload', 'push_mention'];

module.exports = api => {
    const {ApiError, requireUser} = api;

    /** The five switches of a user, "Y" or "N" each. */
    function alertsOf(user) {
        const alerts = user.alerts || {};
        const json = {};
        ALERT_FIELDS.forEach(field => {
            json[field] = alerts[field] === 'N' ? 'N' : 'Y';
        });
        return json;
    }

    return {
        // VHttpClientUsage.getAlertEmailSetting
        '/api/user/alerts': (p, me) => alertsOf(requireUser(me)),
        // VHttpClientUsage.updateAlertEmailSetting: field is one of the five, value Y or N; the
        // answer holds all five again.
        '/api/user/update_alert': (p, me) => {
            const user = requireUser(me);
            if (!ALERT_FIELDS.includes(p.field) || (p.value !== 'Y' && p.value !== 'N')) {
                throw new ApiError(400, 'field (' + ALERT_FIELDS.join(', ') + ') and value (Y or N) are required');
            }
            user.alerts = Object.assign({}, user.alerts, {[p.field]: p.value});
            return alertsOf(user);
        },
        // VHttpClientUsage.getTwitchKey
        '/twitch/get_stream_key': (p, me) => {
            const user = requireUser(me);
            return {stream_key: (user.twitch ? user.twitch.stream_key : user.stream_key) || ''};
        },
        // VHttpClientUsage.setTwitchKey: skey is the new key.
        '/twitch/set_stream_key': (p, me) => {
            const user = requireUser(me);
            if (!p.skey) {
                throw new ApiError(400, 'skey is required');
            }
            if (user.twitch) {
                user.twitch.stream_key = p.skey;
            } else {
                user.stream_key = p.skey;
            }
            return {stream_key: p.skey};
        },
    };
};
