/*
 * Parses fixed RSS, podcast-cell and page-master inputs with parsers from a ParserFactory and
 * checks the resulting models field by field. The factory comes from a plain Guice injector in
 * setUp, so each test gets a new one without the app's modules. The RSS sample has three items: a
 * CDATA title with an ampersand, an enclosure image, a sized media thumbnail with a video URL,
 * date text that cannot be parsed, and an item without any image.
 */
package com.mirabex.tunekast3.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.inject.Guice;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.models.PodcastCellItem;
import com.mirabex.tunekast3.models.PodcastCellMaster;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.RssChannel;
import com.mirabex.tunekast3.models.RssItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The feeds of the main-screen blocks: RSS channels (with and without images, empty, broken),
 * podcast cells and the block fields of the page master.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedParsersTest {
	/**
	 * Kept as one constant so the test can check that getJsonData returns exactly the raw input.
	 */
	private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>News</title>"
			+ "<item><title><![CDATA[First & foremost]]></title><link>http://127.0.0.1/1</link><guid>g1</guid>"
			+ "<pubDate>Tue, 10 Jun 2003 04:00:00 GMT</pubDate><enclosure url=\"http://127.0.0.1/1.jpg\" type=\"image/jpeg\" length=\"1\"/></item>"
			+ "<item><title>Second</title><link>http://127.0.0.1/2</link><source url=\"http://127.0.0.1\">youtube</source><pubDate>yesterday</pubDate>"
			+ "<media:thumbnail url=\"http://127.0.0.1/2.jpg\" width=\"120\" height=\"90\"/><media:content url=\"http://127.0.0.1/2.mp4\" type=\"video/mp4\"/></item>"
			+ "<item><title>Third</title><link>http://127.0.0.1/3</link><description>no picture</description></item>"
			+ "</channel></rss>";

	private ParserFactory factory;

	@Before
	public void setUp() {
		// An injector with no modules builds ParserFactory through Guice's just-in-time binding.
		factory = Guice.createInjector().getInstance(ParserFactory.class);
	}

	@Test
	public void rssItemsWithAndWithoutImages() {
		RssChannel channel = factory.getParser(RssChannel.class).parse(RSS);
		assertTrue(channel.getLoadComplete());
		// The channel keeps the raw XML it was parsed from.
		assertEquals(RSS, channel.getJsonData(null));
		assertEquals(3, channel.getItems().size());

		RssItem first = channel.getItem(0);
		assertEquals("First & foremost", first.getTitle());
		assertEquals("http://127.0.0.1/1", first.getLink());
		assertEquals("g1", first.getGuid());
		assertNotNull(first.getPubDate());
		// The pubDate string converts to these epoch milliseconds, which holds only if the GMT
		// zone in the text is honoured.
		assertEquals(1055217600000L, first.getPubDate().getTime());
		assertEquals(1, first.getImages().size());
		assertEquals("http://127.0.0.1/1.jpg", first.getImages().get(0).url);
		// Without a media:content element the video URL is an empty string, not null.
		assertEquals("", first.getVideoUrl());

		RssItem second = channel.getItem(1);
		assertEquals("youtube", second.getSource());
		// A pubDate that cannot be parsed leaves getPubDate null while getsPubDate keeps the raw
		// text.
		assertNull(second.getPubDate());
		assertEquals("yesterday", second.getsPubDate());
		assertEquals(1, second.getImages().size());
		assertEquals(120, second.getImages().get(0).width);
		assertEquals(90, second.getImages().get(0).height);
		assertEquals("http://127.0.0.1/2.mp4", second.getVideoUrl());

		// An item with only a description has no images.
		assertEquals(0, channel.getItem(2).getImages().size());
	}

	@Test
	public void emptyRss() {
		// A channel with no items still counts as loaded.
		RssChannel channel = factory.getParser(RssChannel.class).parse("<rss version=\"2.0\"><channel><title>None</title></channel></rss>");
		assertTrue(channel.getLoadComplete());
		assertEquals(0, channel.getItems().size());
	}

	@Test
	public void failedRss() {
		// An empty string and HTML that is not RSS both leave getLoadComplete false, without
		// throwing.
		assertFalse(factory.getParser(RssChannel.class).parse("").getLoadComplete());
		assertFalse(factory.getParser(RssChannel.class).parse("<html><body>Not found</rss>").getLoadComplete());
	}

	@Test
	public void podcastCells() {
		// The second item has only cell_text, so items need not carry episode fields.
		PodcastCellMaster master = factory.getParser(PodcastCellMaster.class).parse("{\"pre_roll_audio_url\":\"http://127.0.0.1/pre.mp3\","
				+ "\"pre_roll_video_pre_roll_audio\":2,\"pre_roll_video_site_id\":\"s\",\"pre_roll_video_partner_id\":\"p\","
				+ "\"items\":[{\"cell_atn_dest\":\"audio\",\"cell_atn_url\":\"http://127.0.0.1/e1.mp3\",\"episode_id\":\"e1\",\"episode_title\":\"Ep 1\","
				+ "\"podcast_name\":\"Show\",\"podcast_id\":\"9\",\"nxt_scrn_url\":\"http://127.0.0.1/show\",\"episode_img_url\":\"http://127.0.0.1/e1.jpg\"},"
				+ "{\"cell_text\":\"Two\"}]}");
		assertTrue(master.getLoadComplete());
		assertEquals(2, master.getSize());
		PodcastCellItem item = (PodcastCellItem) master.getItem(0);
		assertEquals("audio", item.getCellAtnDest());
		assertEquals("e1", item.getEpisodeId());
		assertEquals("Ep 1", item.getEpisodeTitle());
		assertEquals("Show", item.getPodcastName());
		assertEquals("9", item.getEpisodePodcastId());
		assertEquals("http://127.0.0.1/show", item.getEpisodeNextScreemUrl());
		assertEquals("http://127.0.0.1/e1.jpg", item.getEpisodeImageUrl());
		assertEquals("Two", master.getItem(1).getCellText());
		assertEquals("http://127.0.0.1/pre.mp3", master.getAdPreRollAudioUrl());
		assertEquals(2, master.getPreRollAudioVideo());
		// extractPreRollVideoData builds the video pre-roll data from the master's pre_roll_video_
		// fields; here the partner id is p.
		assertEquals("p", master.extractPreRollVideoData().getPartnerId());
	}

	@Test
	public void pageMasterBlockFields() {
		PageMaster master = factory.getParser(PageMaster.class).parse("{\"items\":[{\"layout_content\":\"rss\","
				+ "\"layout_content_url\":\"http://127.0.0.1/rss.xml\",\"layout_style\":[1,2,2]},{\"layout_content\":\"playlist\"}]}");
		PageMasterItem rss = master.getItems().get(0);
		assertEquals("http://127.0.0.1/rss.xml", rss.getLayoutContentUrl());
		// layout_style is read as a list, so [1,2,2] prints as [1, 2, 2].
		assertEquals("[1, 2, 2]", rss.getLayoutStyle().toString());
		// A block without layout_content_url gets an empty string and an empty style list rather
		// than null.
		assertEquals("", master.getItems().get(1).getLayoutContentUrl());
		assertTrue(master.getItems().get(1).getLayoutStyle().isEmpty());
	}
}
