/*
 * Shows one system schematic in a WebView and lets the user pan and zoom it with on-screen
 * buttons. newInstance stores the schematic URL and title in the arguments, and onCreateView reads
 * them before onViewCreated wires the buttons and loads the URL, so the path is set by the time
 * loadUrl runs. The four arrow buttons get both a click and a touch listener: a tap scrolls 20
 * pixels through navigateWebView, while a press starts a scroll animation in onTouch that stops on
 * release. The zoom buttons only take clicks. The x and y fields are re-read from the WebView's
 * scroll position before each move, so they act as scratch values.
 */
package com.telnedex.flyco.AircraftSystems;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.model.AircraftSystemModel;

public class AircraftSystemDetailFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener
{

    public static final String TAG = AircraftSystemDetailFragment.class.getSimpleName();
    /**
     * Argument keys shared by newInstance and onCreateView; a value stored under one key must be
     * read back under the same key.
     */
    public static String SCHEMATIC_URL = "schematicPath";
    public static String SCHEMATIC_NAME = "schematicName";
    String schematicPath;
    String schematicName;
    WebView schematicWebview;
    /**
     * Assigned only when a press begins in onTouch, so it holds the animation of the most recent
     * arrow press.
     */
    ObjectAnimator anim;
    CountDownTimer timer;

    /**
     * Gate that lets only the first non-release touch event of a press build an animation; onTouch
     * clears it when one starts and sets it again on ACTION_UP or ACTION_CANCEL.
     */
    boolean canStartAnimation =true;
    /**
     * Scroll offsets in pixels, reloaded from getScrollX and getScrollY at the start of
     * navigateWebView and onTouch before any offset is added.
     */
    int xCoordinateOfWebView;
    int yCoordinateOfWebView;

    /**
     * Copies the system's URL and title into the argument bundle, so they survive fragment
     * re-creation and are read back in onCreateView.
     */
    public static AircraftSystemDetailFragment newInstance(AircraftSystemModel aircraftSystem)
    {
        AircraftSystemDetailFragment aircraftSystemDetailFragment = new AircraftSystemDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString(SCHEMATIC_URL, aircraftSystem.getSystemUrl());
        bundle.putString(SCHEMATIC_NAME, aircraftSystem.getSystemTitle());

        aircraftSystemDetailFragment.setArguments( bundle);
        return aircraftSystemDetailFragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        // Without arguments, schematicName and schematicPath stay null.
        if (bundle != null)
        {
            schematicName = bundle.getString(SCHEMATIC_NAME);
            schematicPath = bundle.getString(SCHEMATIC_URL);
        }
        return inflater.inflate(R.layout.fragment_schematic_webview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // schematicWebview must be found first, because initSchematicWebView and every navigation
        // handler use it.
        schematicWebview = view.findViewById(R.id.schematicWebView);
        initNavigationButtons(view);
        initSchematicWebView();

    }

    public void initSchematicWebView()
    {
        WebSettings webSettings = schematicWebview.getSettings();
        // JavaScript runs in the loaded page, while the two settings below stop file-scheme pages
        // from reading other file URLs or content from any origin.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        schematicWebview.loadUrl(schematicPath);

        xCoordinateOfWebView = schematicWebview.getScrollX();
        yCoordinateOfWebView = schematicWebview.getScrollY();
    }

    public void initNavigationButtons(View view)
    {
        ImageButton upButton = view.findViewById(R.id.upButton);
        ImageButton downButton = view.findViewById(R.id.downButton);
        ImageButton leftButton = view.findViewById(R.id.leftButton);
        ImageButton rightButton = view.findViewById(R.id.rightButton);
        ImageButton zoomInButton = view.findViewById(R.id.zoomInButton);
        ImageButton zoomOutButton = view.findViewById(R.id.zoomOutButton);

        // Only the four arrows get touch listeners, so holding a zoom button does nothing beyond
        // its single click.
        upButton.setOnTouchListener(this);
        downButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        leftButton.setOnTouchListener(this);

        // The arrows also take clicks, and onTouch returns false, so on release the click still
        // fires and adds a 20-pixel step after the animation is cancelled.
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on the button's resource id, so one handler serves all six buttons.
        navigateWebView(view.getId());
    }

    public void stopNavigating(int viewId)
    {
        timer.cancel();

    }

    /**
     * Moves a fixed 20 pixels from the current scroll position; for example, scrollY 300 on up
     * goes to 280. The zoom cases let the WebView rescale and then store the resulting offsets. An
     * id that matches no case changes nothing.
     */
    public void navigateWebView(int viewId)
    {
        xCoordinateOfWebView = schematicWebview.getScrollX();
        yCoordinateOfWebView = schematicWebview.getScrollY();

        switch (viewId)
        {
            case R.id.upButton:
                yCoordinateOfWebView = yCoordinateOfWebView - 20;
                schematicWebview.scrollTo(xCoordinateOfWebView , yCoordinateOfWebView);

                break;
            case R.id.downButton:
                yCoordinateOfWebView = yCoordinateOfWebView + 20;
                schematicWebview.scrollTo(xCoordinateOfWebView , yCoordinateOfWebView);

                break;
            case R.id.leftButton:
                xCoordinateOfWebView = xCoordinateOfWebView - 20;
                schematicWebview.scrollTo(xCoordinateOfWebView , yCoordinateOfWebView);

                break;
            case R.id.rightButton:
                xCoordinateOfWebView = xCoordinateOfWebView + 20;
                schematicWebview.scrollTo(xCoordinateOfWebView , yCoordinateOfWebView);

                break;
            case R.id.zoomOutButton:
                schematicWebview.zoomOut();
                xCoordinateOfWebView = schematicWebview.getScrollX();
                yCoordinateOfWebView = schematicWebview.getScrollY();
                break;
            case R.id.zoomInButton:
                schematicWebview.zoomIn();
                xCoordinateOfWebView = schematicWebview.getScrollX();
                yCoordinateOfWebView = schematicWebview.getScrollY();

                break;

        }
    }

    /**
     * Pressing an arrow animates scrollX or scrollY 2000 pixels that way over 2 seconds. Releasing
     * (or a cancelled gesture) cancels it, so a one-second hold covers about half the distance.
     * For example, scrollY 300 held on down animates toward 2300.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        xCoordinateOfWebView = schematicWebview.getScrollX();
        yCoordinateOfWebView = schematicWebview.getScrollY();

        // Release or cancel ends the press: the gate reopens and the running animation stops where
        // it is.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {
            canStartAnimation =true;
            anim.cancel();
        }
        else
        {
            // Repeated move events during one press would otherwise restart the animation.
            // ACTION_UP or ACTION_CANCEL sets canStartAnimation again for the next press.
            if (canStartAnimation)
            {
                canStartAnimation = false;


               // Only arrow ids reach this switch, because only the arrow buttons were given this
               // touch listener.
               switch (view.getId())
                {
                    case R.id.upButton:
                        yCoordinateOfWebView = yCoordinateOfWebView - 2000;
                        anim = ObjectAnimator.ofInt(schematicWebview, "scrollY",schematicWebview.getScrollY(), yCoordinateOfWebView);

                        break;
                    case R.id.downButton:
                        yCoordinateOfWebView = yCoordinateOfWebView + 2000;
                        anim = ObjectAnimator.ofInt(schematicWebview, "scrollY",schematicWebview.getScrollY(), yCoordinateOfWebView);

                        break;
                    case R.id.leftButton:
                        xCoordinateOfWebView = xCoordinateOfWebView - 2000;
                        // ObjectAnimator drives the WebView's scrollX setter from the present
                        // offset to the target; for example, left from scrollX 500 aims at -1500.
                        anim = ObjectAnimator.ofInt(schematicWebview, "scrollX",schematicWebview.getScrollX(), xCoordinateOfWebView);

                        break;
                    case R.id.rightButton:
                        xCoordinateOfWebView = xCoordinateOfWebView + 2000;
                        anim = ObjectAnimator.ofInt(schematicWebview, "scrollX",schematicWebview.getScrollX(), xCoordinateOfWebView);

                        break;
                }
                // With 2000 ms for 2000 pixels, the scroll averages one pixel per millisecond,
                // though ObjectAnimator's default easing is not linear.
                anim.setDuration(2000);
                anim.start();
            }
        }

        // Returning false leaves the event to the button itself, which is what lets its click
        // listener run on release.
        return false;
    }

}
