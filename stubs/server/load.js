// Stands in for the backend's content editor: wipes the stub server's classes and loads
// content.json through the Parse REST API with the master key (users, app, designs, tiles,
// categories, items, banners and the rest). Run it while the server is up: `node load.js`
// (`--if-empty` loads only when no AppInfo row exists).
'use strict';
const fs = require('fs');
const path = require('path');
const bwipjs = require('bwip-js');
const cfg = require('./config');

const HEADERS = {
  'X-Parse-Application-Id': cfg.APP_ID,
  'X-Parse-Master-Key': cfg.MASTER_KEY,
  'Content-Type': 'application/json',
};
const KEEP = new Set(['_Installation', '_Role', '_PushStatus', '_Audience', '_Idempotency',
  '_GlobalConfig', '_GraphQLConfig', '_Hooks', '_JobStatus', '_JobSchedule']);
const PUBLIC_READ = { '*': { read: true } };

async function api(method, route, body) {
  const res = await fetch(`${cfg.SERVER_URL}/${route}`, {
    method, headers: HEADERS, body: body === undefined ? undefined : JSON.stringify(body),
  });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${route}: ${res.status} ${JSON.stringify(json)}`);
  return json;
}

function dateFromNow(days, at) {
  const d = new Date(Date.now() + days * 86400000);
  if (at) {
    const [h, m] = at.split(':').map(Number);
    d.setHours(h, m, 0, 0);
  }
  return { __type: 'Date', iso: d.toISOString() };
}

function pointer(ref) {
  const [className, objectId] = ref.split('/');
  return { __type: 'Pointer', className, objectId };
}

async function expand(v) {
  if (typeof v === 'string') return v.replace(/@files\//g, `${cfg.FILES_URL}/`);
  if (Array.isArray(v)) return Promise.all(v.map(expand));
  if (v && typeof v === 'object') {
    if ('$days' in v) return dateFromNow(v.$days, v.$at);
    if ('$ptr' in v) return pointer(v.$ptr);
    if ('$code' in v) {
      const png = await bwipjs.toBuffer({ bcid: v.$code, text: v.text, scale: 2, height: 12 });
      return png.toString('base64');
    }
    const out = {};
    for (const [k, x] of Object.entries(v)) out[k] = await expand(x);
    return out;
  }
  return v;
}

/** Everything to create, as [className, fields] with fixed objectIds, in dependency-free order. */
async function plan(content) {
  const rows = [];
  const add = async (className, fields, acl = PUBLIC_READ) => {
    const f = await expand(fields);
    rows.push([className, { ...f, ACL: f.ACL || acl }]);
    return f;
  };

  const a = content.app;
  const owner = content.users[0].objectId;
  await add('AppInfo', a, { [owner]: { read: true, write: true } });

  const tiles = [];
  for (const [i, w] of content.widgets.entries()) {
    const links = [];
    for (const c of w.categories || []) {
      const catId = `cat${c.id}`;
      const linkId = `lnk${c.id}`;
      const link = { objectId: linkId, items: [] };
      if (c.plain) {
        link.Category = [{ objectId: catId, CategoryName: c.CategoryName }];
        link.items = c.items;
      } else {
        if (c.CategoryName) {
          await add('Category', { objectId: catId, CategoryName: c.CategoryName,
            ImageUrl: c.ImageUrl || '@files/img/category.png' });
          link.Category = [{ $ptr: `Category/${catId}` }];
        }
        for (const item of c.items) {
          const extra = w.itemClass === 'Video' || w.itemClass === 'Weblink' ? { CategoryId: catId } : {};
          await add(w.itemClass, { ...extra, ...item });
          link.items.push({ $ptr: `${w.itemClass}/${item.objectId}` });
        }
        for (const ref of c.itemRefs || []) link.items.push({ $ptr: ref });
      }
      await add('CategoryLinks', link);
      links.push({ $ptr: `CategoryLinks/${linkId}` });
    }
    const image = i % 2 === 1;
    const tileId = `tile${(w.tileId || w.type).replace(/\s/g, '')}`;
    await add('Tile', {
      objectId: tileId, cellId: i + 1, width: 80, height: 80, top: Math.floor(i / 3) * 80, left: (i % 3) * 80,
      backgroundType: image ? 'image' : 'color', backgroundColor: ['#1E3C6E', '#C83C28', '#287850'][i % 3],
      background: '@files/img/tile.png', opacity: image ? 0.9 : 1, hasMargin: true, borderRadius: '6',
      text: w.text || w.pageTitle || w.type, contentType: w.type, pageTitle: w.pageTitle || w.type,
      viewType: w.viewType || 'List', isVideoRecord: !!w.isVideoRecord, isFavourite: !!w.isFavourite,
      content: links,
      styles: { color: '#FFFFFF', 'font-size': '12px', 'text-align': 'center', 'vertical-align': 'middle',
        'font-style': 'normal', 'font-weight': 'bold', 'font-family': 'Arial', 'text-decoration': 'none' },
    });
    tiles.push({ $ptr: `Tile/${tileId}` });
  }
  // Every design shows the same tiles; the designs differ in background.
  for (const d of content.designs) await add('Design', { ...d, tiles });

  for (const b of content.banners) {
    const { id, widgets, ...fields } = b;
    for (const d of content.designs) {
      for (const [n, widget] of widgets.entries()) {
        const suffix = `${d.objectId.slice(-2)}${String(n).padStart(2, '0')}`;
        await add('BannerDisplay', { objectId: `bd${id}${suffix}`, DesignId: d.objectId, Widgets: widget });
        await add('Banner', { objectId: `${id}${suffix}`, ...fields, Display: { $ptr: `BannerDisplay/bd${id}${suffix}` } });
      }
    }
  }

  for (const o of content.objects) {
    const { class: className, ...fields } = o;
    await add(className, fields);
  }

  const y = content.youtube;
  for (const [i, title] of y.videos.entries()) {
    const n = String(i + 1).padStart(2, '0');
    await add('YoutubeVideo', {
      objectId: `ytvideo0${n}`, channelId: y.channelId, channelTitle: y.channelTitle, position: i + 1,
      videoId: `pmVideo00${n}`, title, description: `${title} from ${y.channelTitle}.`, thumbnail: y.thumbnail,
      publishedAt: dateFromNow(-(y.videos.length - i)),
    });
  }
  return rows;
}

async function wipe() {
  // Mail kept by the SMTP stand-in goes with its MailMessage rows.
  if (fs.existsSync(cfg.MAIL_DIR)) {
    for (const f of fs.readdirSync(cfg.MAIL_DIR)) {
      if (f.endsWith('.eml')) fs.unlinkSync(path.join(cfg.MAIL_DIR, f));
    }
  }
  const { results } = await api('GET', 'schemas');
  for (const s of results) {
    if (KEEP.has(s.className)) continue;
    await api('DELETE', `purge/${s.className}`);
    // An app class goes with its table, so the reload fills a new one in the order it adds the
    // rows; in an emptied table PostgreSQL would reuse the freed space in any order.
    if (!s.className.startsWith('_')) await api('DELETE', `schemas/${s.className}`);
  }
}

async function main() {
  if (process.argv.includes('--if-empty')) {
    // (A count without constraints is only PostgreSQL's estimate, so look for a row instead.)
    const { results } = await api('GET', 'classes/AppInfo?limit=1&keys=objectId');
    if (results.length > 0) return console.log('content already loaded');
  }
  const content = JSON.parse(fs.readFileSync(path.join(__dirname, 'content.json'), 'utf8'));
  await wipe();
  for (const u of content.users) {
    await api('POST', 'users', await expand({ ...u, ACL: PUBLIC_READ }));
  }
  const rows = await plan(content);
  // One at a time, in the content's order, as an editor adds them: a query without an order
  // (the banners') answers in the order the rows were added. A batch would add them in parallel.
  for (const [className, body] of rows) {
    await api('POST', `classes/${className}`, body);
  }
  // The app counts a volunteer's members with client queries, so their rows stay readable; the
  // members' names and contact details are for the master key alone.
  const { classLevelPermissions } = await api('GET', 'schemas/VolunteerMembers');
  classLevelPermissions.protectedFields = { '*': ['FirstName', 'LastName', 'EmailId', 'MobileNumber'] };
  await api('PUT', 'schemas/VolunteerMembers', { classLevelPermissions });
  const counts = {};
  for (const [c] of rows) counts[c] = (counts[c] || 0) + 1;
  console.log(`loaded ${rows.length} objects and ${content.users.length} user(s):`,
    Object.entries(counts).map(([c, n]) => `${c}=${n}`).join(' '));
}

main().catch((e) => {
  console.error('load failed:', e.message);
  process.exit(1);
});
