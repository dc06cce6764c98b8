/*
 * Runs the Android Auto media UI through a list of MediaItemControllers. setupView adds a stream
 * controller when the station is live, then loads podcasts on a background thread into a second
 * controller. The browse menu is rebuilt from the controllers, persisted and served by
 * getChildrenFor, which hands deeper levels to the controller matching the media id. Playback
 * commands go to the active controller. It is chosen lazily as the first in the list, or switched
 * by playPauseWithId, which stops audio first.
 */
package com.mirabex.tunekast3.auto;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.auto.controllers.MediaItemController;
import com.mirabex.tunekast3.auto.controllers.PodcastsMediaItemController;
import com.mirabex.tunekast3.auto.controllers.StreamMediaItemController;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.CurrentPlayingManager;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.Podcast;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.models.PodcastItem;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.Pair;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Android Auto UI: the browse tree ("root" → radio "stream", "podcast" → "podcast-&lt;id&gt;" → episodes), built from
 * MediaItemControllers and kept in storage; playback commands go to the active controller, UI messages of
 * categories 10 (radio) and 20 (episode) to the controller with that id.
 */
public class AutoUiController extends UiController implements AndroidAutoService.UiInterfecce {
	public static final String ROOT = "root";
	public static final String MENU_STORAGE = "AUTO_MENU_STORAGE";
	/**
	 * Caps for the podcast menu: at most 10 podcasts that have episodes, each with its first 15
	 * episodes.
	 */
	public static final int MAX_PODCASTS = 10;
	public static final int MAX_EPISODES = 15;

	public static class MenuPodcastItem {
		public PodcastEpisode podcast;
		public PodcastItem podcastItem;
		public ArrayList<Episode> episodes;

		public String getTitle() {
			// Uses the list row's name, and falls back to the feed's name only when no row is
			// attached.
			return podcastItem != null ? podcastItem.getPodcastName() : podcast.getPodcastName();
		}

		public String getImgUrl() {
			// Uses the feed image unless it is empty and a row exists; in that case the row's
			// image is used.
			return TextUtils.isEmpty(podcast.getImgUrl()) && podcastItem != null ? podcastItem.getImgUrl() : podcast.getImgUrl();
		}

		public Episode getEpisode(String episodeId) {
			// Linear search by id; returns null when not found. episodes must be set.
			for (Episode episode : episodes) {
				if (TextUtils.equals(episode.getId(), episodeId)) {
					return episode;
				}
			}
			return null;
		}
	}

	private AndroidAutoService service;
	private CurrentPlayingManager currentPlayingManager;
	/**
	 * Kept in add order, with the stream controller before the podcasts one; this decides what
	 * showScreen and current() pick.
	 */
	private final ArrayList<MediaItemController> items = new ArrayList<MediaItemController>();
	private MediaItemController active;
	private MediaMenuItem menu;

	/** MediaPlayerService state → UI message (10 playing, 20 paused, 30 stopped, 50 buffering). */
	public static int audioServiceStateToUiAction(int state) {
		// Any state other than playing, buffering or paused maps to 30.
		switch (state) {
			case MediaPlayerService.STATE_PLAYING:
				return 10;
			case MediaPlayerService.STATE_BUFFERING:
				return 50;
			case MediaPlayerService.STATE_PAUSED:
				return 20;
			default:
				return 30;
		}
	}

	public void setService(AndroidAutoService service) {
		this.service = service;
	}

	public AndroidAutoService getService() {
		return service;
	}

	public Context getContext() {
		return service;
	}

	@Override
	public int getCategory() {
		return 100;
	}

	@Override
	public boolean isMyContext(int currentAudioServiceContext) {
		return true;
	}

	@Override
	public void setupView() {
		super.setupView();
		// Restored first, so a stored menu can be served before the podcasts finish loading.
		menu = (MediaMenuItem) service.getStorageDAO().restoreSerialazableFromPersistence(MENU_STORAGE);
		StationProfile profile = service.getDataManager().getStationProfile();
		if (profile == null) {
			LogFactory.get().w(AutoUiController.class, "no station profile");
			DisplayInfo dI = new DisplayInfo(ROOT);
			dI.setTitle(service.getString(R.string.auto_error_menu_title));
			dI.setSubTitle(service.getString(R.string.auto_error_menu_subtitle));
			// With no profile, only an error state is shown and no controllers are added, so
			// playback commands find nothing.
			dI.setPlayState(PlaybackStateCompat.STATE_ERROR);
			service.update(dI.toPlaybackState(), dI.toMetadata());
			return;
		}
		if (profile.getStationType() == StationProfile.STATION_TYPE_LIVE) {
			CurrentMaster master = new CurrentMaster();
			master.setPollingURL(profile.getCurrentUrl());
			currentPlayingManager = new CurrentPlayingManager(new CurrentPlayingManager.AndroidAutoCurrentPlayingUiAdapter(service, master));
			currentPlayingManager.registerListener(new RunnableWithParams<CurrentMaster>() {
				@Override
				public void run() {
					showScreen();
				}
			});
			currentPlayingManager.start();
			items.add(new StreamMediaItemController(this, 10, profile, currentPlayingManager));
		}
		// the stored menu stays until the podcasts are loaded
		if (!loadPodcasts() || menu == null) {
			// false means there is no podcasts entry, so the menu is built now. Otherwise a stored
			// menu is kept until the background load calls updateMenu.
			updateMenu();
		}
		showScreen();
	}

	private void updateMenu() {
		// Rebuilt from scratch, persisted, and announced so that Android Auto asks for the root
		// children again.
		MediaMenuItem root = new MediaMenuItem(ROOT, null, null, null, true);
		for (MediaItemController item : items) {
			DisplayInfo dI = item.getMenuDisplayItem();
			root.getSub().add(dI.toMenuItem(item.hasSubMenu(dI.getMediaId())));
		}
		menu = root;
		service.getStorageDAO().backupSerializableToPersistence(MENU_STORAGE, root);
		service.notifyChildrenChanged(ROOT);
	}

	private void showScreen() {
		// The first controller with screen info wins.
		for (MediaItemController item : items) {
			DisplayInfo dI = item.getScreenDisplayInfo(null);
			if (dI != null) {
				service.update(dI.toPlaybackState(), dI.toMetadata());
				return;
			}
		}
	}

	private boolean loadPodcasts() {
		NavigationControl navigation = service.getStorageDAO().restoreData(NavigationControl.class);
		final MenuItem menuItem = navigation == null ? null : navigation.findByNameOrAppRefName(MenuActions.EVENT_PODCASTS);
		if (menuItem == null) {
			return false;
		}
		// The captured handler lets a late result be dropped if handler was replaced; items are
		// changed only on that handler.
		final HandlerWrapper h = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<MenuPodcastItem> podcasts = loadPodcasts(menuItem.getNextScreenUrl(), h);
				h.post(new Runnable() {
					@Override
					public void run() {
						if (handler == h) {
							// An empty result adds no controller, but the menu is still rebuilt.
							if (!podcasts.isEmpty()) {
								items.add(new PodcastsMediaItemController(AutoUiController.this, 20, menuItem.getNextScreenTitle(), podcasts));
							}
							updateMenu();
						}
					}
				});
			}
		}).start();
		return true;
	}

	private ArrayList<MenuPodcastItem> loadPodcasts(String url, HandlerWrapper h) {
		ArrayList<MenuPodcastItem> list = new ArrayList<MenuPodcastItem>();
		MirabexHttpUtils http = service.getMirabexHttpUtils();
		Podcast pod = http.getDataSync(http.setCommonDynamicParameters(url), Podcast.class, h);
		// Feeds that fail or have no episodes are skipped and don't count toward the cap: with 12
		// podcasts, 2 of them empty, all 12 are fetched and 10 are kept. A null pod gives an empty
		// list.
		for (int i = 0; pod != null && list.size() < MAX_PODCASTS && i < pod.getSize(); i++) {
			PodcastItem item = pod.getPodcastItem(i);
			PodcastEpisode episodes = http.getDataSync(item.getNxtScrnUrl(), PodcastEpisode.class, h);
			if (episodes != null && episodes.getSize() > 0) {
				MenuPodcastItem menuPodcastItem = new MenuPodcastItem();
				menuPodcastItem.podcast = episodes;
				menuPodcastItem.podcastItem = item;
				// Copies the first min(15, size) episodes: a feed of 30 keeps 15.
				menuPodcastItem.episodes = new ArrayList<Episode>(episodes.getEpisodes().subList(0, Math.min(MAX_EPISODES, episodes.getSize())));
				list.add(menuPodcastItem);
			}
		}
		return list;
	}

	private MediaItemController find(String mediaId) {
		for (MediaItemController item : items) {
			if (item.isMatch(mediaId)) {
				return item;
			}
		}
		return null;
	}

	private MediaItemController current() {
		// Falls back to the first controller; returns null only when there are none.
		if (active == null && !items.isEmpty()) {
			active = items.get(0);
		}
		return active;
	}

	@Override
	public void getChildrenFor(String parentId, @NonNull MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		ArrayList<MediaMenuItem> children = null;
		// Root and empty ids read the stored menu; other ids go to a matching controller that has
		// a submenu. A result is always sent, even an empty one.
		if (TextUtils.isEmpty(parentId) || ROOT.equals(parentId)) {
			children = menu == null ? null : menu.getSub();
		} else {
			MediaItemController item = find(parentId);
			if (item != null && item.hasSubMenu(parentId)) {
				children = item.getSubItems(parentId);
			}
		}
		ArrayList<MediaBrowserCompat.MediaItem> list = new ArrayList<MediaBrowserCompat.MediaItem>();
		if (children != null) {
			for (MediaMenuItem child : children) {
				list.add(child.toMediaItem());
			}
		}
		result.sendResult(list);
	}

	@Override
	public void onMessage(int category, int action, Bundle data) {
		// Iterates over a copy so a handler may change items; null data becomes an empty Bundle.
		for (MediaItemController item : new ArrayList<MediaItemController>(items)) {
			if (item.getId() == category) {
				item.onMessage(category, action, data == null ? new Bundle() : data);
			}
		}
	}

	@Override
	public void seekTo(long position) {
		// Seeking applies only to episodes, and the position is truncated to int.
		if (audioController.isEpisode()) {
			audioController.seekPlayingPosition((int) position);
		}
	}

	@Override
	public void playFromQuery(String query, Bundle extras) {
		// A null query becomes empty, skips the search and plays the radio.
		String q = query == null ? "" : query.trim().toLowerCase();
		if (q.equals("next")) {
			playNextItem();
		} else if (q.equals("previous")) {
			playPreviousItem();
		} else if (q.equals("pause") || q.equals("stop")) {
			pauseOrStop();
		} else if (q.equals("resume")) {
			if (current() != null) {
				active.resumeOrStart();
			}
		} else {
			ArrayList<Pair<Float, String>> results = new ArrayList<Pair<Float, String>>();
			if (!q.isEmpty()) {
				for (MediaItemController item : items) {
					item.putSearchResultsForQuery(results, q);
				}
			}
			Pair<Float, String> best = null;
			// The highest score wins; on a tie the first result stays.
			for (Pair<Float, String> r : results) {
				if (best == null || r.getLeftValue() > best.getLeftValue()) {
					best = r;
				}
			}
			MediaItemController item = best == null ? null : find(best.getRightValue());
			if (item == null) {
				if (audioController.isPlaying()) {
					audioController.stopAnyAudio();
				}
				audioController.playRadio();
			} else if (item != active || audioController.isPausedOrStopped()
					|| (item instanceof PodcastsMediaItemController && !isCurrentMedia(best.getRightValue()))) {
				// Playback starts only for another controller, when nothing plays, or for a
				// podcast item that is not the current one; asking for the stream already playing
				// does nothing.
				playPauseWithId(best.getRightValue());
			}
		}
	}

	private boolean isCurrentMedia(String mediaId) {
		DisplayInfo dI = active.getScreenDisplayInfo(null);
		return dI != null && TextUtils.equals(dI.getMediaId(), mediaId);
	}

	private void switchEpisode(boolean next) {
		// Next and previous act only on an episode under the podcasts controller.
		if (!audioController.isEpisode() || !(active instanceof PodcastsMediaItemController)) {
			return;
		}
		final PodcastsMediaItemController podcasts = (PodcastsMediaItemController) active;
		audioController.switchToNextOrPreviousEpisode(new RunnableWithParams<AudioServiceController.SwitchEpisodeInfo>() {
			@Override
			public void run() {
				// Records the new current episode on the controller, then plays it with its
				// pre-roll.
				podcasts.setCurrentEpisode(getParam().nextEpisode.getEpisode());
				audioController.playDownloadItem(getParam().nextEpisode, getParam().nextEpisode.getPodcastPreRollAudioUrl(), 1, true);
			}
		}, next);
	}

	@Override
	public void playPreviousItem() {
		switchEpisode(false);
	}

	@Override
	public void playNextItem() {
		switchEpisode(true);
	}

	@Override
	public void pauseOrStop() {
		if (current() != null) {
			active.pauseOrStop();
		}
	}

	@Override
	public void playPauseWithId(String mediaId) {
		// An empty id plays the stream.
		MediaItemController item = find(TextUtils.isEmpty(mediaId) ? StreamMediaItemController.STREAM : mediaId);
		if (item == null) {
			LogFactory.get().w(AutoUiController.class, "no item for " + mediaId);
			return;
		}
		if (item != active) {
			audioController.stopAnyAudio();
			active = item;
		}
		item.playPauseWithId(mediaId);
	}

	@Override
	public void playPause() {
		if (current() == null) {
			return;
		}
		// Playing or buffering pauses or stops; any other state resumes or starts.
		if (audioController.isPlayingOrBuffering()) {
			active.pauseOrStop();
		} else {
			active.resumeOrStart();
		}
	}

	@Override
	public void finalize() {
		super.finalize();
		// Stops now-playing polling and forgets the controllers and the active one.
		if (currentPlayingManager != null) {
			currentPlayingManager.stop();
			currentPlayingManager = null;
		}
		items.clear();
		active = null;
	}
}
