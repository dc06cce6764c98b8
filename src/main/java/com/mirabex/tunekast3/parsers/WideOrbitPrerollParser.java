/*
 * Extracts from a VAST XML string the first MediaFile text as the video url. Every non-empty
 * Impression or Tracking text is collected, in document order, as the tracing urls.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;
import android.util.Xml;

import com.mirabex.tunekast3.models.WideOrbitPreroll;
import com.axhive.logging.LogFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads a VAST answer: the first MediaFile is the video; Impression and Tracking urls are called after it is shown.
 */
public class WideOrbitPrerollParser implements Parser<WideOrbitPreroll> {

	@Override
	public WideOrbitPreroll parse(String data) {
		WideOrbitPreroll result = new WideOrbitPreroll();
		if (TextUtils.isEmpty(data)) {
			LogFactory.get().e(WideOrbitPrerollParser.class, "Parser error: Input data is empty!");
			return result;
		}
		ArrayList<String> tracing = new ArrayList<String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(data));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// Once a url is set, later MediaFile tags are skipped, so with two of them the
					// first wins.
					if ("MediaFile".equals(name) && result.getVideoUrl() == null) {
						result.setVideoUrl(parser.nextText().trim());
					} else if ("Impression".equals(name) || "Tracking".equals(name)) {
						String url = parser.nextText().trim();
						if (!url.isEmpty()) {
							// Blank entries are left out: two Impression urls and one empty
							// Tracking give an array of two.
							tracing.add(url);
						}
					}
				}
			}
			// Set only after a full read: on an XML error the collected tracing urls are dropped
			// and the result is not marked loaded, though a video url found earlier stays.
			result.setTracingUrl(tracing.toArray(new String[tracing.size()]));
			result.setJsonData(data);
			result.setLoadComplete(true);
		} catch (Exception e) {
			LogFactory.get().e(WideOrbitPrerollParser.class, "Parser error ", e);
		}
		return result;
	}
}
