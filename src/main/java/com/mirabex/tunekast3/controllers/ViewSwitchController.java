/*
 * Runs a paged ViewSwitcher whose pages come from a BaseViewSwitcherFactory. Flings on the current
 * page move back or forward, and taps are passed to the factory. Each move adds the new page,
 * slides it in with lazily loaded animations, and when the in-animation ends removes the old page
 * and updates the optional progress bar. lockSlider is shared by the touch listener and the
 * animation callbacks, so touches are swallowed while a slide runs. initilize must run first to
 * add page 0, and clean empties the switcher, with or without a fade.
 */
package com.mirabex.tunekast3.controllers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.FramedProgressBar;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.axhive.logging.LogFactory;

/**
 * View controller class.
 * 
 * 
 */
public class ViewSwitchController {

    /**
     * Set to true when a slide starts and cleared in onEndInAnimation; while it is true, the page
     * touch listener consumes events without passing them to the gesture detector.
     */
    private boolean lockSlider = false;

    /**
     * Фабрика страниц.
     */
    private BaseViewSwitcherFactory pageCreater;

    /**
     * Аниматор страниц.
     */
    private Animation slideLeftInAnimation;

    private Animation slideLeftOutAnimation;

    private Animation slideRightInAnimation;

    private Animation slideRightOutAnimation;

    /**
     * Holds the first page, created in initilize; nothing else in this class reads it.
     */
    private View pageWithButtons;

    /**
     * Holds the page that was showing before the latest swap, so onEndInAnimation can remove it. A
     * ViewSwitcher accepts at most two children, so without this removal the next addView would
     * throw.
     */
    private View viewForRemove;

    private ViewSwitcher mainView;

    private GestureDetector gestureScaner;

    private Context context;

    /**
     * Progress bar instance.
     */
    private FramedProgressBar framedProgressBar;

    public ViewSwitchController(
            Context context,
            ViewSwitcher switcher,
            HandlerWrapper handler,
            FramedProgressBar bar,
            BaseViewSwitcherFactory viewSwitcherFactory, boolean noSale) {
        this.context = context;
        LogFactory.get().i(ViewSwitchController.class, "CurrentMasterController constructor. Context setted.");
        framedProgressBar = bar;
        LogFactory.get().i(ViewSwitchController.class, "CurrentMasterController constructor. Progress bar setted.");
        pageCreater = viewSwitcherFactory;
        LogFactory.get().i(ViewSwitchController.class, "CurrentMasterController constructor. Factory setted.");
        mainView = switcher;
        LogFactory.get().i(ViewSwitchController.class, "CurrentMasterController constructor. ViewSwitcher setted.");
        // The detector must exist before initilize attaches touch listeners, because those
        // listeners forward events to it.
        initializeGestureScaner();
        LogFactory.get().i(ViewSwitchController.class, "CurrentMasterController constructor. Gesture scanner initialized.");
        // noSale becomes the factory's repeat flag, which swapLeft and swapRight read through
        // isRepeat to decide whether to wrap around at either end.
        viewSwitcherFactory.setRepeat(noSale);
        LogFactory.get().i(ViewSwitchController.class, "CurrentMasterController constructor. Repeater setted.");
    }

    /**
     * Returns views factory.
     * 
     * @return {@link BaseViewSwitcherFactory}
     */
    public BaseViewSwitcherFactory getPageCreater() {
        return pageCreater;
    }

    /**
     * Возвращает анимацию "уезжания влево".
     */
    private Animation getLeftOutAnimation() {
        // Loaded once on first use and reused for every later slide in this direction.
        if (slideLeftOutAnimation == null) {
            slideLeftOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
            slideLeftOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation arg0) {
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                // Out-animation ends do nothing; all cleanup is tied to the in-animation ending.
                public void onAnimationEnd(Animation arg0) {
                }
            });
        }
        return slideLeftOutAnimation;
    }

    /**
     * Возвращает анимацию "приезжания влево".
     */
    private Animation getLeftInAnimation() {
        if (slideLeftInAnimation == null) {
            slideLeftInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
            slideLeftInAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation arg0) {
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationEnd(Animation arg0) {
                    onEndInAnimation();
                }
            });
        }
        return slideLeftInAnimation;
    }

    /**
     * Post-actions after an in-animation ended.
     */
    private void onEndInAnimation() {
        // Unlocks touches and detaches both animations, since each swap sets its own again before
        // switching.
        lockSlider = false;
        mainView.setInAnimation(null);
        mainView.setOutAnimation(null);
        mainView.removeView(viewForRemove);
        if (framedProgressBar != null) {
            // Reads the page number after the factory has already moved, so the bar shows the page
            // now on screen.
            framedProgressBar.setCurrent(pageCreater.getCurrentPageNumber());
        }
    }

    /**
     * Возвращает анимацию "приезжания слева".
     */
    private Animation getRightInAnimation() {
        if (slideRightInAnimation == null) {
            slideRightInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
            slideRightInAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation arg0) {
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationEnd(Animation arg0) {
                    onEndInAnimation();
                }
            });
        }
        return slideRightInAnimation;
    }

    /**
     * Возвращает анимацию "уезжания вправо".
     */
    private Animation getRightOutAnimation() {
        if (slideRightOutAnimation == null) {
            slideRightOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
            slideRightOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation arg0) {
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationEnd(Animation arg0) {
                }
            });
        }
        return slideRightOutAnimation;
    }

    /**
     * Initilization of controller.
     */
    public void initilize() {
        pageWithButtons = pageCreater.createPage(0);
        mainView.addView(pageWithButtons);
        initControlLayout(pageWithButtons);
        if (framedProgressBar != null) {
            // The bar gets one more slot than the factory's page quantity; for example, a quantity
            // of 4 gives a count of 5.
            framedProgressBar.setCount(pageCreater.getPageQuantity() + 1);
        }
    }

    /**
     * Initilization of controller with animation.
     * 
     * @param endRunnable
     *            Run this runnable after initialization.
     */
    public void initilize(final Runnable endRunnable) {
        pageWithButtons = pageCreater.createPage(0);
        mainView.addView(pageWithButtons);
        initControlLayout(pageWithButtons);
        if (framedProgressBar != null) {
            framedProgressBar.setCount(pageCreater.getPageQuantity() + 1);
        }
        // Same setup as the no-argument initilize, plus a 1000 ms fade from fully transparent to
        // opaque. endRunnable runs when the fade ends and is called without a null check.
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(1000L);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                endRunnable.run();
            }
        });
        mainView.startAnimation(anim);
    }

    /**
     * Initialize of all controls.
     * 
     * @param box
     *            Page view that receives the touch listener.
     */
    private void initControlLayout(View box) {
        // Every page, including pages added by swaps, gets this listener, so gestures work on
        // whichever page is showing.
        box.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (!lockSlider) {
                    // On every unlocked touch, the touched page's current size is pushed to the
                    // factory before the detector sees the event.
                    pageCreater.setParentHeight(v.getHeight());
                    pageCreater.setParentWidth(v.getWidth());
                    return gestureScaner.onTouchEvent(event);
                }
                // Returning true while locked consumes the event, so touches during a slide reach
                // neither the detector nor other handlers.
                return true;
            }
        });
    }

    /**
     * Initialization gesture of scaner.
     */
    private void initializeGestureScaner() {
        gestureScaner = new GestureDetector(context, new GestureDetector.OnGestureListener() {

            public void onLongPress(MotionEvent e) {
            }

            // arg2 is the horizontal velocity. A positive value (a rightward fling) goes back via
            // swapLeft; zero or a negative value goes forward via swapRight. Vertical velocity is
            // ignored.
            public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
                if (arg2 > 0) {
                    swapLeft();

                } else {
                    swapRight();
                }
                return true;
            }

            // Returning true on down makes the detector's result true for ACTION_DOWN, so the view
            // keeps receiving the rest of the gesture; otherwise no fling or tap would be seen.
            public boolean onDown(MotionEvent e) {
                return true;
            }

            public void onShowPress(MotionEvent e) {
            }

            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            // Taps are not interpreted here; the factory receives the raw event.
            public boolean onSingleTapUp(MotionEvent e) {
                pageCreater.checkClick(e);
                return true;
            }

        });
    }

    /**
     * Swapping right.
     */
    private void swapRight() {
        // Captured before the bounds check, so it is overwritten even when no page change follows.
        viewForRemove = mainView.getCurrentView();
        // With a page quantity of 4, pages 0 to 2 advance to the next page. Page 3 is the last, so
        // it falls to the wrap-around branch.
        if (pageCreater.getCurrentPageNumber() < pageCreater.getPageQuantity() - 1) {
            // Locked before switching, so a second fling during the slide cannot add a third
            // child.
            lockSlider = true;
            mainView.setInAnimation(getRightInAnimation());
            mainView.setOutAnimation(getRightOutAnimation());
            View box = pageCreater.getNextPage();
            mainView.addView(box);
            initControlLayout(box);

            // The old page is at index 0 and the new one at index 1, so showNext displays the page
            // just added.
            mainView.showNext();
        } else {
            // At the last page with repeat off, nothing changes and the lock stays released.
            if (pageCreater.isRepeat()) {
                lockSlider = true;
                mainView.setInAnimation(getRightInAnimation());
                mainView.setOutAnimation(getRightOutAnimation());
                // Wraps around from the last page to the factory's first page, using the same
                // rightward animations.
                View box = pageCreater.getFirstPage();
                mainView.addView(box);
                initControlLayout(box);

                mainView.showNext();
            }
        }
    }

    /**
     * Сдвигает страницы влево.
     */
    private void swapLeft() {
        viewForRemove = mainView.getCurrentView();
        // Mirrors swapRight. From page 0, the previous page exists only through wrap-around to the
        // last page when repeat is on.
        if (pageCreater.getCurrentPageNumber() > 0) {
            lockSlider = true;
            mainView.setInAnimation(getLeftInAnimation());
            mainView.setOutAnimation(getLeftOutAnimation());
            View box = pageCreater.getPreviousPage();
            mainView.addView(box);
            initControlLayout(box);
            // Going back from index 0 wraps to the last child, which is the page just added at
            // index 1.
            mainView.showPrevious();
        } else {
            if (pageCreater.isRepeat()) {
                lockSlider = true;
                mainView.setInAnimation(getLeftInAnimation());
                mainView.setOutAnimation(getLeftOutAnimation());
                // Wraps from the first page to the factory's last page, still animating as a
                // leftward move.
                View box = pageCreater.getLastPage();
                mainView.addView(box);
                initControlLayout(box);
                mainView.showPrevious();
            }
        }
    }

    /**
     * Clean all.
     * 
     * @param runnable
     *            Run this runnable after clean.
     */
    public void clean(final Runnable runnable) {
        // Fades the switcher out over 1000 ms, then removes all pages and runs runnable. If
        // mainView is null, runnable is never run.
        if (mainView != null) {
            Animation anim = new AlphaAnimation(1f, 0f);
            anim.setDuration(1000L);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation arg0) {
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationEnd(Animation arg0) {
                    mainView.removeAllViews();
                    runnable.run();
                }
            });
            mainView.startAnimation(anim);
        }
    }

    /**
     * Clean all.
     */
    public void clean() {
        // Removes all pages at once, with no animation and no callback.
        if (mainView != null) {
            mainView.removeAllViews();
        }
    }
}
