/*
 * Shows a fixed start page in a WebView behind a splash overlay that is hidden half a second after
 * creation. onCreate configures the WebView, installs a client that sends phone, mail, wa.me and
 * one fixed http prefix to other apps through intents, sets the cookie policy, and only then
 * starts the load. The back key first steps back through the WebView's history.
 */
package com.garritia.mks.main

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Extension so the activity, and the anonymous WebViewClient through its enclosing activity, can
 * show a short message.
 */
fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

class MainActivity2 : AppCompatActivity() {
    private val url = "https://www.goldtrade.example/"
    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)

        val splash = findViewById<ConstraintLayout>(R.id.splash)
        // Created in onCreate, so the delayed runnable runs on the main thread, where view
        // visibility may be changed.
        val handler = Handler()
        handler.postDelayed(
            { // show the web view and hide the splash overlay
                findViewById<WebView>(R.id.web_view).visibility = View.VISIBLE
                splash.visibility = View.GONE
            },
            500
        )

        // Settings are applied before loadUrl so that the first page already uses them.
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        // Every load goes to the network and ignores any cached copy.
        findViewById<WebView>(R.id.web_view).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.web_view).settings.setSupportZoom(true);
        findViewById<WebView>(R.id.web_view).settings.builtInZoomControls = false;
        findViewById<WebView>(R.id.web_view).settings.displayZoomControls = false;
        findViewById<WebView>(R.id.web_view).settings.setBlockNetworkImage(false);
        findViewById<WebView>(R.id.web_view).settings.loadsImagesAutomatically = true;
        // setSafeBrowsingEnabled exists only from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<WebView>(R.id.web_view).settings.setSafeBrowsingEnabled(
                true
            );
        }

        // The page is laid out at its viewport width, then zoomed out to fit the screen.
        findViewById<WebView>(R.id.web_view).settings.setUseWideViewPort(true);
        findViewById<WebView>(R.id.web_view).settings.setLoadWithOverviewMode(true);
        findViewById<WebView>(R.id.web_view).settings.javaScriptCanOpenWindowsAutomatically =
            true;
        findViewById<WebView>(R.id.web_view).settings.domStorageEnabled = true;
        findViewById<WebView>(R.id.web_view).settings.setSupportMultipleWindows(true);
        findViewById<WebView>(R.id.web_view).settings.setLoadWithOverviewMode(true);
        findViewById<WebView>(R.id.web_view).settings.setAllowContentAccess(true);
        findViewById<WebView>(R.id.web_view).settings.setGeolocationEnabled(true);
        findViewById<WebView>(R.id.web_view).settings.setAllowUniversalAccessFromFileURLs(
            false
        );
        // File access stays off while JavaScript is on, so pages cannot read local files.
        findViewById<WebView>(R.id.web_view).settings.setAllowFileAccess(false);
        findViewById<WebView>(R.id.web_view).setFitsSystemWindows(true)
        findViewById<WebView>(R.id.web_view).setLayerType(
            WebView.LAYER_TYPE_HARDWARE,
            null
        )


        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Runs for each main-frame navigation, including redirects, so one tap can show
                // several toasts.
                toast("Page loading.")
            }

            override fun onPageFinished(view: WebView, url: String) {
            }

            // Returning true stops the WebView from loading the URL. Returning false lets it load
            // the URL in place.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // For example, "tel:5551234" opens the dialer with the number filled in. No call
                // is placed without the user.
                if (url!!.startsWith("tel:")) {
                    var intent = Intent(Intent.ACTION_DIAL)
                    intent.setData(Uri.parse(url));
                    // If no app handles the intent, the exception is dropped and true is still
                    // returned. The WebView then does nothing rather than try an unsupported
                    // scheme.
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) {}
                    return true
                } else if (url.startsWith("https://wa.me/")) {
                    var intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url));
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) {}
                    return true
                } else if (url.startsWith("mailto:")) {
                    // SENDTO with a mailto URI offers only apps that can send email.
                    var intent = Intent(Intent.ACTION_SENDTO)
                    intent.setData(Uri.parse(url));
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) {}
                    return true
                } else if (url.startsWith("http://devstudio.example")) {
                    var intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url));
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) {}
                    return true
                } else {
                    // All other URLs, including other https pages, stay inside this WebView.
                    return false
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are allowed for this WebView. The call exists only from API 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(findViewById<WebView>(R.id.web_view), true)
        }
        findViewById<WebView>(R.id.web_view).loadUrl(url)
    }

    override fun onBackPressed() {
        // Back walks the WebView's own history. Only when there is none left does it close the
        // activity.
        if (findViewById<WebView>(R.id.web_view).canGoBack()) {
            findViewById<WebView>(R.id.web_view).goBack()
        } else {
            super.onBackPressed()
        }
    }
}
