/*
 * Keeps a draggable floating button on screen over other apps while the service runs, and shows a
 * centered confirmation panel when the button's close icon is tapped. onCreate builds both overlay
 * windows, attaches only the button window, and wires every listener. The confirmation window is
 * added and removed on demand. The isShowFabWindow and isShowCloseWindow flags record which window
 * is attached, so addView and removeView are not repeated. Tapping the button opens Index and
 * stops the service, dragging moves it, and onDestroy detaches the button window.
 */
package com.solrenia.driver.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.driver.Index;
import com.solrenia.driver.R;

public class OverlayService extends Service {

    private GestureDetector gestureDetector;
    private WindowManager mFabManager, mCloseManager;
    private View mFabWindow, mCloseWindow;
    /**
     * Public flags that are set true just before addView and false just before removeView; the
     * listeners read them to decide whether a window is attached.
     */
    public boolean isShowCloseWindow = false, isShowFabWindow = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFabWindow = LayoutInflater.from(this).inflate(R.layout.pop_widget, null);
        mCloseWindow = LayoutInflater.from(this).inflate(R.layout.custom_double_button_alert, null);
        gestureDetector = new GestureDetector(this, new SingleTapConfirm());
        // On API 26 and later, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
        // use TYPE_PHONE.
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The button window sizes to its content and is not focusable, so key input keeps going to
        // the app underneath while touches on the button still reach it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Anchoring at the top-left makes x and y plain pixel offsets from that corner, which the
        // drag code adds to directly; the button starts 100 pixels down at the left edge.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        // The confirmation panel is 600 pixels wide and centered on screen.
        WindowManager.LayoutParams popParams = new WindowManager.LayoutParams(
                600,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        popParams.gravity = Gravity.CENTER;

        mFabManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mCloseManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A failed addView is swallowed and leaves isShowFabWindow false, so onDestroy will not
        // try to remove a window that was never attached.
        try {
            mFabManager.addView(mFabWindow, params);
            isShowFabWindow = true;
        } catch (Exception ignored) {
        }

        RelativeLayout yes_layout = mCloseWindow.findViewById(R.id.relativeYes);
        RelativeLayout no_layout = mCloseWindow.findViewById(R.id.relativeNo);

        TextView txt_message = mCloseWindow.findViewById(R.id.txtMessage);
        TextView txt_yes = mCloseWindow.findViewById(R.id.txtYes);
        TextView txt_no = mCloseWindow.findViewById(R.id.txtNo);

        txt_message.setText("Are you sure want to close this?");
        txt_yes.setText("Ok");
        txt_no.setText("Cancel");

        // Ok detaches the confirmation panel if it is showing, then stops the service, whose
        // onDestroy removes the floating button.
        yes_layout.setOnClickListener(v -> {
            if (isShowCloseWindow) {
                try {
                    isShowCloseWindow = false;
                    mCloseManager.removeView(mCloseWindow);
                } catch (Exception ignored) {
                }
            }
            stopSelf();
        });

        // Cancel only detaches the confirmation panel and leaves the button and the service
        // running.
        no_layout.setOnClickListener(v -> {
            if (isShowCloseWindow) {
                try {
                    isShowCloseWindow = false;
                    mCloseManager.removeView(mCloseWindow);
                } catch (Exception ignored) {
                }

            }
        });


        ImageView closeBtn = mFabWindow.findViewById(R.id.close_btn);
        // The close icon attaches the confirmation panel once; further taps while it is showing do
        // nothing.
        closeBtn.setOnClickListener(v -> {
            if (!isShowCloseWindow) {

                try {
                    isShowCloseWindow = true;
                    mCloseManager.addView(mCloseWindow, popParams);
                } catch (Exception ignored) {
                }

            }

        });

        ImageView imgFab = mFabWindow.findViewById(R.id.chat_head_profile_iv);
        imgFab.setOnClickListener(v -> {
            Intent intent = new Intent(OverlayService.this, Index.class);
            // A service has no activity task of its own, so NEW_TASK is needed to start an
            // activity from it; CLEAR_TASK drops whatever was in that task, so Index opens as its
            // only screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            stopSelf();
        });

        // Position state is captured at ACTION_DOWN and reused for every ACTION_MOVE of the same
        // gesture.
        imgFab.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            private int lastAction;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The gesture detector reports a single tap on the finger's release; that tap
                // opens Index and stops the service before the drag logic is reached.
                if (gestureDetector.onTouchEvent(event)) {
                    Intent intent = new Intent(OverlayService.this, Index.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    stopSelf();
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Remembering both the window position and the raw touch point lets each
                        // move compute its offset from the gesture start instead of adding up
                        // small steps.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        lastAction = event.getAction();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A release that directly follows a press, with no move in between, is
                        // also treated as a tap.
                        if (lastAction == MotionEvent.ACTION_DOWN) {
                            Intent intent = new Intent(OverlayService.this, Index.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            stopSelf();
                        }
                        lastAction = event.getAction();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Example: with the window at (0, 100), a press at raw (50, 300) and the
                        // finger now at (80, 340), x becomes 30 and y becomes 140; raw coordinates
                        // are used because the view itself moves under the finger.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        mFabManager.updateViewLayout(mFabWindow, params);
                        lastAction = event.getAction();
                        return true;
                }
                return false;
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the button window is removed here; the confirmation panel is removed by its own
        // buttons.
        if (mFabWindow != null) {
            if (isShowFabWindow) {
                try {
                    isShowFabWindow = false;
                    mFabManager.removeView(mFabWindow);
                } catch (Exception ignored) {
                }

            }
        }
    }

    /**
     * Treats every completed single tap as a tap at once, without waiting to rule out a double
     * tap.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

}
