// Stands in for the backend's deployment settings: the one place that names the local ports,
// keys and paths of the stub server (Parse app, live-video service, Twitter API, SMTP relay).
'use strict';
const path = require('path');

const HOST = '127.0.0.1';
const PORT = Number(process.env.STUB_PORT || 1337);
const DATA = process.env.STUB_DATA || path.join(__dirname, 'data');

module.exports = {
  HOST,
  PORT,
  DATA,
  APP_ID: 'projectmove-app',
  // The manager screens send this id; the server treats it as the same app.
  MASTER_APP_ID: 'projectmove-master-app',
  MASTER_KEY: 'projectmove-master',
  SERVER_URL: `http://${HOST}:${PORT}/parse`,
  FILES_URL: `http://${HOST}:${PORT}/files`,
  TWITTER_URL: `http://${HOST}:${PORT}/twitter`,
  DATABASE_URI: process.env.STUB_DATABASE_URI ||
    `postgres://postgres@${HOST}:${process.env.STUB_PG_PORT || 5433}/projectmove`,
  LIVE_PORT: Number(process.env.STUB_LIVE_PORT || 8443),
  SMTP_PORT: Number(process.env.STUB_SMTP_PORT || 2525),
  CERT_FILE: path.join(DATA, 'tls', 'cert.pem'),
  KEY_FILE: path.join(DATA, 'tls', 'key.pem'),
  MAIL_DIR: path.join(DATA, 'mail'),
  STATIC_DIR: path.join(__dirname, 'static'),
};
