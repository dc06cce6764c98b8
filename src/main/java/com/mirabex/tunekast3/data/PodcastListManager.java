/*
 * Holds a paged list of episodes and the episode chosen from it, shared as a singleton.
 * setPodcastEpisode takes each fetched page, records whether it was the last one and the URL of
 * the next, and then either replaces the list or extends it.
 */
package com.mirabex.tunekast3.data;

import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.google.inject.Singleton;

import java.util.ArrayList;

@Singleton
public class PodcastListManager {
    private ArrayList<Episode> episodeList = new ArrayList<>();
    private Episode choosenEpisode;
    /**
     * Starts as true, so before any page is set the list reads as complete.
     */
    private boolean isItemsListEnd = true;
    private String nextListUrl;

    public void setPodcastEpisode(boolean modeSet, PodcastEpisode podcastEpisode) {
        this.isItemsListEnd = podcastEpisode.isEol();
        nextListUrl = podcastEpisode.getNextListUrl();
        // A true modeSet starts a fresh list and false appends to it. For example, with 20
        // episodes held, a page of 10 gives 30 when modeSet is false and 10 when it is true.
        if (modeSet) {
            episodeList.clear();
        }
        episodeList.addAll(podcastEpisode.getEpisodes());
    }

    /**
     * Returns the live list, so the caller's changes show up here and vice versa.
     */
    public ArrayList<Episode> getEpisodeList() {
        return episodeList;
    }

    public void setEpisodeList(ArrayList<Episode> episodeList) {
        this.episodeList = episodeList;
    }

    public Episode getChoosenEpisode() {
        return choosenEpisode;
    }

    public void setChoosenEpisode(Episode choosenEpisode) {
        this.choosenEpisode = choosenEpisode;
    }

    public boolean isItemsListEnd() {
        return isItemsListEnd;
    }

    public String getNextListUrl() {
        return nextListUrl;
    }
}
