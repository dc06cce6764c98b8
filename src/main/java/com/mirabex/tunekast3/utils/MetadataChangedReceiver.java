/*
 * Receives metadata broadcasts from the media player service, optionally rewrites the letter case,
 * and splits the text at hyphens into a title and a subtitle for a UI callback. The case style is
 * fixed at construction. The callback is set through setCurrentMasterAccess; until then broadcasts
 * are only logged. When the callback reports the UI ready, its text timer is cancelled before the
 * update and restarted after it.
 */
package com.mirabex.tunekast3.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.polling.CurrentPlayingPollingController;
import com.axhive.logging.LogFactory;
import com.axhive.utils.StringUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MetadataChangedReceiver extends BroadcastReceiver {

    /**
     * Compared with "ucword" and "flucword"; any other value leaves the metadata's case unchanged.
     */
    private String playerTextStyle = "";

    public MetadataChangedReceiver(String style) {
        playerTextStyle = style;
    }

    /**
     * Callback into the screen showing the current text; isUIReady decides whether the text timer
     * is stopped and restarted around updateUi.
     */
    public interface CurrentMasterAccess {
        void updateUi(String title, String subTitle, int background);

        void startTimerForText();

        void cancelTimerForText();

        boolean isUIReady();
    }

    private CurrentMasterAccess currentMasterAccess;

    public void setCurrentMasterAccess(CurrentMasterAccess currentMasterAccess) {
        this.currentMasterAccess = currentMasterAccess;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String metadata = intent.getStringExtra(MediaPlayerService.METADATA);

        LogFactory.get().i(CurrentPlayingPollingController.class, "metadata = " + metadata);

        // Empty or single-character metadata is ignored, so no UI update happens.
        if (StringUtils.isNotEmpty(metadata) && metadata.length() > 1) {
            // Matches one character from the set space, comma, semicolon, equals, apostrophe,
            // period and opening parenthesis, and each match starts a new word; a hyphen is not in
            // the set, so under ucword "rock-ROLL" becomes "Rock-roll".
            Pattern pattern = Pattern.compile("[ ,;,=,'',.,,,(]");
            StringBuilder stringBuilder = new StringBuilder(metadata);

            if (playerTextStyle.equals("ucword")) {
                // Starts true so the first letter of the text is capitalised.
                boolean capitaliseNext = true;

                // Upper-case the first letter of each word, lower-case the rest
                for (int i = 0; i < stringBuilder.length(); i++) {
                    String symbol = String.valueOf(stringBuilder.charAt(i));
                    Matcher matcher = pattern.matcher(symbol);

                    if (matcher.find()) {
                        capitaliseNext = true;
                    } else if (capitaliseNext) {
                        String capitalLetter =
                                new StringBuilder(stringBuilder.substring(i, i+1)).toString().toUpperCase(Locale.US);
                        stringBuilder.replace(i, i+1, capitalLetter);
                        capitaliseNext = false;
                    } else {
                        String capitalLetter =
                                new StringBuilder(stringBuilder.substring(i, i+1)).toString().toLowerCase(Locale.US);
                        stringBuilder.replace(i, i+1, capitalLetter);
                    }
                }

            } else if (playerTextStyle.equals("flucword")) {

                // Same word detection as ucword, but letters after the first keep their case, so
                // "the BBC show" becomes "The BBC Show".
                boolean capitaliseNext = true;

                // Upper-case the first letter of each word, leave the rest untouched
                for (int i = 0; i < stringBuilder.length(); i++) {
                    String symbol = String.valueOf(stringBuilder.charAt(i));
                    Matcher matcher = pattern.matcher(symbol);

                    if (matcher.find()) {
                        capitaliseNext = true;
                    } else if (capitaliseNext) {
                        String capitalLetter =
                                new StringBuilder(stringBuilder.substring(i, i+1)).toString().toUpperCase(Locale.US);
                        stringBuilder.replace(i, i+1, capitalLetter);
                        capitaliseNext = false;
                    }
                }
            }

            // Example: "Artist - Song - Live" gives three parts, of which only the first two are
            // used, trimmed to "Artist" and "Song"; text made only of hyphens gives an empty
            // array, which the next check skips.
            final String[] titleParts = stringBuilder.toString().split("[-]");

            if (titleParts.length > 0 && currentMasterAccess != null) {

                // Read once, so the cancel and restart below stay paired even if readiness changes
                // during updateUi.
                boolean isUiReady = currentMasterAccess.isUIReady();

                if (isUiReady) {
                    currentMasterAccess.cancelTimerForText();
                }

                String title = titleParts[0].trim();
                String subTitle = "";

                if (titleParts.length > 1) {
                    subTitle = titleParts[1].trim();
                }

                // Without a hyphen the whole text becomes the title and the subtitle is empty; the
                // background argument is always 0 here.
                currentMasterAccess.updateUi(title, subTitle,0);

                if (isUiReady) {
                    currentMasterAccess.startTimerForText();
                }
            }
        }
    }
}
