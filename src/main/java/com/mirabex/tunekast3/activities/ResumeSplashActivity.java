/*
 * Shows a splash with the app's default background and version, then closes itself with RESULT_OK
 * after BaseAdActivity.SHOW_RESUME_SPLASH_TIME. Back presses are ignored, so only the timer ends
 * it.
 */
package com.mirabex.tunekast3.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.MirabexAppUtils;

/** The short splash shown on return from background; closes by itself after SHOW_RESUME_SPLASH_TIME. */
public class ResumeSplashActivity extends BaseActivity {

    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            // RESULT_OK is the only result this screen ever sets.
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume_splash_layout);
        // Without a default background, the layout's own image stays.
        Drawable background = MirabexAppUtils.getBackground(this, "default");
        if (background != null) {
            ((ImageView) findViewById(R.id.default_image_view)).setImageDrawable(background);
        }
        ((TextView) findViewById(R.id.version_text_view)).setText(MirabexAppUtils.getVersionForSplash(this));
        // The close runnable is posted through handlerWrapper to run once after the delay.
        handlerWrapper.postDelayed(close, BaseAdActivity.SHOW_RESUME_SPLASH_TIME);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onRestore() {
    }

    @Override
    protected void onSave() {
    }
}
