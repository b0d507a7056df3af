// Stands in for the Twitter API calls twitter4j makes for the app's share flow (OAuth 1.0a
// request_token, authorize/authenticate page, access_token, statuses/update.json, and
// account/verify_credentials.json), mounted at /twitter. Requests are checked against the stored
// consumer's and token's secrets (HMAC-SHA1); tokens and statuses are stored in Parse classes
// TwitterConsumer, TwitterAccount, TwitterToken and TwitterStatus.
'use strict';
const crypto = require('crypto');
const express = require('express');

const MASTER = { useMasterKey: true };
const router = express.Router();
router.use(express.urlencoded({ extended: false }));

const enc = (s) => encodeURIComponent(String(s)).replace(/[!'()*]/g,
  (c) => '%' + c.charCodeAt(0).toString(16).toUpperCase());

function oauthHeader(req) {
  const h = req.get('Authorization') || '';
  const out = {};
  if (!/^OAuth\s/i.test(h)) return out;
  for (const part of h.slice(6).split(',')) {
    const m = /^\s*([^=\s]+)="([^"]*)"\s*$/.exec(part);
    if (m) out[decodeURIComponent(m[1])] = decodeURIComponent(m[2]);
  }
  return out;
}

function signature(req, oauth, consumerSecret, tokenSecret) {
  const pairs = [];
  for (const [k, v] of Object.entries(oauth)) {
    if (k !== 'oauth_signature' && k !== 'realm') pairs.push([k, v]);
  }
  for (const src of [req.query, req.is('application/x-www-form-urlencoded') ? req.body : {}]) {
    for (const [k, v] of Object.entries(src || {})) {
      for (const one of [].concat(v)) pairs.push([k, one]);
    }
  }
  const norm = pairs.map(([k, v]) => [enc(k), enc(v)])
    .sort((a, b) => (a[0] === b[0] ? (a[1] < b[1] ? -1 : 1) : (a[0] < b[0] ? -1 : 1)))
    .map(([k, v]) => `${k}=${v}`).join('&');
  const url = `${req.protocol}://${String(req.get('Host')).toLowerCase()}${req.originalUrl.split('?')[0]}`;
  const base = [req.method.toUpperCase(), enc(url), enc(norm)].join('&');
  return crypto.createHmac('sha1', `${enc(consumerSecret)}&${enc(tokenSecret || '')}`)
    .update(base).digest('base64');
}

function fail(res, status, code, message) {
  res.status(status).json({ errors: [{ code, message }] });
}

/** Checks the request's OAuth signature; resolves {oauth, consumer, token} or sends a 401. */
async function authenticate(req, res, tokenKind) {
  const Parse = global.Parse;
  const oauth = oauthHeader(req);
  const consumer = oauth.oauth_consumer_key && await new Parse.Query('TwitterConsumer')
    .equalTo('consumerKey', oauth.oauth_consumer_key).first(MASTER);
  let token = null;
  if (consumer && tokenKind) {
    token = await new Parse.Query('TwitterToken').equalTo('token', oauth.oauth_token || '')
      .equalTo('kind', tokenKind).equalTo('consumerKey', consumer.get('consumerKey'))
      .include('account').first(MASTER);
  }
  const ok = consumer && (!tokenKind || token) && oauth.oauth_signature_method === 'HMAC-SHA1' &&
    oauth.oauth_signature === signature(req, oauth, consumer.get('consumerSecret'),
      token ? token.get('secret') : '');
  if (!ok) {
    fail(res, 401, 32, 'Could not authenticate you.');
    return null;
  }
  return { oauth, consumer, token };
}

const newSecret = () => crypto.randomBytes(20).toString('hex');
// Twitter's created_at form, e.g. "Wed Oct 10 20:19:24 +0000 2018".
const twitterDate = (d) => {
  const [wd, day, mon, year, time] = d.toUTCString().replace(',', '').split(' ');
  return `${wd} ${mon} ${day} ${time} +0000 ${year}`;
};

function userJson(account) {
  return {
    id: account.get('userId'),
    id_str: String(account.get('userId')),
    name: account.get('name'),
    screen_name: account.get('screenName'),
    location: '', description: '', url: null, protected: false, verified: false,
    followers_count: 0, friends_count: 0, listed_count: 0, favourites_count: 0,
    statuses_count: account.get('statusesCount') || 0,
    created_at: twitterDate(account.createdAt),
    profile_image_url_https: account.get('imageUrl') || '',
    lang: null,
  };
}

const wrap = (fn) => (req, res) => fn(req, res).catch((e) => {
  console.error('twitter stand-in error', e);
  fail(res, 500, 131, 'Internal error');
});

router.post('/oauth/request_token', wrap(async (req, res) => {
  const auth = await authenticate(req, res, null);
  if (!auth) return;
  const row = new global.Parse.Object('TwitterToken');
  const token = newSecret();
  const secret = newSecret();
  row.set({
    kind: 'request', token, secret, consumerKey: auth.consumer.get('consumerKey'),
    callback: auth.oauth.oauth_callback || auth.consumer.get('callbackURL') || 'oob',
  });
  row.setACL(new global.Parse.ACL());
  await row.save(null, MASTER);
  res.type('text/plain').send(`oauth_token=${token}&oauth_token_secret=${secret}&oauth_callback_confirmed=true`);
}));

const esc = (s) => String(s).replace(/[&<>"']/g, (c) => `&#${c.charCodeAt(0)};`);
// Links keep their '&' as is, so the page's href reads the same as the URL a browser opens.
const escHref = (s) => String(s).replace(/[<>"']/g, (c) => encodeURIComponent(c));

async function authorizePage(req, res) {
  const Parse = global.Parse;
  const row = await new Parse.Query('TwitterToken').equalTo('token', String(req.query.oauth_token || ''))
    .equalTo('kind', 'request').doesNotExist('usedAt').first(MASTER);
  if (!row) return res.status(400).type('text/html').send('<p>This page is no longer valid.</p>');
  const consumer = await new Parse.Query('TwitterConsumer')
    .equalTo('consumerKey', row.get('consumerKey')).first(MASTER);
  const account = await new Parse.Query('TwitterAccount').ascending('createdAt').first(MASTER);
  if (!account) return res.status(500).type('text/html').send('<p>No account to sign in with.</p>');
  const verifier = newSecret().slice(0, 16);
  row.set({ verifier, account });
  await row.save(null, MASTER);
  const cb = row.get('callback');
  const sep = cb.includes('?') ? '&' : '?';
  const allow = cb === 'oob' ? null
    : `${cb}${sep}oauth_token=${enc(row.get('token'))}&oauth_verifier=${enc(verifier)}`;
  const deny = cb === 'oob' ? null : `${cb}${sep}error=access_denied&denied=${enc(row.get('token'))}`;
  res.type('text/html').send(`<!doctype html><html><head><meta name="viewport" content="width=device-width">
<title>Authorize ${esc(consumer.get('name'))}</title></head><body>
<h3>Authorize ${esc(consumer.get('name'))} to use your account?</h3>
<p>Signed in as @${esc(account.get('screenName'))}</p>
${allow ? `<p><a id="allow" href="${escHref(allow)}">Authorize app</a></p>
<p><a id="cancel" href="${escHref(deny)}">Cancel</a></p>` : `<p>PIN: <code id="oauth_pin">${verifier}</code></p>`}
</body></html>`);
}
router.get('/oauth/authorize', wrap(authorizePage));
router.get('/oauth/authenticate', wrap(authorizePage));

router.post('/oauth/access_token', wrap(async (req, res) => {
  const auth = await authenticate(req, res, 'request');
  if (!auth) return;
  const req0 = auth.token;
  const verifier = auth.oauth.oauth_verifier || (req.body && req.body.oauth_verifier);
  if (req0.get('usedAt') || !req0.get('verifier') || verifier !== req0.get('verifier')) {
    return fail(res, 401, 32, 'Could not authenticate you.');
  }
  req0.set('usedAt', new Date());
  await req0.save(null, MASTER);
  const account = req0.get('account');
  const row = new global.Parse.Object('TwitterToken');
  const token = `${account.get('userId')}-${newSecret()}`;
  const secret = newSecret();
  row.set({ kind: 'access', token, secret, consumerKey: req0.get('consumerKey'), account });
  row.setACL(new global.Parse.ACL());
  await row.save(null, MASTER);
  res.type('text/plain').send(`oauth_token=${token}&oauth_token_secret=${secret}` +
    `&user_id=${account.get('userId')}&screen_name=${enc(account.get('screenName'))}`);
}));

router.get('/1.1/account/verify_credentials.json', wrap(async (req, res) => {
  const auth = await authenticate(req, res, 'access');
  if (auth) res.json(userJson(auth.token.get('account')));
}));

router.post('/1.1/statuses/update.json', wrap(async (req, res) => {
  const Parse = global.Parse;
  const auth = await authenticate(req, res, 'access');
  if (!auth) return;
  const account = auth.token.get('account');
  const text = String((req.body && req.body.status) || '');
  if (!text.trim()) return fail(res, 400, 170, 'Missing required parameter: status.');
  if ([...text].length > 280) return fail(res, 403, 186, 'Tweet needs to be a bit shorter.');
  const last = await new Parse.Query('TwitterStatus').equalTo('screenName', account.get('screenName'))
    .descending('createdAt').first(MASTER);
  if (last && last.get('text') === text) return fail(res, 403, 187, 'Status is a duplicate.');

  const id = Date.now() * 1000 + crypto.randomInt(1000);
  const row = new Parse.Object('TwitterStatus');
  row.set({ statusId: String(id), text, screenName: account.get('screenName'),
    consumerKey: auth.consumer.get('consumerKey') });
  row.setACL(new Parse.ACL());
  await row.save(null, MASTER);
  account.increment('statusesCount');
  await account.save(null, MASTER);
  res.json({
    created_at: twitterDate(row.createdAt), id, id_str: String(id), text,
    source: auth.consumer.get('name'), truncated: false, in_reply_to_status_id: null,
    user: userJson(account), geo: null, coordinates: null, place: null,
    retweet_count: 0, favorite_count: 0, favorited: false, retweeted: false, lang: 'en',
    entities: { hashtags: [], symbols: [], user_mentions: [], urls: [] },
  });
}));

module.exports = router;
