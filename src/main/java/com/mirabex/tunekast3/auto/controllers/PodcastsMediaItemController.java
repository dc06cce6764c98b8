/*
 * Serves the podcast branch of the Android Auto menu from a fixed list of podcasts and their
 * episodes. Media ids encode the podcast and episode, and the static extract helpers parse them
 * back. Playing an episode id either toggles the episode already loaded or loads every episode of
 * its podcast as the playlist and starts the chosen one. The podcast and episode chosen are kept
 * and drive the now-playing screen, which is built both on request and on each UI message, when
 * the state and metadata are pushed to the service. Search scores podcast titles and points each
 * match at that podcast's first episode.
 */
package com.mirabex.tunekast3.auto.controllers;

import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.auto.AutoUiController;
import com.mirabex.tunekast3.auto.DisplayInfo;
import com.mirabex.tunekast3.auto.MediaMenuItem;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.Pair;
import com.axhive.logging.LogFactory;

import java.util.ArrayList;

/**
 * Podcasts menu: "podcast" lists the podcasts, "podcast-&lt;id&gt;" their episodes,
 * "podcast_episode-&lt;podcastId&gt;:&lt;episodeId&gt;" plays an episode with the podcast's other episodes as playlist.
 */
public class PodcastsMediaItemController extends MediaItemController {
    public static final String PODCAST = "podcast";
    public static final String PODCAST_PREFIX = "podcast-";
    public static final String EPISODE_PREFIX = "podcast_episode-";

    /**
     * Supplied by the caller and only read in this class.
     */
    private final ArrayList<AutoUiController.MenuPodcastItem> podcasts;
    private final String title;
    /**
     * The podcast and episode last started; both stay null until the first play, and until then no
     * now-playing screen is built.
     */
    private AutoUiController.MenuPodcastItem lastPodcast;
    private Episode lastEpisode;

    public PodcastsMediaItemController(UiController player, int id, String title,
                                       ArrayList<AutoUiController.MenuPodcastItem> podcasts) {
        super(player, id);
        this.title = title;
        this.podcasts = podcasts;
    }

    /** "podcast-P" or "podcast_episode-P:E" → P */
    public static String extractPodcastId(String mediaId) {
        // Cuts after the first '-', which ends either prefix, then before any ':':
        // "podcast_episode-42:7" gives "42:7" and then "42"; "podcast-42" gives "42".
        String s = mediaId.substring(mediaId.indexOf('-') + 1);
        int colon = s.indexOf(':');
        return colon < 0 ? s : s.substring(0, colon);
    }

    /** "podcast_episode-P:E" → E */
    public static String extractEpisodeId(String mediaId) {
        // "podcast_episode-42:7" gives "7"; without a colon the whole id is returned.
        return mediaId.substring(mediaId.indexOf(':') + 1);
    }

    /** "multistation-S" or "start_multistation-S" → S */
    public static String extractMultistationId(String mediaId) {
        return mediaId.substring(mediaId.indexOf('-') + 1);
    }

    /**
     * Copies the podcast's name, description, image and pre-roll settings into a playlist item for
     * the episode, with an empty track name.
     */
    public static DownloadItem downloadItemFromEpisodeAndPodcast(Episode episode, PodcastEpisode podcast) {
        DownloadItem item = new DownloadItem();
        item.setEpisode(episode);
        item.setPodcastId(podcast.getPodcastId());
        item.setPodcastName(podcast.getPodcastName());
        item.setPodcastDescription(podcast.getPodcastDescription());
        item.setPodcastImgUrl(podcast.getImgUrl());
        item.setPodcastImgMd5(podcast.getImgUrlMd5());
        item.setPodcastImgWidth(podcast.getImgWidth());
        item.setPodcastImgHeight(podcast.getImgHeight());
        item.setPodcastPreRollAudioUrl(podcast.getPreRollAudioUrl());
        item.setPodcastPreRollAudioVideoState(podcast.getPreRollVideoPreRollAudio());
        item.setPodcastPreRollVideoPeriod(podcast.getPreRollVideoRestartTimeout());
        item.setTrackName("");
        return item;
    }

    private static String episodeMediaId(AutoUiController.MenuPodcastItem podcast, Episode episode) {
        return EPISODE_PREFIX + podcast.podcast.getPodcastId() + ":" + episode.getId();
    }

    private AutoUiController.MenuPodcastItem findPodcast(String podcastId) {
        for (AutoUiController.MenuPodcastItem item : podcasts) {
            // Case-insensitive; the first match wins and an unknown id gives null.
            if (item.podcast.getPodcastId().equalsIgnoreCase(podcastId)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean isMatch(String id) {
        // Covers "podcast" itself and both prefixed forms, since all of them begin with "podcast".
        return !TextUtils.isEmpty(id) && id.startsWith(PODCAST);
    }

    @Override
    public boolean hasSubMenu(String id) {
        // Episode ids start with "podcast_", not "podcast-", so they are not browsable.
        return PODCAST.equalsIgnoreCase(id) || (id != null && id.startsWith(PODCAST_PREFIX));
    }

    @Override
    public ArrayList<MediaMenuItem> getSubItems(String id) {
        ArrayList<MediaMenuItem> items = new ArrayList<MediaMenuItem>();
        if (PODCAST.equalsIgnoreCase(id)) {
            for (AutoUiController.MenuPodcastItem item : podcasts) {
                items.add(new MediaMenuItem(PODCAST_PREFIX + item.podcast.getPodcastId(), item.getTitle(), "", item.getImgUrl(), true));
            }
        } else {
            // Here the id is "podcast-P"; an unknown podcast yields an empty list.
            AutoUiController.MenuPodcastItem item = findPodcast(extractPodcastId(id));
            if (item != null) {
                for (Episode episode : item.episodes) {
                    // Episodes become playable entries that reuse the podcast image as their icon.
                    items.add(new MediaMenuItem(episodeMediaId(item, episode), episode.getEpisodeTitle(), "", item.getImgUrl(), false));
                }
            }
        }
        return items;
    }

    @Override
    public DisplayInfo getMenuDisplayItem() {
        DisplayInfo dI = new DisplayInfo(PODCAST);
        dI.setTitle(TextUtils.isEmpty(title) ? player.getAppContext().getString(R.string.auto_title_play_podcasts) : title);
        return dI;
    }

    @Override
    public DisplayInfo getScreenDisplayInfo(String mediaId) {
        // Applies only while the audio controller plays episodes; the media id is not used, and
        // the screen always shows the last started episode.
        if (player.getAudioController().isEpisode()) {
            return getDisplayInfoForState(AutoUiController.audioServiceStateToUiAction(player.getAudioController().getRawAudioServiceState()));
        }
        return null;
    }

    private DisplayInfo getDisplayInfoForState(int action) {
        if (lastPodcast == null || lastEpisode == null) {
            return null;
        }
        DisplayInfo dI = new DisplayInfo(episodeMediaId(lastPodcast, lastEpisode));
        dI.setTitle(lastEpisode.getEpisodeTitle());
        dI.setSubTitle(lastPodcast.getTitle());
        dI.setImageUrl(lastPodcast.getImgUrl());
        // Previous and next are offered in every state handled below.
        long skip = PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        // Only the listed action codes get a state. Position is set only for the playing and
        // paused states, and the error case replaces the subtitle with a connection message. Any
        // other code returns null, so no update is pushed.
        switch (action) {
            case 10:
            case 25:
                dI.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                dI.setPlayActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO | skip);
                dI.setPlayPosition(player.getAudioController().getEpisodePosition());
                break;
            case 50:
                dI.setPlayState(PlaybackStateCompat.STATE_BUFFERING);
                dI.setPlayActions(PlaybackStateCompat.ACTION_STOP | skip);
                break;
            case 20:
                dI.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                dI.setPlayActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SEEK_TO | skip);
                dI.setPlayPosition(player.getAudioController().getEpisodePosition());
                break;
            case 30:
                dI.setPlayState(PlaybackStateCompat.STATE_STOPPED);
                dI.setPlayActions(PlaybackStateCompat.ACTION_PLAY | skip);
                break;
            case 100:
                dI.setSubTitle(player.getAppContext().getString(R.string.auto_connection_error_subtitle));
                dI.setPlayState(PlaybackStateCompat.STATE_ERROR);
                dI.setPlayActions(PlaybackStateCompat.ACTION_PLAY | skip);
                break;
            default:
                return null;
        }
        return dI;
    }

    @Override
    public void putSearchResultsForQuery(ArrayList<Pair<Float, String>> results, String queryLower) {
        for (AutoUiController.MenuPodcastItem item : podcasts) {
            String t = item.getTitle() == null ? "" : item.getTitle().toLowerCase();
            // Skipped because a match needs a first episode to point at, and an empty title is
            // contained in every query and would match them all.
            if (item.episodes.isEmpty() || t.isEmpty()) {
                continue;
            }
            String mediaId = episodeMediaId(item, item.episodes.get(0));
            // An exact title scores 1.0 and containment in either direction scores 0.6; for
            // example, the query "news" or "daily news today" against the title "daily news".
            if (t.equals(queryLower)) {
                results.add(new Pair<Float, String>(1.0f, mediaId));
            } else if (t.contains(queryLower) || queryLower.contains(t)) {
                results.add(new Pair<Float, String>(0.6f, mediaId));
            }
        }
    }

    @Override
    public void pauseOrStop() {
        player.getAudioController().pauseEpisode();
    }

    @Override
    public void resumeOrStart() {
        player.getAudioController().playEpisode(false);
    }

    /** Remembers the episode switched to by next/previous. */
    public void setCurrentEpisode(Episode episode) {
        // Only the episode changes; the podcast stays the one last started.
        lastEpisode = episode;
    }

    @Override
    public void playPauseWithId(String id) {
        // Podcast and podcast list ids carry no episode, so they are ignored.
        if (!id.startsWith(EPISODE_PREFIX)) {
            return;
        }
        String episodeId = extractEpisodeId(id);
        AutoUiController.MenuPodcastItem item = findPodcast(extractPodcastId(id));
        Episode episode = item == null ? null : item.getEpisode(episodeId);
        if (episode == null) {
            return;
        }
        // If the same objects are already loaded in episode mode, the id acts as a play/pause
        // toggle instead of restarting.
        if (item == lastPodcast && episode == lastEpisode && player.getAudioController().isEpisode()) {
            if (player.getAudioController().isPausedOrStopped()) {
                resumeOrStart();
            } else {
                pauseOrStop();
            }
            return;
        }
        LogFactory.get().i("PodcastsMediaItemController", "play episode " + id);
        // Recorded first, so screens built from now on describe this episode.
        lastPodcast = item;
        lastEpisode = episode;
        // Other audio is stopped and the old playlist cleared before this podcast's episodes are
        // added in list order, so next and previous move within this podcast.
        player.getAudioController().stopAnyAudio();
        player.getAudioController().clearEpisodesPlaylist();
        ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
        for (Episode e : item.episodes) {
            list.add(downloadItemFromEpisodeAndPodcast(e, item.podcast));
        }
        player.getAudioController().addEpisodesToPlayList(list);
        // Starts the chosen episode by its id within the new playlist.
        player.getAudioController().switchAndStartItemFromList(episodeId);
    }

    @Override
    public void onMessage(int controller, int action, Bundle data) {
        // The controller id and the data are not used; only the action selects the state shown.
        DisplayInfo dI = getDisplayInfoForState(action);
        if (dI != null) {
            asAuto().getService().update(dI.toPlaybackState(), dI.toMetadata());
        }
    }
}
