/*
 * Downloads a podcast RSS feed and turns each item into a video or audio model. Both are built by
 * one generic parser, since the video model is a kind of audio model. getVideoList and
 * getAudioList each pass a constructor to getFeedItems, which opens the connection and hands the
 * stream to parseFeed. parseFeed walks the XML once, filling the current item, or a channel model
 * when outside any item. When each item closes, it takes the channel's author, thumbnail and
 * category if it lacks its own.
 */
package com.melvedex.projectmove.handler;

import com.melvedex.projectmove.model.MediaAudioModel;
import com.melvedex.projectmove.model.MediaVideoModel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Reads the items of a podcast RSS feed (video or audio: the items have the same fields). Runs
 * off the UI thread; a feed that cannot be read throws.
 */
public class MediaDataProvider {

    /**
     * Milliseconds, applied separately to connecting and to reading, so a stalled feed ends in an
     * exception instead of blocking the calling thread.
     */
    private static final int TIMEOUT = 15000;

    public static List<MediaVideoModel> getVideoList(String feedUrl) throws Exception {
        return getFeedItems(feedUrl, MediaVideoModel::new);
    }

    public static List<MediaAudioModel> getAudioList(String feedUrl) throws Exception {
        return getFeedItems(feedUrl, MediaAudioModel::new);
    }

    /**
     * Downloads the feed and parses its items in feed order.
     */
    private static <T extends MediaAudioModel> List<T> getFeedItems(String feedUrl, Supplier<T> newItem) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(feedUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // Both finally blocks run even when parsing throws: the stream is closed, then the
        // connection, and the exception still reaches the caller.
        try {
            InputStream in = conn.getInputStream();
            try {
                return parseFeed(in, newItem);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * One pass over the RSS: per item the title, author (itunes:author, author or dc:creator),
     * description (or itunes:summary), media link (enclosure url, else media:content url, else
     * link), thumbnail (itunes:image href or media:thumbnail url) and category (category text or
     * itunes:category). Items lacking an author, thumbnail or category take the channel's.
     */
    private static <T extends MediaAudioModel> List<T> parseFeed(InputStream in, Supplier<T> newItem) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // With namespaces off, getName returns prefixed names such as "itunes:author" as written,
        // which is what the switch cases match; the same namespace under another prefix is not
        // recognised.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);

        List<T> items = new ArrayList<>();
        // Collects channel-level values; only its author, thumbnail and category are read back, as
        // item fallbacks.
        MediaAudioModel channel = new MediaAudioModel();
        T item = null;
        boolean inImage = false;
        // The item's plain link text, reset at each item start and used only if neither enclosure
        // nor media:content gave a media link.
        String link = null;

        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.END_TAG) {
                // Fallbacks are copied when the item closes, so only channel values appearing
                // earlier in the feed reach it: a channel itunes:author placed after the items
                // leaves those items with a null author.
                if ("item".equals(name) && item != null) {
                    if (item.getAudioLink() == null)
                        item.setAudioLink(link);
                    if (item.getAuthor() == null)
                        item.setAuthor(channel.getAuthor());
                    if (item.getThumbnail() == null)
                        item.setThumbnail(channel.getThumbnail());
                    if (item.getCategory() == null)
                        item.setCategory(channel.getCategory());
                    items.add(item);
                    item = null;
                } else if ("image".equals(name)) {
                    inImage = false;
                }
                continue;
            }
            // Text and other events have a null name, and a switch on a null String throws, so
            // only start tags reach the switch.
            if (event != XmlPullParser.START_TAG)
                continue;

            // Outside an item, author, thumbnail and category tags fill the channel; inside, they
            // fill the item, and the first value found wins.
            MediaAudioModel target = item != null ? item : channel;
            switch (name) {
                case "item":
                    item = newItem.get();
                    link = null;
                    break;
                case "image":
                    inImage = true;
                    break;
                case "url":
                    // Only the url inside the channel's own image element counts as a thumbnail.
                    if (inImage && item == null && channel.getThumbnail() == null)
                        channel.setThumbnail(parser.nextText().trim());
                    break;
                case "title":
                    if (item != null)
                        item.setTitle(parser.nextText().trim());
                    break;
                case "itunes:author":
                case "author":
                case "dc:creator":
                    if (target.getAuthor() == null)
                        target.setAuthor(parser.nextText().trim());
                    break;
                case "description":
                    if (item != null)
                        item.setDescription(parser.nextText().trim());
                    break;
                case "itunes:summary":
                    if (item != null && item.getDescription() == null)
                        item.setDescription(parser.nextText().trim());
                    break;
                case "link":
                    if (item != null)
                        link = parser.nextText().trim();
                    break;
                case "enclosure":
                    // Likewise enclosure always overwrites, so it beats media:content whichever
                    // comes first.
                    if (item != null)
                        item.setAudioLink(parser.getAttributeValue(null, "url"));
                    break;
                case "media:content":
                    if (item != null && item.getAudioLink() == null)
                        item.setAudioLink(parser.getAttributeValue(null, "url"));
                    break;
                case "itunes:image":
                    if (target.getThumbnail() == null)
                        target.setThumbnail(parser.getAttributeValue(null, "href"));
                    break;
                case "media:thumbnail":
                    if (target.getThumbnail() == null)
                        target.setThumbnail(parser.getAttributeValue(null, "url"));
                    break;
                case "category":
                    if (target.getCategory() == null)
                        target.setCategory(parser.nextText().trim());
                    break;
                case "itunes:category":
                    if (target.getCategory() == null)
                        target.setCategory(parser.getAttributeValue(null, "text"));
                    break;
                default:
                    break;
            }
        }
        return items;
    }
}
