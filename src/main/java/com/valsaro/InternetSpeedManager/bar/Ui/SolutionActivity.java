/*
 * Plays a scripted demo on a drawn phone: a finger image moves to the phone's left button and
 * presses it, a recent-apps panel slides up, and the finger moves to an icon and presses it.
 * Finger and icon then slide down together before the icon slides back and its lock and label
 * reappear. Each stage ends in onAnimationEnd, which either builds the next TranslateAnimation or
 * starts a worker thread. The worker sleeps between steps and sends numbered messages to the
 * handler, whose MessageCallback swaps finger images, moves the finger's layout and starts
 * animations. The see-example button is locked out from the first move until the last slide ends.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.InternetSpeedManager.R;

public class SolutionActivity extends Activity implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Every duration is distinct because onAnimationStart and onAnimationEnd tell the animations
     * apart only by duration. The small offsets (502, 510, 501) separate them from the 500 ms
     * first move while keeping about the same length. Two equal values would make Java reject the
     * duplicate case labels.
     */
    private static final int ANIMATION_FINGER_FIRST_ANIM_DURATION = 500;
    private static final int ANIMATION_FINGER_SECOND_ANIM_DURATION = 210;
    private static final int ANIMATION_FINGER_AND_ICON_ANIM_DURATION = 500 + 2;
    private static final int ANIMATION_ICON_SECOND_ANIM_DURATION = 500 + 10;
    private static final int ANIMATION_RECENT_APPS_ANIM_DURATION = 500 +1;


    /**
     * Offset in pixels from the finger's layout position to the phone's left button, recomputed on
     * each run so it follows the current layout.
     */
    private float animationDeltaX;
    private float animationDeltaY;
    private ImageView fingerView;
    private ImageView phoneLeftButtonView;
    private View iconView;
    private View recentAppsLayout;
    private TextView iconTextView;
    private View smallLockImageView;
    private TranslateAnimation fingerSecondAnimation;
    private TranslateAnimation recentAppsAnimation;
    private TranslateAnimation iconSecondAnimation;
    private TranslateAnimation fingerAndIconAnimation;
    /**
     * Cleared when a run starts and set again only when the icon's final slide ends, so taps
     * during a run are ignored.
     */
    private boolean isAllowedToClickShowExampleButton = true;

    /**
     * Created while the activity is constructed on the main thread, so its callback runs there;
     * the worker threads below change views only by sending it message codes.
     */
    Handler handler = new Handler(new MessageCallback());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soluton_activity);
        findViewById(R.id.solve_problem_see_example_button).setOnClickListener(this);
        findViewById(R.id.exit_view).setOnClickListener(this);
        fingerView = findViewById(R.id.solve_problem_finger_image_view);
        phoneLeftButtonView = findViewById(R.id.solve_problem_phone_left_button_image_view);
        recentAppsLayout = findViewById(R.id.solve_problem_recent_layout);
        iconView = findViewById(R.id.solve_problem_icon_image_view);
        iconTextView = findViewById(R.id.solve_problem_icon_text_view);
        smallLockImageView = findViewById(R.id.solve_problem_small_lock_image_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.solve_problem_see_example_button:
                if (!isAllowedToClickShowExampleButton) {
                    return;
                }
                // Hiding the lock and the recent-apps panel lets a rerun start from the same
                // picture; the panel reappears when its slide starts.
                findViewById(R.id.solve_problem_small_lock_image_view).setVisibility(View.INVISIBLE);
                findViewById(R.id.solve_problem_recent_layout).setVisibility(View.INVISIBLE);
                findViewById(R.id.solve_problem_small_lock_image_view).invalidate();
                // Centres the finger over the button: button left minus finger left, plus half the
                // width difference in integer division. Example: a finger at 20 px, 40 wide, and a
                // button at 100 px, 60 wide, give 100 - 20 + 10 = 90.
                animationDeltaX = getRelativeLeft(phoneLeftButtonView) - getRelativeLeft(fingerView) + (phoneLeftButtonView.getWidth() - fingerView.getWidth()) / 2;
                animationDeltaY = getRelativeTop(phoneLeftButtonView) - getRelativeTop(fingerView);
                TranslateAnimation fingerFirstAnimation = new TranslateAnimation(0, animationDeltaX, 0, animationDeltaY);
                fingerFirstAnimation.setAnimationListener(this);
                fingerFirstAnimation.setDuration(ANIMATION_FINGER_FIRST_ANIM_DURATION);
                // The panel slides from one panel-height below its place up into it; it is built
                // now but started only after the press, by message 4.
                recentAppsAnimation = new TranslateAnimation(0, 0, recentAppsLayout.getHeight(), 0);
                recentAppsAnimation.setAnimationListener(this);
                recentAppsAnimation.setDuration(ANIMATION_RECENT_APPS_ANIM_DURATION);
                fingerView.startAnimation(fingerFirstAnimation);
                isAllowedToClickShowExampleButton = false;
                break;
            case R.id.exit_view:
                finish();
                break;
        }
    }

    /**
     * Adds getLeft up the parent chain until the parent has id solve_problem_mainLayout, giving
     * the view's x inside that layout. The view must sit inside that layout, since each step casts
     * the parent to View. Example: left 10 in a parent at left 50 gives 60.
     */
    private int getRelativeLeft(View view) {
        if (((View) view.getParent()).getId() == R.id.solve_problem_mainLayout) {
            return view.getLeft();
        } else {
            return getRelativeLeft((View) view.getParent()) + view.getLeft();
        }
    }

    /**
     * Same parent-chain walk as getRelativeLeft, for the top edge.
     */
    private int getRelativeTop(View view) {
        if (((View) view.getParent()).getId() == R.id.solve_problem_mainLayout) {
            return view.getTop();
        } else {
            return getRelativeTop((View) view.getParent()) + view.getTop();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Only the first finger move and the panel slide need a start action, which makes the view
        // visible as the motion begins.
        switch ((int) animation.getDuration()) {
            case ANIMATION_FINGER_FIRST_ANIM_DURATION:
                fingerView.setVisibility(View.VISIBLE);
                break;
            case ANIMATION_RECENT_APPS_ANIM_DURATION:
                recentAppsLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch ((int) animation.getDuration()) {
            case ANIMATION_FINGER_FIRST_ANIM_DURATION:
                // The worker paces the press: it moves the finger's layout onto the button, shows
                // the pressed image, waits, restores the image and starts the panel slide.
                new Thread(new FirstAnimationRunnable()).start();
                break;
            case ANIMATION_FINGER_SECOND_ANIM_DURATION:
                Log.i("tags", "END1");
                // Message 6 fixes the finger at the icon, because without fillAfter the view
                // returns to its layout position when the animation ends.
                handler.sendEmptyMessage(6);
                new Thread(new SecondAnimationRunnable()).start();
                break;
            case ANIMATION_ICON_SECOND_ANIM_DURATION:
                smallLockImageView.setVisibility(View.VISIBLE);
                iconTextView.setVisibility(View.VISIBLE);
                isAllowedToClickShowExampleButton = true;
                break;
            case ANIMATION_RECENT_APPS_ANIM_DURATION:
                // The x target is the icon's centre; the y offset subtracts half the height
                // difference, the same point message 6 later sets as margins, so the finger stays
                // where this move leaves it.
                fingerSecondAnimation = new TranslateAnimation(
                        0,
                        getRelativeLeft(iconView) - getRelativeLeft(fingerView) + (iconView.getWidth() - fingerView.getWidth()) / 2,
                        0,
                        getRelativeTop(iconView) - getRelativeTop(fingerView) - (iconView.getHeight() - fingerView.getHeight()) / 2
                );
                fingerSecondAnimation.setDuration(ANIMATION_FINGER_SECOND_ANIM_DURATION);
                fingerSecondAnimation.setAnimationListener(this);
                handler.sendEmptyMessage(5);
                break;
            case ANIMATION_FINGER_AND_ICON_ANIM_DURATION:
                // The icon comes back from one icon-height below, undoing the shared downward
                // slide; fillAfter keeps it at the end position.
                iconSecondAnimation = new TranslateAnimation(0, 0, iconView.getHeight(), 0);
                iconSecondAnimation.setFillAfter(true);
                iconSecondAnimation.setDuration(ANIMATION_ICON_SECOND_ANIM_DURATION);
                iconSecondAnimation.setAnimationListener(this);
                // IconRunnable waits a second, then starts this slide with message 8 and restores
                // the unpressed finger with message 1.
                new Thread(new IconRunnable()).start();
                break;
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }


    class FirstAnimationRunnable implements Runnable {
        @Override
        public void run() {
            // Message 3 goes first, so the finger's layout is already at the button when the
            // pressed image appears 500 ms later; the panel follows 1500 ms after that.
            handler.sendEmptyMessage(3);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(2);
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessage(4);
        }
    }

    class SecondAnimationRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(2);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This animation is built on the worker thread and handed over by message 7. That
            // message starts it on both finger and icon, so they slide down one icon-height
            // together, and fillAfter holds them there.
            fingerAndIconAnimation = new TranslateAnimation(0, 0, 0, iconView.getHeight());
            fingerAndIconAnimation.setDuration(ANIMATION_FINGER_AND_ICON_ANIM_DURATION);
            fingerAndIconAnimation.setAnimationListener(SolutionActivity.this);
            fingerAndIconAnimation.setFillAfter(true);
            handler.sendEmptyMessage(7);
        }
    }

    class IconRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(8);
            handler.sendEmptyMessage(1);
        }
    }

    class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    fingerView.setImageResource(R.drawable.finger);
                    break;
                case 2:
                    fingerView.setImageResource(R.drawable.finger_clicked_white);
                    break;
                case 3:
                    // A square of finger_width per side, with margins placing the finger where the
                    // first move ended, centred on the button.
                    RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(
                            (int) getResources().getDimension(R.dimen.finger_width),
                            (int) getResources().getDimension(R.dimen.finger_width)
                    );
                    phoneParams.leftMargin = getRelativeLeft(phoneLeftButtonView) + (phoneLeftButtonView.getWidth() - fingerView.getWidth()) / 2;
                    phoneParams.topMargin = getRelativeTop(phoneLeftButtonView);
                    fingerView.setLayoutParams(phoneParams);
                    fingerView.requestLayout();
                    break;
                case 4:
                    recentAppsLayout.setVisibility(View.VISIBLE);
                    recentAppsLayout.startAnimation(recentAppsAnimation);
                    break;
                case 5:
                    fingerView.startAnimation(fingerSecondAnimation);
                    break;
                case 6:
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            (int) getResources().getDimension(R.dimen.finger_width),
                            (int) getResources().getDimension(R.dimen.finger_width)
                    );
                    params.leftMargin = getRelativeLeft(iconView) + (iconView.getWidth() - fingerView.getWidth()) / 2;
                    params.topMargin = getRelativeTop(iconView) - (iconView.getHeight() - fingerView.getHeight()) / 2;
                    fingerView.setLayoutParams(params);
                    fingerView.requestLayout();
                    Log.i("tags", "END2");
                    break;
                case 7:
                    // The label hides while the icon moves; the end of the icon's second slide
                    // shows it again.
                    iconTextView.setVisibility(View.INVISIBLE);
                    fingerView.startAnimation(fingerAndIconAnimation);
                    iconView.startAnimation(fingerAndIconAnimation);
                    break;
                case 8:
                    iconView.startAnimation(iconSecondAnimation);
                    break;

            }

            // Returning true marks every message handled, including codes with no case.
            return true;
        }
    }

}
