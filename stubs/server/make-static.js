// Stands in for the content host's media library: writes the small placeholder images
// (static/img/*.png) and the short silent sound (static/media/tone.wav) that content.json points
// at. Run once with `node make-static.js`; the outputs are committed. The one-second video
// static/media/clip.mp4 was made once with Debian's ffmpeg:
//   ffmpeg -f lavfi -i color=c=0x285078:s=64x48:d=1:r=5 -c:v libx264 -pix_fmt yuv420p \
//     -preset veryslow -crf 40 -movflags +faststart -an static/media/clip.mp4
'use strict';
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');

const CRC = new Int32Array(256).map((_, n) => {
  let c = n;
  for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
  return c;
});
function crc32(buf) {
  let c = -1;
  for (const b of buf) c = CRC[(c ^ b) & 0xff] ^ (c >>> 8);
  return (c ^ -1) >>> 0;
}
function chunk(type, data) {
  const len = Buffer.alloc(4);
  len.writeUInt32BE(data.length);
  const td = Buffer.concat([Buffer.from(type), data]);
  const crc = Buffer.alloc(4);
  crc.writeUInt32BE(crc32(td));
  return Buffer.concat([len, td, crc]);
}

/** A w x h RGB PNG: background colour with a lighter diagonal band. */
function png(w, h, [r, g, b]) {
  const rows = [];
  for (let y = 0; y < h; y++) {
    const row = Buffer.alloc(1 + w * 3);
    for (let x = 0; x < w; x++) {
      const band = Math.abs(x - y * (w / h)) < w / 8;
      row[1 + x * 3] = band ? Math.min(255, r + 60) : r;
      row[2 + x * 3] = band ? Math.min(255, g + 60) : g;
      row[3 + x * 3] = band ? Math.min(255, b + 60) : b;
    }
    rows.push(row);
  }
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0);
  ihdr.writeUInt32BE(h, 4);
  ihdr.set([8, 2, 0, 0, 0], 8);
  return Buffer.concat([
    Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(rows), { level: 9 })),
    chunk('IEND', Buffer.alloc(0)),
  ]);
}

/** Silent 8 kHz 8-bit mono WAV of the given length. */
function wav(seconds) {
  const n = Math.round(8000 * seconds);
  const h = Buffer.alloc(44);
  h.write('RIFF', 0); h.writeUInt32LE(36 + n, 4); h.write('WAVE', 8);
  h.write('fmt ', 12); h.writeUInt32LE(16, 16); h.writeUInt16LE(1, 20); h.writeUInt16LE(1, 22);
  h.writeUInt32LE(8000, 24); h.writeUInt32LE(8000, 28); h.writeUInt16LE(1, 32);
  h.writeUInt16LE(8, 34); h.write('data', 36); h.writeUInt32LE(n, 40);
  return Buffer.concat([h, Buffer.alloc(n, 128)]);
}

const images = {
  'icon.png': [64, 64, [200, 60, 40]],
  'avatar.png': [48, 48, [90, 90, 160]],
  'splash.png': [60, 100, [30, 60, 110]],
  'background.png': [60, 100, [235, 235, 240]],
  'layout.png': [48, 80, [60, 130, 90]],
  'tile.png': [64, 64, [40, 120, 180]],
  'category.png': [64, 64, [150, 80, 160]],
  'item.png': [80, 60, [210, 150, 40]],
  'thumb.png': [80, 45, [170, 30, 30]],
  'banner-small.png': [160, 25, [20, 140, 140]],
  'banner-medium.png': [160, 50, [120, 140, 20]],
  'banner-large.png': [160, 100, [140, 40, 100]],
};
const dir = path.join(__dirname, 'static');
fs.mkdirSync(path.join(dir, 'img'), { recursive: true });
fs.mkdirSync(path.join(dir, 'media'), { recursive: true });
for (const [name, [w, h, rgb]] of Object.entries(images)) {
  fs.writeFileSync(path.join(dir, 'img', name), png(w, h, rgb));
}
fs.writeFileSync(path.join(dir, 'media', 'tone.wav'), wav(0.5));
console.log('static files written');
