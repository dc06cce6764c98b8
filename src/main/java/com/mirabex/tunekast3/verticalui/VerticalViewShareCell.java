/*
 * Vertical list cell with a message field and a share button. initialize looks up the views, makes
 * the icon square from a computed height and hides the loading views. A button press hands the
 * typed text to doShare, which does nothing here, so the sharing itself has to come from an
 * override. showLoading toggles the loading overlay, and clearShare hides the keyboard and empties
 * the field; both rely on views that initialize must already have found.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;

public class VerticalViewShareCell extends VerticalItemView
{
    protected EditText messageInput;
    protected ImageView shareIcon;
    protected Button shareButton;
    protected ViewGroup loadingLayout;
    protected View loadingView;

    public VerticalViewShareCell(Context context) {
        super(context);
    }

    public VerticalViewShareCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalViewShareCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Dismisses the soft keyboard using the input field's window token; messageInput must already
     * be set by initialize, or this throws a NullPointerException.
     */
    protected void hideKeyboard(){
        InputMethodManager keyboard = (InputMethodManager)
                messageInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    }

    public void clearShare() {
        hideKeyboard();
        messageInput.setText("");
    }

    /**
     * There is nothing to cancel in this cell, so this always reports false.
     */
    public boolean tryToCancel()
    {
        return false;
    }

    @Override
    public void initialize() {
        super.initialize();
        messageInput = findViewById(R.id.vertical_view_share_message_input);
        shareIcon = findViewById(R.id.vertical_view_share_icon);
        shareButton = findViewById(R.id.vertical_view_share_button);
        shareButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The text is read at click time, so whatever is in the field when the button is
                // pressed is what gets passed on.
                String message = messageInput.getText().toString();
                doShare(message);
            }
        });
        loadingLayout = findViewById(R.id.vertical_view_share_loading_layout);
        loadingView = findViewById(R.id.vertical_view_share_loading_view);
        // The same computed height is used for both width and height below, so the icon stays
        // square.
        int iconSize = controller.getCalculations().get(R.id.vertical_view_share_icon, CalculationTypes.Height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)shareIcon.getLayoutParams();
        layoutParams.height = iconSize;
        layoutParams.width = iconSize;
        shareIcon.setLayoutParams(layoutParams);
        // The loading views start hidden until a caller asks for them.
        showLoading(false);
    }

    protected void doShare(String message)
    {
       // NOOP
    }

    /**
     * Both views switch together; GONE removes them from layout instead of only hiding them, so
     * the hidden overlay takes no space.
     */
    public void showLoading(boolean show)
    {
        if (show) {
            loadingLayout.setVisibility(VISIBLE);
            loadingView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(GONE);
            loadingLayout.setVisibility(GONE);
        }
    }

    public void clearBlockData()  {
        super.clearBlockData();
    }
}
