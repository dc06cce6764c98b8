/*
 * Wires a single-line search field into a podcast block. The keyboard's search key or the search
 * icon sends a local broadcast that asks for the podcasts screen with the trimmed text. A text
 * watcher keeps the hint, clear and cancel buttons in step with whether the field is empty. The
 * target URL and title come from setters and default to empty strings. initialize must run before
 * any other method, because it looks up every child view that the others use.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;

/** The search line of a podcast block: the text typed opens the podcasts screen searching for it. */
public class VerticalViewPodcastSearchCell extends VerticalItemView {
    private EditText searchEdit;
    private TextView backgroundText;
    private Button clearButton;
    private Button cancelButton;
    /**
     * Sent as action_url in the search broadcast, and stays empty unless setNextScreenUrl is
     * called before the search.
     */
    private String nextScreenUrl = "";
    private String nextScreenTitle = "";

    public VerticalViewPodcastSearchCell(Context context) {
        super(context);
    }

    public VerticalViewPodcastSearchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewPodcastSearchCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        super.initialize();
        // The cell's layout must already be inflated, since a missing id makes findViewById return
        // null and the listener setup below then throws NullPointerException.
        searchEdit = findViewById(R.id.podcast_search_edit);
        backgroundText = findViewById(R.id.podcast_search_background_text);
        backgroundText.setText(R.string.podcast_search_hint);
        clearButton = findViewById(R.id.podcast_search_clear);
        cancelButton = findViewById(R.id.podcast_search_cancel);
        // Single-line mode keeps Enter from inserting a newline, and the search IME option makes
        // that key arrive as IME_ACTION_SEARCH in the listener below.
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    // Returning true consumes the search action, and any other action is left to
                    // default handling by returning false.
                    return true;
                }
                return false;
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
                // Runs after every edit, including the setText("") calls of the clear and cancel
                // buttons and of clearBlockData, so none of them updates the buttons itself.
                updateButtons();
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel differs from clear only by also hiding the keyboard and dropping focus
                // from the field.
                searchEdit.setText("");
                hideKeyboard();
            }
        });
        findViewById(R.id.podcast_ic_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // Sets the initial empty-state visibility, since the watcher fires only on later edits.
        updateButtons();
    }

    /**
     * For example, an empty field shows the hint text and hides both buttons, while one typed
     * character hides the hint and shows clear and cancel.
     */
    private void updateButtons() {
        boolean empty = searchEdit.getText().length() == 0;
        backgroundText.setVisibility(empty ? VISIBLE : GONE);
        clearButton.setVisibility(empty ? GONE : VISIBLE);
        cancelButton.setVisibility(empty ? GONE : VISIBLE);
    }

    private void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        searchEdit.clearFocus();
    }

    private void search() {
        // Trimming makes input of only spaces count as empty: "  " gives length 0, so nothing is
        // sent and the keyboard stays open.
        String text = searchEdit.getText().toString().trim();
        if (text.length() > 0) {
            hideKeyboard();
            Intent intent = new Intent();
            // A LocalBroadcastManager broadcast reaches only receivers registered in this app for
            // this exact action string; the extras carry the podcasts action type, the configured
            // URL and title, and the search text.
            intent.setAction("com.mirabex.WNTQFM.sliderOrCurrentMasterItemClicked");
            intent.putExtra("action_type", "podcasts");
            intent.putExtra("action_url", nextScreenUrl);
            intent.putExtra("next_screen_title", nextScreenTitle);
            intent.putExtra("com.mirabex.WNTQFM.EXTRA_SEARCH_TEXT", text);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    public void setNextScreenUrl(String nextScreenUrl) {
        this.nextScreenUrl = nextScreenUrl;
    }

    /**
     * Sets the next_screen_title extra used by later searches.
     */
    public void setNextScreeTitle(String nextScreenTitle) {
        this.nextScreenTitle = nextScreenTitle;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        // Emptying the field also restores the hint and hides the buttons through the text watcher
        // when the cell is reused for other block data.
        searchEdit.setText("");
    }
}
