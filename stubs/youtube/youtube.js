// Stand-in for the YouTube Data API v3 server (the live broadcast, its stream and chat; the
// channel, subscriptions, ratings and uploads the app's lab.ggoma.external.youtube tasks ask for).
// It runs on the backend stand-in's port and answers the raw JSON the YouTube client library
// reads under /youtube/v3/... and /upload/youtube/v3/... (the app's client reaches it through the
// library's root-URL setting, see SGRGoogle.getYoutube). Its state is in memory: one channel per
// bearer token (the token stands for the signed-in account), its broadcasts, streams, chat
// messages, bans, subscriptions, ratings and videos. Nothing publishes video here, so a stream goes
// "active" when a test says its encoder is sending: POST /youtube/test/publish?streamName=... ;
// a bound broadcast with auto start then goes live, as YouTube's own does.
'use strict';

const crypto = require('crypto');
const zlib = require('zlib');

module.exports = api => {
    const yt = {channels: {}, broadcasts: [], streams: [], messages: [], bans: [], subscriptions: [], ratings: {}, videos: [], uploads: {}};
    api.state.youtube = yt;
    let seq = 0;
    const newId = prefix => prefix + (++seq).toString(36) + crypto.randomBytes(4).toString('hex');

    class YtError extends Error {
        constructor(code, reason, message) {
            super(message);
            Object.assign(this, {code, reason});
        }
    }

    const channelOf = req => {
        const auth = /^Bearer (.+)$/.exec(req.headers.authorization || '');
        if (!auth) {
            throw new YtError(401, 'authError', 'Login Required.');
        }
        const token = auth[1];
        if (!yt.channels[token]) {
            const id = 'UC' + crypto.createHash('sha1').update(token).digest('hex').slice(0, 22);
            yt.channels[token] = {kind: 'youtube#channel', id, snippet: {title: 'channel ' + id.slice(2, 8),
                thumbnails: {default: {url: 'https://yt.example/' + id + '/default.jpg'}}},
                status: {privacyStatus: 'public', isLinked: true, longUploadsStatus: 'allowed'}};
        }
        return yt.channels[token].id;
    };

    const strip = (o, owner) => {
        const copy = JSON.parse(JSON.stringify(o));
        delete copy[owner];
        return copy;
    };
    const list = (kind, items) => ({kind, pageInfo: {totalResults: items.length, resultsPerPage: items.length}, items});
    const byId = (items, id) => {
        const found = items.find(x => x.id === id);
        if (!found) {
            throw new YtError(404, 'notFound', 'not found: ' + id);
        }
        return found;
    };
    const ids = q => (q.get('id') || '').split(',').filter(Boolean);

    const goLiveIfReady = b => {
        const stream = yt.streams.find(s => s.id === b.contentDetails.boundStreamId);
        if (stream && stream.status.streamStatus === 'active' && b.contentDetails.enableAutoStart
            && ['created', 'ready'].includes(b.status.lifeCycleStatus)) {
            b.status.lifeCycleStatus = 'live';
            b.snippet.actualStartTime = new Date().toISOString();
        }
    };

    const insertStream = (owner, body) => {
        const id = newId('st');
        const stream = Object.assign(body, {kind: 'youtube#liveStream', id, _owner: owner,
            status: {streamStatus: 'ready', healthStatus: {status: 'noData'}}});
        stream.snippet = Object.assign(stream.snippet || {}, {publishedAt: new Date().toISOString(), channelId: owner});
        stream.cdn = Object.assign(stream.cdn || {}, {ingestionInfo: {streamName: crypto.randomBytes(8).toString('hex'),
            ingestionAddress: 'rtmp://a.rtmp.youtube.example/live2',
            backupIngestionAddress: 'rtmp://b.rtmp.youtube.example/live2?backup=1'}});
        yt.streams.unshift(stream);
        return stream;
    };

    const routes = {
        'GET channels': (q, owner) => list('youtube#channelListResponse',
            Object.values(yt.channels).filter(c => c.id === owner)),

        'POST liveBroadcasts': (q, owner, body) => {
            const id = newId('bc');
            const b = Object.assign(body, {kind: 'youtube#liveBroadcast', id, _owner: owner});
            b.snippet = Object.assign(b.snippet || {}, {channelId: owner, liveChatId: 'lc' + id,
                publishedAt: new Date().toISOString(),
                thumbnails: {default: {url: 'https://i.ytimg.example/vi/' + id + '/default_live.jpg'}}});
            b.status = Object.assign(b.status || {}, {lifeCycleStatus: 'created'});
            b.contentDetails = Object.assign({enableEmbed: true}, b.contentDetails || {});
            // A default broadcast ("stream now") comes bound to a stream of its own.
            if (b.snippet.isDefaultBroadcast) {
                b.contentDetails.boundStreamId = insertStream(owner, {snippet: {title: b.snippet.title, isDefaultStream: true}}).id;
            }
            yt.broadcasts.unshift(b);
            return strip(b, '_owner');
        },
        'PUT liveBroadcasts': (q, owner, body) => {
            const b = byId(yt.broadcasts.filter(x => x._owner === owner), body.id);
            ['snippet', 'status', 'contentDetails'].forEach(part => {
                if (body[part]) {
                    b[part] = Object.assign(b[part] || {}, body[part], part === 'status' ? {lifeCycleStatus: b.status.lifeCycleStatus} : {});
                }
            });
            return strip(b, '_owner');
        },
        'POST liveBroadcasts/bind': (q, owner) => {
            const b = byId(yt.broadcasts.filter(x => x._owner === owner), q.get('id'));
            const streamId = q.get('streamId');
            if (streamId) {
                byId(yt.streams.filter(x => x._owner === owner), streamId);
            }
            b.contentDetails.boundStreamId = streamId || undefined;
            if (streamId) {
                b.status.lifeCycleStatus = 'ready';
                goLiveIfReady(b);
            }
            return strip(b, '_owner');
        },
        'POST liveBroadcasts/transition': (q, owner) => {
            const b = byId(yt.broadcasts.filter(x => x._owner === owner), q.get('id'));
            const to = q.get('broadcastStatus');
            const from = b.status.lifeCycleStatus;
            const next = {testing: 'testing', live: 'live', complete: 'complete'}[to];
            if (!next) {
                throw new YtError(400, 'invalidTransition', 'Invalid transition: ' + to);
            }
            if (from === next) {
                throw new YtError(403, 'redundantTransition', 'Redundant transition');
            }
            const stream = yt.streams.find(s => s.id === b.contentDetails.boundStreamId);
            if (next !== 'complete' && (!stream || stream.status.streamStatus !== 'active')) {
                throw new YtError(403, 'errorStreamInactive', 'Stream is inactive');
            }
            if (next === 'complete' && !['live', 'testing'].includes(from)) {
                throw new YtError(403, 'invalidTransition', 'Invalid transition from ' + from);
            }
            b.status.lifeCycleStatus = next;
            if (next === 'complete') {
                b.snippet.actualEndTime = new Date().toISOString();
            }
            return strip(b, '_owner');
        },
        'DELETE liveBroadcasts': (q, owner) => {
            const b = byId(yt.broadcasts.filter(x => x._owner === owner), q.get('id'));
            yt.broadcasts.splice(yt.broadcasts.indexOf(b), 1);
            return null;
        },
        'GET liveBroadcasts': (q, owner) => {
            const wanted = ids(q);
            const status = q.get('broadcastStatus');
            const lifeCycle = {active: ['live', 'testing'], upcoming: ['created', 'ready'], completed: ['complete']}[status];
            return list('youtube#liveBroadcastListResponse', yt.broadcasts
                .filter(b => b._owner === owner && (!wanted.length || wanted.includes(b.id))
                    && (!lifeCycle || lifeCycle.includes(b.status.lifeCycleStatus)))
                .map(b => strip(b, '_owner')));
        },

        'POST liveStreams': (q, owner, body) => strip(insertStream(owner, body), '_owner'),
        'GET liveStreams': (q, owner) => {
            const wanted = ids(q);
            return list('youtube#liveStreamListResponse', yt.streams
                .filter(s => s._owner === owner && (!wanted.length || wanted.includes(s.id)))
                .map(s => strip(s, '_owner')));
        },

        // Messages from the page token on (a token not handed out here reads from the start).
        'GET liveChat/messages': q => {
            const chatId = q.get('liveChatId');
            const all = yt.messages.filter(m => m.snippet.liveChatId === chatId);
            const token = /^p(\d+)$/.exec(q.get('pageToken') || '');
            const from = token ? Number(token[1]) : 0;
            const max = Number(q.get('maxResults') || 500);
            const items = all.slice(from, from + max);
            return Object.assign(list('youtube#liveChatMessageListResponse', items),
                {nextPageToken: 'p' + (from + items.length), pollingIntervalMillis: 1000});
        },
        'POST liveChat/messages': (q, owner, body) => {
            const message = Object.assign(body, {kind: 'youtube#liveChatMessage', id: newId('cm'),
                authorDetails: Object.assign({channelId: owner, displayName: owner}, body.authorDetails || {})});
            message.snippet = Object.assign(message.snippet || {}, {publishedAt: new Date().toISOString(),
                authorChannelId: owner, displayMessage: (message.snippet.textMessageDetails || {}).messageText || ''});
            yt.messages.push(message);
            return message;
        },
        'POST liveChat/bans': (q, owner, body) => {
            const ban = Object.assign(body, {kind: 'youtube#liveChatBan', id: newId('ban')});
            yt.bans.push(ban);
            return ban;
        },
        'DELETE liveChat/bans': q => {
            yt.bans.splice(yt.bans.indexOf(byId(yt.bans, q.get('id'))), 1);
            return null;
        },

        'GET subscriptions': (q, owner) => {
            const wanted = (q.get('forChannelId') || '').split(',').filter(Boolean);
            return list('youtube#subscriptionListResponse', yt.subscriptions
                .filter(s => s._owner === owner && (!wanted.length || wanted.includes(s.snippet.resourceId.channelId)))
                .map(s => strip(s, '_owner')));
        },
        'POST subscriptions': (q, owner, body) => {
            const target = ((body.snippet || {}).resourceId || {}).channelId;
            if (yt.subscriptions.some(s => s._owner === owner && s.snippet.resourceId.channelId === target)) {
                throw new YtError(400, 'subscriptionDuplicate', 'The subscription already exists.');
            }
            const sub = Object.assign(body, {kind: 'youtube#subscription', id: newId('sub'), _owner: owner});
            yt.subscriptions.push(sub);
            return strip(sub, '_owner');
        },
        'DELETE subscriptions': (q, owner) => {
            const sub = byId(yt.subscriptions.filter(s => s._owner === owner), q.get('id'));
            yt.subscriptions.splice(yt.subscriptions.indexOf(sub), 1);
            return null;
        },

        'POST videos/rate': (q, owner) => {
            (yt.ratings[q.get('id')] = yt.ratings[q.get('id')] || {})[owner] = q.get('rating');
            return null;
        },
    };

    // A resumable upload (videos insert): the metadata first, then the bytes, in one or more
    // chunks; the video once they are all in.
    const upload = (req, q, owner, body, base) => {
        const uploadId = q.get('upload_id');
        if (req.method === 'POST' && !uploadId) {
            const id = newId('up');
            yt.uploads[id] = {owner, video: JSON.parse(body.toString('utf8') || '{}'), bytes: []};
            return {status: 200, headers: {Location: base + '/upload/youtube/v3/videos?uploadType=resumable&upload_id=' + id}, json: null};
        }
        const up = yt.uploads[uploadId];
        if (!up) {
            throw new YtError(404, 'notFound', 'no such upload');
        }
        up.bytes.push(body);
        const received = up.bytes.reduce((n, b) => n + b.length, 0);
        const range = /bytes (?:\d+-\d+|\*)\/(\d+|\*)/.exec(req.headers['content-range'] || '');
        // A chunk of a length not yet known ("/*"), or short of the total: more is to come.
        if (range && (range[1] === '*' || received < Number(range[1]))) {
            return {status: 308, headers: {Range: 'bytes=0-' + (received - 1)}, json: null};
        }
        const video = Object.assign(up.video, {kind: 'youtube#video', id: newId('v'), statistics: {viewCount: '0'}});
        video.snippet = Object.assign(video.snippet || {}, {channelId: up.owner, publishedAt: new Date().toISOString()});
        video.status = Object.assign(video.status || {}, {uploadStatus: 'uploaded'});
        video.size = received;
        delete yt.uploads[uploadId];
        yt.videos.push(video);
        return {status: 200, json: video};
    };

    const send = (res, status, json, headers) => {
        res.writeHead(status, Object.assign({'Content-Type': 'application/json; charset=UTF-8'}, headers || {}));
        res.end(json == null ? '' : JSON.stringify(json));
    };

    /** Answers a request under /youtube/ or /upload/youtube/; false for any other path. */
    return (req, res, url, body) => {
        const path = url.pathname;
        if (!path.startsWith('/youtube/') && !path.startsWith('/upload/youtube/')) {
            return false;
        }
        const q = url.searchParams;
        try {
            // The client library gzips its request bodies.
            if (req.headers['content-encoding'] === 'gzip') {
                body = zlib.gunzipSync(body);
            }
            if (path === '/youtube/test/publish' && req.method === 'POST') {
                const stream = yt.streams.find(s => s.cdn.ingestionInfo.streamName === q.get('streamName'));
                if (!stream) {
                    throw new YtError(404, 'notFound', 'no stream named ' + q.get('streamName'));
                }
                stream.status.streamStatus = 'active';
                stream.status.healthStatus.status = 'good';
                yt.broadcasts.filter(b => b.contentDetails.boundStreamId === stream.id).forEach(goLiveIfReady);
                send(res, 204, null);
                return true;
            }
            const owner = channelOf(req);
            if (path === '/upload/youtube/v3/videos') {
                const out = upload(req, q, owner, body, 'http://' + req.headers.host);
                send(res, out.status, out.json, out.headers);
                return true;
            }
            const route = routes[req.method + ' ' + path.replace(/^\/youtube\/v3\//, '').replace(/\/+$/, '')];
            if (!route) {
                throw new YtError(404, 'notFound', 'unknown method: ' + req.method + ' ' + path);
            }
            const text = body.toString('utf8');
            const answer = route(q, owner, text ? JSON.parse(text) : {});
            send(res, answer == null ? 204 : 200, answer);
        } catch (e) {
            if (!(e instanceof YtError)) {
                process.stderr.write(e.stack + '\n');
                e = new YtError(500, 'backendError', e.message);
            }
            send(res, e.code, {error: {code: e.code, message: e.message,
                errors: [{domain: 'youtube', reason: e.reason, message: e.message}]}});
        }
        process.stderr.write(`${req.method} ${path} (youtube)\n`);
        return true;
    };
};
