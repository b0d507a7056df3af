// Stands in for the live-video service the Live Streaming widget calls over HTTPS (the event
// details call and the status poll, both POST {clientID, eventID, ...} with a wsc-api-key header).
// Events come from the stored InvintusEvent rows; the key must equal InvintusSetting.apiKey.
'use strict';
const express = require('express');

const MASTER = { useMasterKey: true };
const app = express();
app.disable('x-powered-by');
app.use(express.json({ type: '*/*' }));

/**
 * "live" between startAt and endAt, unless the stored eventStatus (set by the producer, e.g.
 * "on break") says otherwise; "scheduled" before, "ended" after.
 */
function statusOf(ev, now) {
  if (ev.get('endAt') && now > ev.get('endAt')) return 'ended';
  if (ev.get('startAt') && now < ev.get('startAt')) return 'scheduled';
  return ev.get('eventStatus') || 'live';
}

async function findEvent(req, res, counter) {
  const Parse = global.Parse;
  const setting = await new Parse.Query('InvintusSetting').first(MASTER);
  if (!setting || req.get('wsc-api-key') !== setting.get('apiKey')) {
    res.status(401).json({ status: 'error', message: 'invalid api key' });
    return null;
  }
  const { clientID, eventID } = req.body || {};
  const ev = await new Parse.Query('InvintusEvent')
    .equalTo('clientID', String(clientID || '')).equalTo('eventID', String(eventID || ''))
    .first(MASTER);
  if (!ev) {
    res.status(404).json({ status: 'error', message: 'event not found' });
    return null;
  }
  ev.increment(counter);
  await ev.save(null, MASTER);
  return ev;
}

const wrap = (fn) => (req, res) => fn(req, res).catch((e) => {
  console.error('live-video stand-in error', e);
  res.status(500).json({ status: 'error', message: String(e.message || e) });
});

app.post(['/invintus/eventDetails', '/invintus/event/details'], wrap(async (req, res) => {
  const ev = await findEvent(req, res, 'detailRequests');
  if (!ev) return;
  const status = statusOf(ev, new Date());
  const body = req.body;
  const data = {
    eventID: ev.get('eventID'),
    clientID: ev.get('clientID'),
    title: ev.get('title'),
    description: ev.get('description') || '',
    eventStatus: status,
    startDateTime: ev.get('startAt') ? ev.get('startAt').toISOString() : null,
    endDateTime: ev.get('endAt') ? ev.get('endAt').toISOString() : null,
    // Recorded events carry their file; live ones only the stream.
    mediaAssets: String(body.showMediaAssets) === 'true' && ev.get('fileUrl')
      ? [{ fileUrl: ev.get('fileUrl') }] : null,
    streamingURIs: String(body.showStreams) === 'true' ? { main: ev.get('streamURL') } : null,
    metaMarkers: (ev.get('markers') || []).map((m, i) => ({
      markerID: String(m.markerID || i + 1),
      start: Number(m.start) || 0,
      itemTitle: m.itemTitle || '',
      itemText: m.itemText || '',
    })),
  };
  res.json({ status: 'success', data });
}));

app.post(['/invintus/eventStatus', '/invintus/event/status'], wrap(async (req, res) => {
  const ev = await findEvent(req, res, 'statusRequests');
  if (!ev) return;
  res.json({ status: 'success',
    data: { eventID: ev.get('eventID'), eventStatus: statusOf(ev, new Date()) } });
}));

app.use((req, res) => res.status(404).json({ status: 'error', message: 'not found' }));

module.exports = app;
