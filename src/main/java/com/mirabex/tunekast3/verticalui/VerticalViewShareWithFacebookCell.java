/*
 * A share cell whose text box shows a Facebook share hint and whose share action hides the
 * keyboard, shows the loading state and hands the message and this cell to the share controller's
 * shareWithFacebook.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.util.AttributeSet;

import com.mirabex.tunekast3.R;

/** The share head of a block: a message posted on Facebook. */
public class VerticalViewShareWithFacebookCell extends VerticalViewShareCell {

    public VerticalViewShareWithFacebookCell(Context context) {
        super(context);
    }

    public VerticalViewShareWithFacebookCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewShareWithFacebookCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        super.initialize();
        messageInput.setHint(R.string.share_with_facebook_hint);
    }

    @Override
    protected void doShare(String message) {
        hideKeyboard();
        // Loading is switched on before the request starts, and nothing in this class switches it
        // off again.
        showLoading(true);
        controller.getShareUiController().shareWithFacebook(this, message);
    }
}
