// Stand-in for the com.zenvitec SDK's lottery server (the maker's server can't be had): the two
// calls of the lottery's swagger client (com.zenvitec.lottery.api.LotteryServiceApi), JSON in and
// out, on a loopback port.
//
//   node stubs/lottery/server.js [--port N] [--day D]   (port 0, the default, picks a free port;
//                                                        D the running lottery's day, 1 to 6)
//
// State: one running lottery (id, day) and the user's ticket on it. GET
// /v1/lottery_tickets/active answers the ticket; POST /v1/lottery_tickets/draw {"lottery_id": n}
// draws the ticket's next number (1 to 45, none twice) while the ticket is drawable: the running
// lottery's day equals the numbers drawn or one more, and fewer than 6 are drawn. A draw on
// another lottery answers 404, on a ticket not drawable 409. Each request is written to stderr.
'use strict';

const http = require('http');

const arg = (name, dflt) => { const i = process.argv.indexOf(name); return i > 0 ? process.argv[i + 1] : dflt; };

const DAYS = 6;
const lottery = {id: 7001, day: Math.min(DAYS, Math.max(1, parseInt(arg('--day', '1'), 10) || 1)), is_drawable: true, winning_numbers: []};
const numbers = [];

const ticket = () => ({lottery, numbers});
const drawable = () => lottery.is_drawable && numbers.length < DAYS
    && (lottery.day === numbers.length || lottery.day === numbers.length + 1);

function draw(body) {
    if (Number(body.lottery_id) !== lottery.id) {
        return [404, {message: 'no such lottery: ' + body.lottery_id}];
    }
    if (!drawable()) {
        return [409, {message: 'the ticket is not drawable'}];
    }
    let number;
    do {
        number = 1 + Math.floor(Math.random() * 45);
    } while (numbers.includes(number));
    numbers.push(number);
    return [200, ticket()];
}

const server = http.createServer((req, res) => {
    const chunks = [];
    req.on('data', c => chunks.push(c));
    req.on('end', () => {
        const route = new URL(req.url, 'http://127.0.0.1').pathname.replace(/\/+$/, '');
        let answer;
        if (req.method === 'GET' && route === '/v1/lottery_tickets/active') {
            answer = [200, ticket()];
        } else if (req.method === 'POST' && route === '/v1/lottery_tickets/draw') {
            let body = {};
            try {
                body = JSON.parse(Buffer.concat(chunks).toString('utf8') || '{}');
            } catch (e) {
                answer = [400, {message: 'bad body'}];
            }
            answer = answer || draw(body);
        } else {
            answer = [404, {message: 'unknown endpoint: ' + route}];
        }
        process.stderr.write(`${req.method} ${route} -> ${answer[0]}\n`);
        res.writeHead(answer[0], {'Content-Type': 'application/json; charset=utf-8'});
        res.end(JSON.stringify(answer[1]));
    });
});

server.listen(parseInt(arg('--port', '0'), 10), '127.0.0.1', () => {
    process.stdout.write(`lottery stand-in listening on http://127.0.0.1:${server.address().port}\n`);
});
