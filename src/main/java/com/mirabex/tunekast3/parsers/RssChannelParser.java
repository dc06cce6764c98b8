/*
 * Pulls the items out of an RSS XML string into an RssChannel. parse walks the events, opens an
 * RssItem at each item start tag, lets readItemTag fill it from the tags inside and adds it to the
 * channel at the matching end tag. Tags outside an item, such as the channel's own title, are
 * ignored.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;
import android.util.Xml;

import com.mirabex.tunekast3.models.RssChannel;
import com.mirabex.tunekast3.models.RssItem;
import com.axhive.logging.LogFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An RSS 2.0 feed: the items of its channel, with their enclosure / media:content / media:thumbnail images and video.
 */
public class RssChannelParser implements Parser<RssChannel> {

	@Override
	public RssChannel parse(String data) {
		RssChannel channel = new RssChannel();
		if (TextUtils.isEmpty(data)) {
			LogFactory.get().e(getClass(), "Parser error: Input data is empty!");
			return channel;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespace processing off, prefixed names arrive as written, which is what lets
			// readItemTag match the literal names media:content and media:thumbnail.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new StringReader(data));
			RssItem item = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("item".equals(name)) {
						item = new RssItem();
					} else if (item != null) {
						readItemTag(parser, name, item);
					}
				} else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
					channel.getItems().add(item);
					item = null;
				}
			}
			// Raw text and the loaded mark are set only after the whole document is read; on an
			// XML error the items already added stay, but neither is set.
			channel.setJsonData(data);
			channel.setLoadComplete(true);
		} catch (Exception e) {
			LogFactory.get().e(getClass(), "Parser error ", e);
		}
		return channel;
	}

	private void readItemTag(XmlPullParser parser, String name, RssItem item) throws Exception {
		if ("title".equals(name)) {
			item.setTitle(parser.nextText().trim());
		} else if ("link".equals(name)) {
			item.setLink(parser.nextText().trim());
		} else if ("guid".equals(name)) {
			item.setGuid(parser.nextText().trim());
		} else if ("source".equals(name)) {
			item.setSource(parser.nextText().trim());
		} else if ("pubDate".equals(name)) {
			String date = parser.nextText().trim();
			item.setsPubDate(date);
			// Locale.US keeps English day and month names parsable on devices set to other
			// languages; an unparsable date keeps the raw text in sPubDate and a null Date.
			try {
				item.setPubDate(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(date));
			} catch (ParseException e) {
				item.setPubDate(null);
			}
		} else if ("enclosure".equals(name) || "media:content".equals(name) || "media:thumbnail".equals(name)) {
			String url = parser.getAttributeValue(null, "url");
			String type = parser.getAttributeValue(null, "type");
			String medium = parser.getAttributeValue(null, "medium");
			if (TextUtils.isEmpty(url)) {
				return;
			}
			// Video is tested first, so type video/mp4 sets the video url, a later one replacing
			// it; a tag typed audio/mpeg with no medium is neither video nor image and is dropped.
			if ((type != null && type.startsWith("video")) || "video".equals(medium)) {
				item.setVideoUrl(url);
			} else if ("media:thumbnail".equals(name) || "image".equals(medium) || (type != null && type.startsWith("image"))) {
				RssItem.ImageInfo image = new RssItem.ImageInfo();
				image.url = url;
				image.md5 = "";
				image.width = toInt(parser.getAttributeValue(null, "width"));
				image.height = toInt(parser.getAttributeValue(null, "height"));
				item.getImages().add(image);
			}
		}
	}

	/**
	 * Integer.parseInt also throws NumberFormatException on null, so a missing or non-numeric size
	 * becomes 0.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
