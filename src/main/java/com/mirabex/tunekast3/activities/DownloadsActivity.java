/*
 * Lists the episodes the PodcastDownloader holds, finished or still loading, narrowed by a search
 * box, with per-row progress, a delete button shown in edit mode, and offline playback of finished
 * items in EpisodeActivity. refresh rebuilds the adapter from the downloader's list and the
 * current search text. It runs on resume, on every search edit, after each delete and on each
 * status event from the downloader, while progress events only redraw rows. The listeners are
 * registered in onResume and removed in onPause, so the list stays live only while the screen is
 * in front.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Locale;

import roboguice.inject.InjectView;

/** The downloaded and downloading episodes: search, delete in edit mode, play one offline in EpisodeActivity. */
public class DownloadsActivity extends BaseAdActivity {
    @Inject
    private ParserFactory parserFactory;
    @InjectView(R.id.downloads_listview)
    private ListView listView;
    @InjectView(R.id.downloads_header_button_edit)
    private Button editButton;
    @InjectView(R.id.downloads_search_edit)
    private EditText searchEdit;
    @InjectView(R.id.downloads_search_clear)
    private Button searchClear;
    @InjectView(R.id.downloads_search_cancel)
    private Button searchCancel;
    @InjectView(R.id.downloads_search_background_text)
    private TextView searchHint;
    @InjectView(R.id.downloads_text_label1)
    private TextView emptyLabel1;
    @InjectView(R.id.downloads_text_label2)
    private TextView emptyLabel2;
    @InjectView(R.id.header_back_button_area)
    private View backArea;

    /**
     * Toggled by the edit button; while true, rows show their delete area and taps on rows don't
     * start playback.
     */
    private boolean editMode;
    /**
     * Holds only the items that match the search, and is refilled from scratch by refresh.
     */
    private ArrayAdapter<DownloadItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloads_activity);
        adapter = new DownloadsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadItem item = adapter.getItem(position);
                // Taps in edit mode, or on rows that are loading or failed, are ignored; only a
                // finished download can play offline.
                if (!editMode && item.isDownloadComplete()) {
                    play(item);
                }
            }
        });
        backArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                // Redraws every row so getView shows or hides the delete area for the new mode.
                adapter.notifyDataSetChanged();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint sits in the empty box and the clear button appears only once there is
                // text; typing one letter hides the hint, shows clear and refilters.
                searchHint.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                searchClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                refresh();
            }
        });
        // Clear and cancel both just empty the box; setText fires afterTextChanged, which restores
        // the hint and refilters to the full list.
        View.OnClickListener clear = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        };
        searchClear.setOnClickListener(clear);
        searchCancel.setOnClickListener(clear);
        // The box starts empty and afterTextChanged hasn't run yet, so the clear button is hidden
        // by hand.
        searchClear.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause so the downloader calls back only while the
        // screen is visible; refresh then picks up changes made while away.
        podcastDownloader.registerStatusListener(statusListener);
        podcastDownloader.registerProgressListeer(progressListener);
        refresh();
    }

    @Override
    protected void onPause() {
        podcastDownloader.unregisterStatusListener(statusListener);
        podcastDownloader.unregisterProgressListener(progressListener);
        super.onPause();
    }

    private void refresh() {
        // Trimmed and lowercased with the device locale, as contains does, so "  Jazz " finds a
        // podcast named "Late jazz hour".
        String filter = searchEdit.getText().toString().trim().toLowerCase(Locale.getDefault());
        ArrayList<DownloadItem> all = podcastDownloader.getDownloads(true);
        adapter.clear();
        for (DownloadItem item : all) {
            // Keeps an item when the filter is empty, when the podcast name contains it, or when
            // the item has an episode whose title contains it; null names and titles never match.
            if (filter.length() == 0 || contains(item.getPodcastName(), filter)
                    || item.getEpisode() != null && contains(item.getEpisode().getEpisodeTitle(), filter)) {
                adapter.add(item);
            }
        }
        // Based on the whole download list, not the filtered one: a search with no hits shows an
        // empty list without these labels.
        emptyLabel1.setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);
        emptyLabel2.setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static boolean contains(String text, String filter) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(filter);
    }

    private void play(DownloadItem item) {
        Intent intent = new Intent();
        intent.setClass(this, EpisodeActivity.class);
        intent.setPackage(getPackageName());
        // The item is passed as the JSON text from DownloadItemParser, together with the
        // EXTRA_USE_DOWNLOADS flag set to true.
        intent.putExtra("DownloadItem", ((DownloadItemParser) parserFactory.getParser(DownloadItem.class)).serialize(item, null).toString());
        intent.putExtra(EpisodeActivity.EXTRA_USE_DOWNLOADS, true);
        MirabexAppUtils.openActivity(this, EpisodeActivity.class, intent);
    }

    /**
     * Every change to the set of downloads or to their state rebuilds the list, since items may
     * appear, finish, fail or vanish.
     */
    private final PodcastDownloader.StatusListener statusListener = new PodcastDownloader.StatusListener() {
        @Override
        public void onItemAdded(DownloadItem downloadItem) {
            refresh();
        }

        @Override
        public void onItemComplete(DownloadItem downloadItem) {
            refresh();
        }

        @Override
        public void onItemError(DownloadItem downloadItem, Object param) {
            refresh();
        }

        @Override
        public void onItemCanceled(DownloadItem downloadItem) {
            refresh();
        }

        @Override
        public void onReady() {
            refresh();
        }
    };

    /**
     * Progress changes only the numbers within rows, so a redraw is enough; getView reads each
     * row's status afresh.
     */
    private final PodcastDownloader.ProgressListener progressListener = new PodcastDownloader.ProgressListener() {
        @Override
        public void onProgress(DownloadItem episode, float progress) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onUpdated(DownloadItem item, int bytesRead) {
            adapter.notifyDataSetChanged();
        }
    };

    private class DownloadsAdapter extends ArrayAdapter<DownloadItem> {
        DownloadsAdapter() {
            super(DownloadsActivity.this, R.layout.podcast_downloads_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below, the delete listener included, is set again
            // for the current item.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.podcast_downloads_item, parent, false);
            final DownloadItem item = getItem(position);
            ((TextView) view.findViewById(R.id.downloads_title_textview)).setText(item.getPodcastName());
            ((TextView) view.findViewById(R.id.downloads_episode_title_textview))
                    .setText(item.getEpisode() != null ? item.getEpisode().getEpisodeTitle() : item.getTrackName());
            ((TextView) view.findViewById(R.id.downlads_desc_textview))
                    .setText(item.getEpisode() != null ? item.getEpisode().getEpisodeDescription() : item.getPodcastDescription());
            // The status from the downloader decides the row: a load error shows the error text
            // with no bar, and otherwise the row counts as loading unless the status or the item
            // itself says complete.
            PodcastDownloader.DownloadStatus status = podcastDownloader.getItemStatus(item.getId());
            boolean failed = status.state == PodcastDownloader.DownloadStatus.STATUS_LOAD_ERROR;
            boolean loading = !failed && status.state != PodcastDownloader.DownloadStatus.STATUS_COMPLETE && !item.isDownloadComplete();
            SeekBar progress = (SeekBar) view.findViewById(R.id.podcast_download_progress);
            // Disabled so the bar only shows progress and can't be dragged.
            progress.setEnabled(false);
            progress.setMax(100);
            // status.progress is treated as a percent on a 0–100 bar and cut to an int; 42.7 shows
            // as 42 on the bar and "42%" in the text.
            progress.setProgress((int) status.progress);
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            TextView progressText = (TextView) view.findViewById(R.id.podcast_download_text);
            progressText.setText(failed ? getString(R.string.downloads_load_error) : loading ? (int) status.progress + "%" : "");
            View delete = view.findViewById(R.id.downloads_accept_delete_button);
            view.findViewById(R.id.download_accept_delete_area).setVisibility(editMode ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items without an id are not removed, but the list is refreshed anyway.
                    if (!TextUtils.isEmpty(item.getId())) {
                        podcastDownloader.removeItem(item.getId());
                    }
                    refresh();
                }
            });
            return view;
        }
    }
}
