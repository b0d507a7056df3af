// Stands in for the app's backend host: parse-server (on PostgreSQL) mounted at /parse, the
// getAppConfigInfo route, the static files the content points at (/files), the Twitter API that
// twitter4j calls (/twitter), the live-video service (HTTPS, own port) and the form-mail SMTP relay.
'use strict';
const fs = require('fs');
const http = require('http');
const https = require('https');
const path = require('path');
const express = require('express');
const cfg = require('./config');
// parse-server opens its log files when first loaded; keep them under data/.
process.env.PARSE_SERVER_LOGS_FOLDER = path.join(cfg.DATA, 'logs');
const { ParseServer } = require('parse-server');
const LocalPushAdapter = require('./push');

async function main() {
  const parseServer = new ParseServer({
    databaseURI: cfg.DATABASE_URI,
    appId: cfg.APP_ID,
    masterKey: cfg.MASTER_KEY,
    masterKeyIps: ['127.0.0.1', '::1', '::ffff:127.0.0.1'],
    serverURL: cfg.SERVER_URL,
    publicServerURL: cfg.SERVER_URL,
    cloud: require.resolve('./cloud/main.js'),
    allowClientClassCreation: true,
    allowCustomObjectId: true,
    enableAnonymousUsers: true,
    push: { adapter: new LocalPushAdapter() },
    logLevel: process.env.STUB_LOG_LEVEL || 'info',
    logsFolder: process.env.PARSE_SERVER_LOGS_FOLDER,
  });
  await parseServer.start();

  const app = express();
  app.disable('x-powered-by');

  // The manager screens send MASTER_APP_ID; this server hosts that one app under APP_ID.
  app.use('/parse', (req, res, next) => {
    if (req.headers['x-parse-application-id'] === cfg.MASTER_APP_ID) {
      req.headers['x-parse-application-id'] = cfg.APP_ID;
    }
    next();
  });
  app.get('/parse/getAppConfigInfo', require('./appconfig'));
  app.use('/parse', parseServer.app);
  app.use('/files', express.static(cfg.STATIC_DIR, { fallthrough: false }));
  app.use('/twitter', require('./twitter'));

  await listen(http.createServer(app), cfg.PORT, 'parse');

  const live = https.createServer({
    cert: fs.readFileSync(cfg.CERT_FILE),
    key: fs.readFileSync(cfg.KEY_FILE),
  }, require('./live'));
  await listen(live, cfg.LIVE_PORT, 'live-video (https)');

  await require('./mail').start();
}

function listen(server, port, name) {
  return new Promise((resolve, reject) => {
    server.once('error', reject);
    server.listen(port, cfg.HOST, () => {
      console.log(`${name} listening on ${cfg.HOST}:${port}`);
      resolve();
    });
  });
}

main().catch((e) => {
  console.error('stub server failed to start:', e);
  process.exit(1);
});
