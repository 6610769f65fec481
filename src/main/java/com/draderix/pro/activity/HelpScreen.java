/*
 * Shows a looping slideshow of help images in a WebView, with one generated HTML page per image.
 * onCreate sets up the WebView, loads the first image, builds the two slide animations and
 * connects the forward and back buttons to animateWebView. animateWebView moves screenCounter
 * through images and reloads the page, and the index wraps at both ends. Every page loads two
 * asset scripts and can call into WindroidJSHandler under the name windroid.
 */
package com.draderix.pro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.draderix.pro.R;
import com.draderix.pro.WindroidJSHandler;

public class HelpScreen extends Activity
{
    private WebView mWebview;
    private Animation animationSlideInRight;
    private Animation animationSlideInLeft;

    /**
     * Index into images of the page on screen; it starts at 0, so onCreate shows the first image,
     * and animateWebView keeps it within 0 to images.length - 1.
     */
    private int screenCounter;
    /**
     * Direction tokens passed by the button listeners; animateWebView compares with ==, so callers
     * pass these fields themselves rather than equal strings.
     */
    private String LEFT_ANIMATION = "left";
    private String RIGHT_ANIMATION = "right";

    // Help pages shown in order; the forward and back buttons cycle through them
    private String[] images = { "help_accounts.png",
                                "help_sent.png",
                                "help_compose_bar.png",
                                "help_contact.png",
                                "help_multiselect.png",
                                "help_hints.png",
                                "help_silent_mode.png",
                                "help_email_links.png",
                                "help_calendar_slideup.png",
                                "help_swype_menu.png", 
                                "help_right_folders.png",
                                "help_new_account_folder.png",
                                "help_tablet.png",
                              };

    /**
     * Steps one page forward for LEFT_ANIMATION or back for RIGHT_ANIMATION, wrapping around, then
     * slides the WebView in and loads the new page; any other value does nothing. The animations
     * it uses are built in onCreate.
     */
    public void animateWebView(String strDirection)
    {
        if(strDirection == LEFT_ANIMATION)
        {
            screenCounter++;
            
            // Wraps past the last page: with 13 images, forward from index 12 gives 13, which
            // resets to 0.
            if(screenCounter >= images.length)
                screenCounter = 0;
            
            // animationSlideInLeft was made with fromLeft false, so on a forward step the page
            // enters from the right.
            mWebview.startAnimation(animationSlideInLeft);
            mWebview.loadDataWithBaseURL("", getWebStringByResources(images[screenCounter]), "text/html", "UTF-8", "");
        }
        else if(strDirection == RIGHT_ANIMATION)
        {
            screenCounter--;
            
            // Wraps before the first page: with 13 images, back from index 0 gives -1, which
            // becomes 12.
            if(screenCounter < 0)
                screenCounter = images.length - 1;
            
            // animationSlideInRight was made with fromLeft true, so on a back step the page enters
            // from the left.
            mWebview.startAnimation(animationSlideInRight);
            mWebview.loadDataWithBaseURL("", getWebStringByResources(images[screenCounter]), "text/html", "UTF-8", "");
        }
    }

    /** Called when the activity is first created. */
    protected void onCreate(Bundle icicle)  
    {
        super.onCreate(icicle);
        setContentView(R.layout.help_screen);
        
        mWebview = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = mWebview.getSettings();
        // JavaScript is enabled so the jquery.js and internal.js assets in each generated page can
        // run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // Overview mode with a wide viewport fits the full-size image to the screen, and the
        // built-in controls allow zooming in.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebview.setScrollbarFadingEnabled(true);
        
        // Exposes a WindroidJSHandler bound to this activity to page scripts as the global object
        // windroid; it is added before the first load so the first page can use it.
        mWebview.addJavascriptInterface(new WindroidJSHandler( this ), "windroid");
        mWebview.loadDataWithBaseURL("", getWebStringByResources(images[screenCounter]), "text/html", "UTF-8", "");

        // Both slide animations last 500 ms; only the button handlers use them, and those cannot
        // run before onCreate returns.
        animationSlideInRight = AnimationUtils.makeInAnimation(this, true);
        animationSlideInRight.setDuration(500); 
        
        animationSlideInLeft = AnimationUtils.makeInAnimation(this, false);
        animationSlideInLeft.setDuration(500);
        
        ImageView nextButton_forward = (ImageView)this.findViewById(R.id.nextButton_forward);
        // Sets the enter and exit animations for the transition into this activity.
        overridePendingTransition(R.anim.left_in, R.anim.left_out);

        nextButton_forward.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) { 
                animateWebView(LEFT_ANIMATION);
            }
        });    
        
        ImageView nextButton_back = (ImageView)this.findViewById(R.id.nextButton_back);

        nextButton_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) { 
                animateWebView(RIGHT_ANIMATION);
            }
        });  
    }

    /**
     * Wraps one drawable file name in an HTML page that stretches the image to full width and
     * height through an android_res URL and loads the two asset scripts.
     */
    private String getWebStringByResources(String strImageName)
    {
        return "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" /> <title>Windroid Help Screen</title>" + 
                "<script type=\"text/javascript\" language=\"javascript\" src=\"file:///android_asset/jquery.js\"></script>" +
                "<script type=\"text/javascript\" language=\"javascript\" src=\"file:///android_asset/internal.js\"></script>" +
                "</head>" +
                "<body>" + 
                 "<img src=\"file:///android_res/drawable/" + strImageName + "\" height=\"100%\" width=\"100%\" />" +
                "</body>" +
                "</html>";
    }
    
    public WebView getWebView()
    {
        return mWebview;
    }

}
