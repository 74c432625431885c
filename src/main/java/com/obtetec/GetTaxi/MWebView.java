/*
 * Shows a web page or an HTML string from intent extras, with an optional title bar and close,
 * back and forward buttons. startWebView packs the title, url and title-bar flag into the intent.
 * onCreate then looks up the views and starts loading in initViews, binds the buttons, and
 * installs the clients, settings and script bridge in setupWebView. Page requests for a file or a
 * location are held in fields until the image chooser result (request 915) or the permission
 * result (request 911) comes back. A console error during a page load triggers at most one reload
 * of the starting url.
 */
package com.obtetec.GetTaxi;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import unnamed.ErrorLogger;

public class MWebView extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private MtaxiButton closeButton;
    private MtaxiButton nextButton;
    private MtaxiButton previousButton;
    private TextView titleText;
    private View titleBar;

    private TaxiApp app;

    /**
     * Origin and callback are saved when location permission must be asked for, and used once the
     * permission result arrives.
     */
    private String geoOrigin; // only for geolocation
    private GeolocationPermissions.Callback geoCallback; // only for geolocation
    /**
     * Set by onShowFileChooser and cleared by handleFileChooserResult after it is answered.
     */
    private ValueCallback<Uri[]> fileCallback; // only for upload

    /**
     * A reload on console error happens only while this is 0; it becomes 1 after the first reload,
     * so later pages never reload again.
     */
    private int retryCount = 0;
    /**
     * Set only when the page comes from a url; it stays null for HTML data, which turns off the
     * retry.
     */
    private Uri currentUrl;
    /**
     * Set on every page start and cleared after a retry reload, so the retry only fires for an
     * error seen after a load began.
     */
    private boolean retryPending;

    /**
     * Does nothing for a null or empty url. With a null requestCode no result comes back;
     * otherwise the caller gets RESULT_CANCELED from the close button, or RESULT_OK with extras
     * from the payment bridge methods.
     */
    public static void startWebView(Activity activity, Integer requestCode, String title, String url, boolean showTitleBar) {
        if (url == null || url.length() == 0)
            return;

        Intent intent = new Intent(activity, MWebView.class);

        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("url", url);
        data.putBoolean("showTitleBar", showTitleBar);

        intent.putExtras(data);

        if (requestCode != null)
            activity.startActivityForResult(intent, requestCode);
        else
            activity.startActivity(intent);
    }

    /**
     * Title bar shown, no result expected.
     */
    public static void startWebView(Activity activity, String title, String url) {
        startWebView(activity, null, title, url, true);
    }

    /**
     * Reads the extras and starts loading. A url wins over "htmlData", which startWebView never
     * sets; with neither, the activity finishes at once.
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        closeButton = findViewById(R.id.btn_close);
        titleText = findViewById(R.id.text_title);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar);
        nextButton = findViewById(R.id.btn_next_page);
        previousButton = findViewById(R.id.btn_previous_page);


        Intent data = this.getIntent();

        String title = data.getStringExtra("title");
        String url = data.getStringExtra("url");
        String htmlData = data.getStringExtra("htmlData");
        boolean showTitleBar = data.getBooleanExtra("showTitleBar", true);

        if (showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        if (url != null && !"".equals(url)) {
            // Rebuilding the parsed Uri gives the same address; it is kept so that
            // onConsoleMessage can reload it.
            currentUrl = Uri.parse(url).buildUpon().build();

            webView.loadUrl(currentUrl.toString());
        } else if (htmlData != null && !"".equals(htmlData)) {
            // A null base url leaves the page with no address, so nothing can be reloaded.
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        } else {
            this.finish();
        }
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports a cancel to a caller waiting for a result; closeWebView
                // from the page uses the same path.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forward and back buttons act only when the WebView history allows it;
                // otherwise a tap does nothing.
                if (webView.canGoForward())
                    webView.goForward();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack())
                    webView.goBack();
            }
        });
    }

    public void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // WebView reports progress from 0 to 100, which fills the bar directly.
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // reload the page once if it logs an error while loading; a page given as data has no
                // url to reload
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && retryPending && retryCount == 0 && currentUrl != null) {
                    // After the reload counter is raised, later errors are only logged.
                    retryCount++;
                    webView.stopLoading();
                    webView.loadUrl(currentUrl.toString());

                    retryPending = false;
                }

                // Returning false leaves the message to the default console handling.
                return false;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true promises the WebView that this callback will be answered;
                // handleFileChooserResult does so once the chooser returns.
                fileCallback = filePathCallback;
                startImageChooser();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Either fine or coarse permission is enough. The grant is for this request only,
                // since the third argument false tells WebView not to remember it.
                if (hasLocationPermission()) {
                    callback.invoke(origin, true, false);
                } else {
                    // Kept until onRequestPermissionsResult can answer the page.
                    geoOrigin = origin;
                    geoCallback = callback;
                    requestLocationPermission();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The bar shown in onPageStarted is hidden again once the page has loaded.
                progressBar.setVisibility(View.GONE);
                webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // For any url containing "regbyid", the page's own imgLoaded() function is called
                // after loading.
                if (url.contains("regbyid"))
                    webView.loadUrl("javascript:imgLoaded()");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                progressBar.setVisibility(View.VISIBLE);
                // Allows one retry if this load logs a console error.
                retryPending = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent://") || url.contains("jkopay.com")) {
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                context.startActivity(intent);
                            } else {
                                view.loadUrl(intent.getStringExtra("browser_fallback_url"));
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                } else if (url.contains("redirect-duplicate")) {
                    // Urls containing "redirect-duplicate" are swallowed: true with no load means
                    // the WebView stays on the current page.
                    return true;

                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Plain web links are loaded by the WebView itself.
                    return super.shouldOverrideUrlLoading(view, url);

                }
                else {
                    // Any other scheme is handed to the system. If no app can open it,
                    // startActivity throws and the WebView gets the url back.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings settings = webView.getSettings();
        // Script and DOM storage are on for the pages; every route to local files is turned off.
        settings.setSavePassword(false);
        settings.setSaveFormData(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        // The version is appended to the default agent; if the resource read "App" and the version
        // "6.65", the suffix would be " App/6.65". app must already be set, which onCreate does
        // before this runs.
        settings.setUserAgentString(
                String.format(
                        "%s %s/%s",
                        settings.getUserAgentString(),
                        getString(R.string.appTypeNew),
                        app.getVersionName()
                )
        );

        JsBridge jsBridge = new JsBridge();
        // The bridge is reachable from page script as the global object "param"; only methods
        // marked @JavascriptInterface are callable.
        webView.addJavascriptInterface(jsBridge, "param");
    }

    /**
     * Bridge calls arrive on a WebView background thread, not the main thread, which is why the
     * view updates are posted with runOnUiThread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void closeWebView() {
            closeButton.performClick();
        }

        @JavascriptInterface
        public void setTitleBarTitle(final String titleString) {
            // the page calls on its own thread; views change on the main one
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleText.setText(titleString);
                }
            });
        }

        @JavascriptInterface
        public void showTitleBar(final boolean show) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void getData(String data) {

        }


        /**
         * Takes the payment result as JSON and needs all six keys, each read with getString. They
         * go back under renamed keys (api_ret to apiRet, errcode to errCode, Ec_id to ecId),
         * merged into the launching intent, so the original title and url extras are returned too.
         * On any parse error no result is set, so the caller sees the default RESULT_CANCELED, and
         * the activity finishes either way.
         */
        @JavascriptInterface
        public void card3dCheckReturn(String data) {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();

            try {
                JSONObject jsonObject = new JSONObject(data);

                String svc = jsonObject.getString("svc");
                String apiRet = jsonObject.getString("api_ret");
                String status = jsonObject.getString("status");
                String errCode = jsonObject.getString("errcode");
                String msg = jsonObject.getString("msg");
                String ecId = jsonObject.getString("Ec_id");

                bundle.putString("svc", svc);
                bundle.putString("apiRet", apiRet);
                bundle.putString("status", status);
                bundle.putString("errCode", errCode);
                bundle.putString("msg", msg);
                bundle.putString("ecId", ecId);

                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            } catch (Exception e) {

            }

            finish();
        }

        @JavascriptInterface
        public void mpay3dCheckReturn(String data) {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();

            try {
                JSONObject jsonObject = new JSONObject(data);

                String svc = jsonObject.getString("svc");
                String apiRet = jsonObject.getString("api_ret");
                String status = jsonObject.getString("status");
                String errCode = jsonObject.getString("errcode");
                String msg = jsonObject.getString("msg");
                String ecId = jsonObject.getString("Ec_id");

                bundle.putString("svc", svc);
                bundle.putString("apiRet", apiRet);
                bundle.putString("status", status);
                bundle.putString("errCode", errCode);
                bundle.putString("msg", msg);
                bundle.putString("ecId", ecId);

                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            } catch (Exception e) {

            }

            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 915 && fileCallback != null) {
            handleFileChooserResult(requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 915 && fileCallback != null) {
            Uri[] results = null;

            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[] { Uri.parse(dataString) };
                }
            }

            fileCallback.onReceiveValue(results);
            // Cleared so that the next file chooser request can store its own callback.
            fileCallback = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        // Must be set before setupWebView, which reads the version name from it.
        app = (TaxiApp)this.getApplicationContext();

        // Views are looked up here first, because the listeners and settings below use them.
        initViews();

        bindClickListeners();

        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        retryCount -= 1;

        // The WebView is destroyed and the field nulled so it is not used after the activity ends.
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    // only for media file upload
    private void startImageChooser() {
        // Asks for openable images through a system chooser; the answer returns to
        // onActivityResult under 915.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "請選擇照片"), 915);
    }

    // only for geolocation
    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // only for geolocation
    public void requestLocationPermission() {
        // Both permissions are requested together; the answer arrives in
        // onRequestPermissionsResult under 911.
        ActivityCompat.requestPermissions(
                MWebView.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                911
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The page's saved origin is granted once for each granted entry; if nothing is granted,
        // the callback is never invoked. The length check skips entries that have no result, as
        // with an empty result array when the request is interrupted.
        if (requestCode == 911) {
            for (int i = 0; i < permissions.length ; i++) {
                if (i >= grantResults.length) continue;
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    geoCallback.invoke(geoOrigin, true, false);
                }
            }
        }
    }
}
