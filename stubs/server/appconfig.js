// Stands in for the backend's getAppConfigInfo route (GET <SERVER_URL>getAppConfigInfo): the app's
// name, icon, design id, launch background, first-launch form, store links and live geo zones,
// built from the stored AppInfo, Design and GeoZone rows. Each call is recorded in ConfigRequest.
'use strict';
const cfg = require('./config');

const MASTER = { useMasterKey: true };

module.exports = async function getAppConfigInfo(req, res) {
  const Parse = global.Parse;
  try {
    if (req.get('X-Parse-Application-Id') !== cfg.APP_ID) {
      return res.status(403).json({ code: 119, error: 'unauthorized' });
    }
    const installationId = req.get('Installation-Id') || '';
    const wantedDesign = (req.get('Design-Id') || '').trim();

    const info = await new Parse.Query('AppInfo')
      .equalTo('appId', cfg.APP_ID)
      .equalTo('isActive', true)
      .first(MASTER);
    if (!info) {
      return res.status(404).json({ code: 101, error: 'no active app configured' });
    }

    const design = await pickDesign(Parse, wantedDesign);
    const zones = await new Parse.Query('GeoZone')
      .equalTo('isActive', true)
      .ascending('createdAt')
      .find(MASTER);

    const out = {
      name: info.get('name'),
      icon: info.get('icon'),
      launchBgType: info.get('launchBgType') || 'color',
      liveGeoZones: zones.map((z) => ({
        locationId: z.id,
        name: z.get('Name'),
        latitude: z.get('Latitude'),
        longitude: z.get('Longitude'),
        radius: z.get('Radius'),
        message: z.get('Message'),
      })),
    };
    if (design) out.designId = design.id;
    for (const key of ['launchBgImage', 'launchBgColor', 'androidAppStoreURL', 'iOSAppStoreURL']) {
      if (info.get(key) != null) out[key] = info.get(key);
    }
    const form = info.get('firstLaunchForm');
    if (form) out.formId = form.id;

    const log = new Parse.Object('ConfigRequest');
    log.set({ installationId, requestedDesignId: wantedDesign, designId: out.designId || '' });
    log.setACL(new Parse.ACL());
    await log.save(null, MASTER);

    res.json(out);
  } catch (e) {
    console.error('getAppConfigInfo failed', e);
    res.status(500).json({ code: 1, error: String(e.message || e) });
  }
};

/**
 * The design the device asked for when it exists; else the one whose schedule window holds now;
 * else the default one.
 */
async function pickDesign(Parse, wantedId) {
  if (wantedId) {
    const asked = await new Parse.Query('Design').equalTo('objectId', wantedId).first(MASTER);
    if (asked) return asked;
  }
  // Few designs per app: the schedule is checked here, so designs without one need no columns.
  const now = new Date();
  const all = await new Parse.Query('Design').ascending('createdAt').find(MASTER);
  const scheduled = all.find((d) => d.get('scheduleStart') && d.get('scheduleEnd') &&
    d.get('scheduleStart') <= now && now <= d.get('scheduleEnd'));
  if (scheduled) return scheduled;
  return all.find((d) => d.get('default') === true);
}
