// Stands in for the backend's cloud code: the functions the app calls through ParseCloud
// (RedeemCoupon, getYoutubeVideosForChannel) and the one ApiConstants names for live geo zones
// (sendGeoLiveNotification). All of them work on stored rows.
'use strict';
/* global Parse */

const MASTER = { useMasterKey: true };

function requireString(params, key) {
  const v = params[key];
  if (typeof v !== 'string' || v === '') {
    throw new Parse.Error(Parse.Error.INVALID_VALUE, `${key} is required`);
  }
  return v;
}

/** The local day of date with the clock time ("H:mm", "H:mm:ss", "h:mm a" or "h:mma") on it. */
function atTime(date, time, fallback) {
  const m = /^\s*(\d{1,2}):(\d{2})(?::\d{2})?\s*([AaPp][Mm])?\s*$/.exec(time || fallback);
  let h = m ? Number(m[1]) : 0;
  const min = m ? Number(m[2]) : 0;
  if (m && m[3]) h = (h % 12) + (m[3].toUpperCase() === 'PM' ? 12 : 0);
  const d = new Date(date.getTime());
  d.setHours(h, min, 0, 0);
  return d;
}

/**
 * RedeemCoupon {couponId, IMENO} -> {respose, message}. A coupon redeems while now is inside
 * StartDate+StartTime .. EndDate+EndTime, today's weekday is in AvailableOn (java.util.Calendar
 * numbering, 1 = Sunday .. 7 = Saturday), fewer than Quantity redemptions exist in total (unless
 * IsUnlimited) and fewer than QuantityPerUser for this device (unless IsUnlimitedForUser).
 * Each redemption is stored in CouponRedemption.
 */
Parse.Cloud.define('RedeemCoupon', async (req) => {
  const couponId = requireString(req.params, 'couponId');
  const imeno = requireString(req.params, 'IMENO');
  const coupon = await new Parse.Query('Coupon').get(couponId, MASTER);
  const refuse = (message) => ({ respose: false, message });
  const now = new Date();

  const start = coupon.get('StartDate');
  const end = coupon.get('EndDate');
  if (start && now < atTime(start, coupon.get('StartTime'), '00:00')) {
    return refuse('This coupon is not available yet.');
  }
  if (end && now > atTime(end, coupon.get('EndTime'), '23:59')) {
    return refuse('This coupon has expired.');
  }
  const days = coupon.get('AvailableOn');
  if (Array.isArray(days) && !days.map(Number).includes(now.getDay() + 1)) {
    return refuse('This coupon is not available today.');
  }

  const ofCoupon = () => new Parse.Query('CouponRedemption').equalTo('couponId', coupon.id);
  if (!coupon.get('IsUnlimited')) {
    const total = await ofCoupon().count(MASTER);
    if (total >= (coupon.get('Quantity') || 0)) return refuse('All coupons have been redeemed.');
  }
  let mine = await ofCoupon().equalTo('IMENO', imeno).count(MASTER);
  const perUser = coupon.get('QuantityPerUser') || 0;
  if (!coupon.get('IsUnlimitedForUser') && mine >= perUser) {
    return refuse('Coupons has already been redeemed');
  }

  const row = new Parse.Object('CouponRedemption');
  row.set({ coupon, couponId: coupon.id, IMENO: imeno, installationId: req.installationId || '' });
  row.setACL(new Parse.ACL());
  await row.save(null, MASTER);
  mine += 1;

  let message = `Coupon "${coupon.get('Name')}" redeemed.`;
  if (!coupon.get('IsUnlimitedForUser')) {
    message += ` You can redeem it ${perUser - mine} more time(s).`;
  }
  return { respose: true, message, redemptionId: row.id };
});

function pageToken(offset) {
  return Buffer.from(`offset:${offset}`).toString('base64url');
}

function pageOffset(token) {
  if (!token) return 0;
  const m = /^offset:(\d+)$/.exec(Buffer.from(String(token), 'base64url').toString());
  if (!m) throw new Parse.Error(Parse.Error.INVALID_VALUE, 'bad pageToken');
  return Number(m[1]);
}

/**
 * getYoutubeVideosForChannel {channelId, pageToken, maxResults} -> {meta: {nextPageToken,
 * channelTitle, totalResults}, videos: [{videoId, title, description, thumbnail, publishedAt}]},
 * paging the channel's stored YoutubeVideo rows by position. nextPageToken is "" on the last page.
 */
Parse.Cloud.define('getYoutubeVideosForChannel', async (req) => {
  const channelId = requireString(req.params, 'channelId');
  const offset = pageOffset(req.params.pageToken);
  const max = Math.min(Math.max(Number(req.params.maxResults) || 10, 1), 50);
  const query = () => new Parse.Query('YoutubeVideo').equalTo('channelId', channelId);

  const total = await query().count(MASTER);
  const rows = await query().ascending('position').skip(offset).limit(max).find(MASTER);
  const channelTitle = rows.length ? rows[0].get('channelTitle')
    : ((await query().first(MASTER)) || { get: () => '' }).get('channelTitle');
  const next = offset + rows.length < total ? pageToken(offset + rows.length) : '';

  return {
    meta: { nextPageToken: next, channelTitle: channelTitle || '', totalResults: total },
    videos: rows.map((v) => ({
      videoId: v.get('videoId'),
      title: v.get('title'),
      description: v.get('description'),
      thumbnail: v.get('thumbnail'),
      publishedAt: (v.get('publishedAt') || v.createdAt).toISOString(),
    })),
  };
});

/**
 * sendGeoLiveNotification {locationId, installationId?, transition?} -> {sent, message,
 * notificationId}. Called when the device enters (or leaves) a live geo zone from
 * getAppConfigInfo: records it in GeoNotification and, on "enter" (the default), pushes the
 * zone's Message to that installation. A zone entered again within its CooldownMinutes (default
 * 60) is recorded but not pushed again.
 */
Parse.Cloud.define('sendGeoLiveNotification', async (req) => {
  const zoneId = req.params.locationId || req.params.zoneId;
  if (typeof zoneId !== 'string' || !zoneId) {
    throw new Parse.Error(Parse.Error.INVALID_VALUE, 'locationId is required');
  }
  const installationId = req.params.installationId || req.installationId;
  if (!installationId) throw new Parse.Error(Parse.Error.INVALID_VALUE, 'installationId is required');
  const transition = req.params.transition === 'exit' ? 'exit' : 'enter';
  const zone = await new Parse.Query('GeoZone').get(zoneId, MASTER);
  if (!zone.get('isActive')) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'zone is not live');

  let send = transition === 'enter';
  if (send) {
    const since = new Date(Date.now() - (zone.get('CooldownMinutes') ?? 60) * 60000);
    const recent = await new Parse.Query('GeoNotification')
      .equalTo('zoneId', zone.id).equalTo('installationId', installationId)
      .equalTo('sent', true).greaterThan('createdAt', since).count(MASTER);
    send = recent === 0;
  }
  const message = zone.get('Message') || zone.get('Name');
  const row = new Parse.Object('GeoNotification');
  row.set({ zone, zoneId: zone.id, installationId, transition, message, sent: send });
  row.setACL(new Parse.ACL());
  await row.save(null, MASTER);

  if (send) {
    await Parse.Push.send({
      where: new Parse.Query(Parse.Installation).equalTo('installationId', installationId),
      data: { alert: message, NotificationType: 'GeoZone', linkType: 'Basic', zoneId: zone.id },
    }, MASTER);
  }
  return { sent: send, message, notificationId: row.id };
});
