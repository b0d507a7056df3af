// Stands in for the push delivery service (FCM behind parse-server's push adapter): instead of
// sending, it stores each message, as the device would receive it, in the PushDelivery class.
'use strict';

class LocalPushAdapter {
  getValidPushTypes() {
    return ['android', 'ios'];
  }

  async send(body, installations) {
    const Parse = global.Parse;
    // The Android adapter hands the app a data message whose "data" key holds this JSON text.
    const data = JSON.stringify(body.data || {});
    const rows = installations.map((inst) => {
      const row = new Parse.Object('PushDelivery');
      row.set({
        installationId: inst.installationId || '',
        deviceToken: inst.deviceToken || '',
        deviceType: inst.deviceType || '',
        data,
      });
      row.setACL(new Parse.ACL());
      return row;
    });
    await Parse.Object.saveAll(rows, { useMasterKey: true });
    console.log(`push: stored ${rows.length} delivery(ies)`);
    return installations.map((inst) => ({
      device: { deviceToken: inst.deviceToken, deviceType: inst.deviceType },
      transmitted: true,
    }));
  }
}

module.exports = LocalPushAdapter;
