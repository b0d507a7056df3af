// Stands in for the SMTP server the form widget mails its submissions through. It accepts any
// login (plain, no TLS, 127.0.0.1 only), keeps each message as data/mail/<time>-<n>.eml and adds a
// MailMessage row (envelope, subject, text body, file name) so a run can read what was sent.
'use strict';
const fs = require('fs');
const path = require('path');
const { SMTPServer } = require('smtp-server');
const cfg = require('./config');

let count = 0;

function header(raw, name) {
  const head = raw.split(/\r?\n\r?\n/)[0].replace(/\r?\n[ \t]+/g, ' ');
  const m = new RegExp(`^${name}:[ \\t]*(.*)$`, 'im').exec(head);
  return m ? decodeWords(m[1].trim()) : '';
}

/** RFC 2047 words such as =?UTF-8?B?...?= in a header. */
function decodeWords(s) {
  return s.replace(/=\?([^?]+)\?([BbQq])\?([^?]*)\?=/g, (all, cs, kind, text) => {
    const buf = kind.toUpperCase() === 'B' ? Buffer.from(text, 'base64')
      : Buffer.from(text.replace(/_/g, ' ').replace(/=([0-9A-Fa-f]{2})/g,
        (x, h) => String.fromCharCode(parseInt(h, 16))), 'binary');
    return buf.toString(/utf-?8/i.test(cs) ? 'utf8' : 'latin1');
  });
}

function bodyText(raw) {
  const i = raw.search(/\r?\n\r?\n/);
  let body = i < 0 ? '' : raw.slice(i).replace(/^\r?\n\r?\n/, '');
  const cte = header(raw, 'Content-Transfer-Encoding').toLowerCase();
  if (cte === 'base64') body = Buffer.from(body, 'base64').toString('utf8');
  if (cte === 'quoted-printable') {
    body = Buffer.from(body.replace(/=\r?\n/g, '').replace(/=([0-9A-Fa-f]{2})/g,
      (x, h) => String.fromCharCode(parseInt(h, 16))), 'binary').toString('utf8');
  }
  return body;
}

async function store(session, raw) {
  fs.mkdirSync(cfg.MAIL_DIR, { recursive: true });
  count += 1;
  const file = `${Date.now()}-${count}.eml`;
  fs.writeFileSync(path.join(cfg.MAIL_DIR, file), raw);
  const row = new global.Parse.Object('MailMessage');
  row.set({
    file,
    login: session.user || '',
    mailFrom: session.envelope.mailFrom ? session.envelope.mailFrom.address : '',
    rcptTo: session.envelope.rcptTo.map((r) => r.address),
    from: header(raw, 'From'),
    to: header(raw, 'To'),
    subject: header(raw, 'Subject'),
    text: bodyText(raw).slice(0, 20000),
    size: Buffer.byteLength(raw),
  });
  row.setACL(new global.Parse.ACL());
  await row.save(null, { useMasterKey: true });
  console.log(`smtp: stored ${file} for ${row.get('rcptTo').join(', ')}`);
}

function start() {
  const server = new SMTPServer({
    secure: false,
    disabledCommands: ['STARTTLS'],
    authOptional: true,
    allowInsecureAuth: true,
    banner: 'projectmove stub mail relay',
    size: 10 * 1024 * 1024,
    onAuth(auth, session, cb) {
      cb(null, { user: auth.username });
    },
    onData(stream, session, cb) {
      const chunks = [];
      stream.on('data', (c) => chunks.push(c));
      stream.on('end', () => {
        store(session, Buffer.concat(chunks).toString('utf8'))
          .then(() => cb(null, 'Message stored'))
          .catch((e) => cb(e));
      });
    },
  });
  server.on('error', (e) => console.error('smtp error', e.message));
  return new Promise((resolve, reject) => {
    server.server.once('error', reject);
    server.listen(cfg.SMTP_PORT, cfg.HOST, () => {
      console.log(`smtp listening on ${cfg.HOST}:${cfg.SMTP_PORT}`);
      resolve(server);
    });
  });
}

module.exports = { start };
