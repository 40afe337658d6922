// Stand-in for Twitch's chat server (irc.chat.twitch.tv, IRC over TCP) and the one Twitch API call
// the app makes (PUT /v5/channels/<id>, the channel status set by AotManager's title change),
// servers that can't be had. One loopback port serves both: a connection whose first bytes are an
// HTTP request goes to the API, any other is an IRC client. The app reaches it through the system
// property lab.ggoma.twitch.server ("host:port", read by lab.ggoma.chat.twitch.TwitchBot and
// AotManager where they name Twitch's hosts).
//
//   node stubs/twitch/server.js [--port N]     (port 0, the default, picks a free port)
//
// State: the accounts below (login, id, OAuth token), the channels with their members, and each
// channel's status. IRC: PASS oauth:<token> and NICK <login> log in (a token not the login's gets
// "Login authentication failed" and the connection closes), JOIN/PART a channel, PRIVMSG is relayed
// to the channel's other members, PING is answered. Every line a client sends is written to stderr.
'use strict';

const net = require('net');
const http = require('http');

const ACCOUNTS = [
    {login: 'grandmagamer', id: '41150932', token: 'tw-41150932-3kd9'},
    {login: 'pixelviewer', id: '52290117', token: 'tw-52290117-x8p1'},
];
const channels = new Map();   // "#login" -> Set of clients
const status = new Map();     // channel id -> status text

const arg = (name, dflt) => { const i = process.argv.indexOf(name); return i > 0 ? process.argv[i + 1] : dflt; };

function irc(socket) {
    const client = {socket, login: null, pass: null, joined: new Set()};
    const send = line => socket.write(line + '\r\n');
    const prefix = () => `:${client.login}!${client.login}@${client.login}.tmi.twitch.tv`;
    const leave = name => { const members = channels.get(name); if (members) members.delete(client); client.joined.delete(name); };
    let buffer = '';
    socket.setEncoding('utf8');
    socket.on('data', data => {
        buffer += data;
        let end;
        while ((end = buffer.indexOf('\n')) >= 0) {
            const line = buffer.slice(0, end).replace(/\r$/, '');
            buffer = buffer.slice(end + 1);
            process.stderr.write(`< ${line}\n`);
            const [command, ...rest] = line.split(' ');
            const param = rest.join(' ');
            if (command === 'PASS') {
                client.pass = param;
            } else if (command === 'NICK') {
                const account = ACCOUNTS.find(a => a.login === param.toLowerCase());
                if (!account || client.pass !== 'oauth:' + account.token) {
                    send(':tmi.twitch.tv NOTICE * :Login authentication failed');
                    socket.end();
                    return;
                }
                client.login = account.login;
                send(`:tmi.twitch.tv 001 ${client.login} :Welcome, GLHF!`);
            } else if (command === 'PING') {
                send('PONG ' + param);
            } else if (!client.login) {
                continue;
            } else if (command === 'JOIN') {
                const name = param.toLowerCase();
                if (!channels.has(name)) channels.set(name, new Set());
                channels.get(name).add(client);
                client.joined.add(name);
                send(`${prefix()} JOIN ${name}`);
            } else if (command === 'PART') {
                leave(param.toLowerCase());
            } else if (command === 'PRIVMSG') {
                const name = param.slice(0, param.indexOf(' ')).toLowerCase();
                for (const member of channels.get(name) || []) {
                    if (member !== client) member.socket.write(`${prefix()} PRIVMSG ${param}\r\n`);
                }
            } else if (command === 'QUIT') {
                socket.end();
            }
        }
    });
    socket.on('close', () => [...client.joined].forEach(leave));
    socket.on('error', () => {});
}

// The API: PUT /v5/channels/<id>?oauth_token=<token> with {"channel":{"status":...}} sets the
// status of the token's own channel; GET /v5/channels/<id> reads it.
const api = http.createServer((req, res) => {
    const chunks = [];
    req.on('data', c => chunks.push(c));
    req.on('end', () => {
        const url = new URL(req.url, 'http://127.0.0.1');
        const match = /^\/v5\/channels\/([^/]+)$/.exec(url.pathname);
        const account = match && ACCOUNTS.find(a => a.id === match[1]);
        const reply = (code, body) => { res.writeHead(code, {'Content-Type': 'application/json'}); res.end(JSON.stringify(body)); };
        process.stderr.write(`${req.method} ${url.pathname}\n`);
        if (!account) return reply(404, {error: 'Not Found'});
        if (req.method === 'PUT') {
            const token = url.searchParams.get('oauth_token') || (req.headers.authorization || '').replace(/^OAuth /, '');
            if (token !== account.token) return reply(401, {error: 'Unauthorized'});
            try {
                status.set(account.id, JSON.parse(Buffer.concat(chunks).toString('utf8')).channel.status);
            } catch (e) {
                return reply(400, {error: 'Bad Request'});
            }
        }
        reply(200, {_id: account.id, name: account.login, status: status.get(account.id) || null});
    });
});

const server = net.createServer(socket => {
    socket.once('data', first => {
        socket.pause();
        socket.unshift(first);
        if (/^(GET|PUT|POST) /.test(first.toString('latin1'))) {
            api.emit('connection', socket);
        } else {
            irc(socket);
        }
        socket.resume();
    });
});

server.listen(Number(arg('--port', 0)), '127.0.0.1', () => {
    process.stdout.write(`twitch stand-in listening on 127.0.0.1:${server.address().port}\n`);
});
