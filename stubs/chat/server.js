// Stand-in for the app's chat server (the chat_host/chat_port of live posts), a server that can't
// be had. A socket.io 4 server (the protocol of the app's Java client io.socket:socket.io-client
// 2.x) keeping rooms (one per live post), their users, the up count, the room attr and the message
// history, and broadcasting to the room the packets lab.ggoma.chat.GGomaChatPacket checks.
// The backend stand-in attaches it to its own HTTP server and hands that address out:
//
//   const chat = require('../chat/server.js')(httpServer, {userById, roleOf, isKicked});
//
// userById(user_id) gives {userno, usernick, thumburl, badge} or null (a guest); roleOf(room,
// userno) gives "b" (the streamer), "m" (a manager) or "g"; isKicked(room, userno) refuses a JOIN.
// The backend moves gifts and moderation through chat.item(...), chat.user(...).
'use strict';

const {Server} = require('socket.io');

const MUTE_MS = 30 * 60 * 1000;   // a mute lasts as long as the app's ChatShutupHelper waits
const HISTORY = 50;

module.exports = (httpServer, hooks) => {
    const io = new Server(httpServer);
    const rooms = {};

    const roomOf = no => rooms[no] || (rooms[no] = {no: String(no), users: {}, upcount: 0, attr: '', history: [], muted: {}});
    const error = (socket, type, code, msg) => socket.emit('EROR', {type, code, msg});
    const userList = room => Object.values(room.users).map(u => u.info);

    function leave(socket) {
        const room = socket.data.room && rooms[socket.data.room];
        if (!room || !socket.data.userno || !room.users[socket.data.userno]) {
            return;
        }
        socket.leave(room.no);
        delete room.users[socket.data.userno];
        io.to(room.no).emit('QUIT', {userno: socket.data.userno});
    }

    io.on('connection', socket => {
        socket.on('JOIN', p => {
            const room = roomOf(p.room);
            const me = p.user_id ? hooks.userById(p.user_id) : null;
            const userno = me ? me.userno : '0';
            if (me && hooks.isKicked(room.no, userno)) {
                error(socket, 'JOIN', 403, 'kicked');
                return;
            }
            leave(socket);
            socket.data.room = room.no;
            socket.data.userno = userno;
            socket.join(room.no);
            if (me) {
                const info = Object.assign({}, me, {role: hooks.roleOf(room.no, userno)});
                room.users[userno] = {info, socket};
                socket.emit('HELO', {room: room.no, upcount: room.upcount, users: userList(room), attr: room.attr});
                io.to(room.no).emit('JOIN', info);
            } else {
                socket.emit('HELO', {room: room.no, upcount: room.upcount, users: userList(room), attr: room.attr});
            }
            socket.emit('HIST', {data: room.history});
        });

        socket.on('MESG', p => {
            const room = rooms[socket.data.room];
            const user = room && room.users[socket.data.userno];
            if (!user) {
                error(socket, 'MESG', 401, 'not in the room');
                return;
            }
            if ((room.muted[user.info.userno] || 0) > Date.now()) {
                error(socket, 'MESG', 403, 'muted');
                return;
            }
            if (room.attr.includes('f') && user.info.role === 'g') {
                error(socket, 'MESG', 403, 'frozen');
                return;
            }
            const msg = {userno: user.info.userno, usernick: user.info.usernick, thumburl: user.info.thumburl,
                msg: String(p.msg || ''), date: Date.now()};
            room.history.push(msg);
            room.history.splice(0, room.history.length - HISTORY);
            io.to(room.no).emit('MESG', msg);
        });

        socket.on('ROKT', p => {
            const room = rooms[socket.data.room];
            if (room && room.users[socket.data.userno]) {
                room.upcount += parseInt(p.count, 10) || 0;
                io.to(room.no).emit('ROKT', {count: room.upcount});
            }
        });

        // The streamer or a manager: room attr (+f/-f freeze, +v/-v voting) and user attr.
        const staff = () => {
            const room = rooms[socket.data.room];
            const user = room && room.users[socket.data.userno];
            if (!user || user.info.role === 'g') {
                error(socket, 'ADMN', 403, 'not a manager');
                return null;
            }
            return room;
        };
        socket.on('ROOM', p => {
            const room = staff();
            if (room) {
                const attr = String(p.attr || '');
                const flag = attr.slice(1);
                room.attr = room.attr.replace(flag, '') + (attr[0] === '+' ? flag : '');
                io.to(room.no).emit('ROOM', p);
            }
        });
        socket.on('USER', p => {
            const room = staff();
            if (room) {
                user(room.no, p.userno, p.attr);
            }
        });
        socket.on('RELY', p => {
            const room = rooms[socket.data.room];
            if (room) {
                io.to(room.no).emit('RELY', {data: p, date: Date.now()});
            }
        });

        socket.on('disconnect', () => leave(socket));
    });

    /** A user's attr in a room: +m/-m role, +s mute (MUTE_MS), +k kick; broadcast as USER. */
    function user(roomNo, userno, attr) {
        const room = roomOf(roomNo);
        const target = room.users[userno];
        if (target && (attr === '+m' || attr === '-m')) {
            target.info.role = attr === '+m' ? 'm' : 'g';
        }
        if (attr === '+s') {
            room.muted[userno] = Date.now() + MUTE_MS;
        }
        io.to(room.no).emit('USER', {userno: String(userno), attr});
        if (attr === '+k' && target) {
            leave(target.socket);
        }
    }

    /** An item (a candy gift, a megaphone) shown in the room. */
    function item(roomNo, type, data) {
        io.to(String(roomNo)).emit('ITEM', {type, data});
    }

    return {user, item, rooms};
};
