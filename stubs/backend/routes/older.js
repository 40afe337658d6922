// The older screens on the backend stand-in: the signed-in user's black list (kept on the user as
// `black`, user numbers) and its removal, which takes the numbers comma-separated, bare or in
// brackets ("1005,1004" or "[1005, 1004]", the form BlackUserFragment sends).
'use strict';

module.exports = api => {
    const {paginate, userByNo, requireUser} = api;

    const row = no => {
        const u = userByNo(no) || {};
        return {no: String(no), nickname: u.nickname || '', profile_image_url: u.profile_image_url || ''};
    };

    return {
        '/api/user/black_users': (p, me) => {
            const user = requireUser(me);
            const list = (user.black || []).map(row)
                .filter(r => !p.keyword || r.nickname.toLowerCase().includes(String(p.keyword).toLowerCase()));
            return {blacklist: paginate(list, p.page_no, p.row_count, 30)};
        },
        '/api/user/remove_black': (p, me) => {
            const user = requireUser(me);
            const gone = String(p.black_user_nos || '').replace(/[\[\]\s]/g, '').split(',');
            user.black = (user.black || []).filter(no => !gone.includes(no));
            return {};
        },
    };
};
