/*
 * Builds a vertical in-app browser: a title bar with a centered page title, a URL or loading line
 * beneath it and a close icon at the right, followed by a WebView filling the rest. Each public
 * entry point (the setters, reload, clear, goBack, onVisibilityChanged) first checks
 * DexBridge.isSDKEnabled and, when it passes, wraps the real work between StartTimeStats start and
 * stop calls. PageWebViewClient reaches listeners and text views only through the static get*
 * accessors, so while the check fails it sees null listeners and detached views. Page loads go
 * from loadUrl to startLoad, which posts the actual WebView load to TaskRunner as a Task. Tapping
 * close pauses the WebView, hides the soft keyboard, then notifies the PauseListener.
 */
package com.fyber.microbrowser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fyber.ResourceKeys;
import com.fyber.TaskRunner;
import com.fyber.ui.CloseIcon;
import com.fyber.utils.StringUtils;
import com.fyber.utils.Strings;
import com.fyber.utils.Task;
import com.fyber.utils.WebViewConfigurer;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.FyberNetworkBridge;
import com.safedk.android.utils.Logger;

public final class MicroBrowserView extends LinearLayout
{
  /**
   * Notified last by pauseWebView, after the WebView is paused and the soft keyboard is hidden.
   */
  public interface PauseListener
  {
    void onPaused();
  }
  
  /**
   * Asked about each navigation the WebView passes to shouldOverrideUrlLoading; returning true
   * claims the URL, so the WebView does not load it and the loading text is not shown.
   */
  public interface UrlListener
  {
    boolean onUrlRequested(MicroBrowserView microBrowserView, String url);
  }
  
  /**
   * Called from onReceivedError after the default handling; it receives no error code or URL.
   */
  public interface ErrorListener
  {
    void onError();
  }

  /**
   * Routes WebView callbacks to the listeners and the title bar; the single instance in
   * webViewClient is attached to every WebView built, including those recreated by reloadWebView.
   */
  final class PageWebViewClient extends WebViewClient
  {
    PageWebViewClient()
    {
    }

    /**
     * The result is the listener's verdict, or false when no listener is available; on false the
     * WebView loads the URL itself, so the URL line shows the loading message until onPageFinished
     * replaces it.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
      boolean consumed = false;
      // getUrlListener yields null both when nothing was stored and when the SDK check fails;
      // either way every URL is left to the WebView.
      if (MicroBrowserView.getUrlListener(MicroBrowserView.this) != null) {
        consumed =  MicroBrowserView.getUrlListener(MicroBrowserView.this).onUrlRequested(MicroBrowserView.this, url);
      }

      if (!consumed) {
        MicroBrowserView.getUrlView(MicroBrowserView.this).setText(Strings.get(ResourceKeys.MessageKeys.LoadingKeys.RV_LOADING_MESSAGE));
      }

      return consumed;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url)
    {
      // Reports the finished page to FyberNetworkBridge first, then refreshes the title bar inside
      // a timed section.
      Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a$d;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
      FyberNetworkBridge.webViewOnPageFinished(view, url);
      StartTimeStats startTimeStats = StartTimeStats.getInstance();
      startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a$d;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
      updateTitles(view,url);
      startTimeStats.stopMeasure("Lcom/fyber/c/a/a$d;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl)
    {
      // Default handling runs before the listener, and the listener is only looked up when an
      // error actually arrives.
      super.onReceivedError(view, errorCode, description, failingUrl);

      if (MicroBrowserView.getErrorListener(MicroBrowserView.this) != null)
        MicroBrowserView.getErrorListener(MicroBrowserView.this).onError();
    }

    @Override
    public final void onScaleChanged(final WebView view, final float oldScale, final float newScale)
    {
      // Forces a redraw on zoom change so the content repaints at the new scale.
      if (view != null)
      {
        view.invalidate();
      }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
      super.onLoadResource(view, url);
      // Each loaded resource URL is also reported to CreativeInfoManager.
      CreativeInfoManager.onResourceLoaded("com.fyber", view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      // The default response from super is passed through CreativeInfoManager, and whatever it
      // returns is what the WebView uses.
      return CreativeInfoManager.onWebViewResponse("com.fyber", url, super.shouldInterceptRequest(view, url));
    }

    /**
     * Shows the WebView's own title and view.getUrl() rather than the url argument; when the title
     * is null or empty both lines are blanked, so a page without a title leaves the whole title
     * bar empty.
     */
    public void updateTitles(final WebView view, final String url) {
      final String title = view.getTitle();
      if (StringUtils.isNotEmpty(title)) {
        MicroBrowserView.getTitleView(MicroBrowserView.this).setText(title);
        MicroBrowserView.getUrlView(MicroBrowserView.this).setText(view.getUrl());
      } else {
        MicroBrowserView.getTitleView(MicroBrowserView.this).setText("");
        MicroBrowserView.getUrlView(MicroBrowserView.this).setText("");
      }
    }
  }
    
  /**
   * Fetched at the end of the building constructor and used only by pauseWebView, which checks it
   * for null.
   */
  private InputMethodManager          inputMethodManager;
  
  /**
   * Set only by the url constructor; reloadWebView loads it again into a fresh WebView.
   */
  private String                      initialUrl;
  
  private         TextView            titleView;
  private         TextView            urlView;
  private         WebView             webView;
  /**
   * Field initializers run after super(context) but before the constructor body, so this client
   * exists by the time buildWebView attaches it.
   */
  PageWebViewClient                   webViewClient = new PageWebViewClient();
  
  private PauseListener   pauseListener; 
  private UrlListener     urlListener;
  private ErrorListener   errorListener;
  
  /**
   * True while this view itself is VISIBLE; goBackIfPossible refuses back navigation while it is
   * false.
   */
  private boolean         visible = true;
  
  /**
   * Delegates all building to the timing constructor, then stops the measure that constructor
   * began with startMeasureIfSDKEnabled.
   */
  private MicroBrowserView(final Activity context)
  {
    this(context, StartTimeStats.getInstance());
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;-><init>(Landroid/app/Activity;)V");
    StartTimeStats.getInstance().stopMeasure("Lcom/fyber/c/a/a;-><init>(Landroid/app/Activity;)V");
  }

  /**
   * Builds the UI through the url constructor and then stops its measure.
   */
  public MicroBrowserView(final Activity context, final String url)
  {
    this(context, url, StartTimeStats.getInstance());
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;-><init>(Landroid/app/Activity;Ljava/lang/String;)V");
    StartTimeStats.getInstance().stopMeasure("Lcom/fyber/c/a/a;-><init>(Landroid/app/Activity;Ljava/lang/String;)V");
  }

  /**
   * If startMeasureIfSDKEnabled fails, the constructor returns right after super, leaving no title
   * bar, no WebView and no input manager.
   */
  private MicroBrowserView(final Activity context, StartTimeStats startTimeStats)
  {
    super(context);
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;-><init>(Landroid/app/Activity;)V");
    if (!DexBridge.startMeasureIfSDKEnabled("com.fyber|Lcom/fyber/c/a/a;-><init>(Landroid/app/Activity;)V")){
      return;
    }
    setContentDescription ("microBrowser");
    // Dark gray backs the whole view, since the title bar itself is given a transparent
    // background.
    setBackgroundColor(Color.parseColor("#333333"));
    
    setOrientation(LinearLayout.VERTICAL);
    
    final RelativeLayout microBrowserTitleBar;
    {
      microBrowserTitleBar = new RelativeLayout(context);
      
      final LayoutParams titleParams = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      microBrowserTitleBar.setLayoutParams(titleParams);
      // These paddings are raw pixels, unlike the dp-converted title padding below.
      microBrowserTitleBar.setPadding(0, 10, 0, 10);
      microBrowserTitleBar.setBackgroundColor(0);
      
      final RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      // Pins the close icon to the right edge, centered vertically in the bar.
      iconParams.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);
      iconParams.addRule (RelativeLayout.CENTER_VERTICAL);
      
      final CloseIcon closeIcon = new CloseIcon(context);  
      closeIcon.setLayoutParams(iconParams);
         
      closeIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        final public void onClick(final View v)
        {
          onCloseClicked(MicroBrowserView.this);
        }
      });
      
      {
        final RelativeLayout.LayoutParams    paramsTitle = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.addRule (RelativeLayout.CENTER_HORIZONTAL);
        // The id given below is what urlView's BELOW rule refers to, so both must use the same
        // value.
        titleView = new TextView (context);
      
        titleView.setLayoutParams (paramsTitle);
        titleView.setGravity      (Gravity.CENTER);
        titleView.setTextSize     (TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor    (Color.WHITE);
        titleView.setSingleLine   ();
        titleView.setEllipsize    (TextUtils.TruncateAt.END); 
        titleView.setId           (12345);
        titleView.setContentDescription("microBrowserTitle");
   
      
        // The 50dp side padding keeps the centered title clear of the close icon; at density 2.0
        // that is 100px per side, with the (int) cast truncating any fraction.
        final int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        final int verticalPadding   = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  5, getResources().getDisplayMetrics());
        titleView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
      }
      
      {
        final RelativeLayout.LayoutParams    paramsUrl = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsUrl.addRule     (RelativeLayout.CENTER_HORIZONTAL );
        // Places the URL line directly under the title by the title's id.
        paramsUrl.addRule     (RelativeLayout.BELOW, 12345);
        
        urlView   = new TextView (context);
        urlView.setGravity   (Gravity.CENTER);
        urlView.setLayoutParams (paramsUrl);
        urlView.setTextSize     (TypedValue.COMPLEX_UNIT_DIP, 13);
        urlView.setTextColor    (Color.WHITE);
        // The loading message stays until the first onPageFinished calls updateTitles.
        urlView.setText         (Strings.get(ResourceKeys.MessageKeys.LoadingKeys.RV_LOADING_MESSAGE));
        urlView.setContentDescription("microBrowserUrl");
      }
      
      // Children are added as title, URL, then close icon; RelativeLayout draws later children on
      // top, so the icon stays above the title's padded area.
      if (titleView != null)
        microBrowserTitleBar.addView (titleView);
    
      if (urlView != null)
        microBrowserTitleBar.addView (urlView);
      
      if (closeIcon != null)
        microBrowserTitleBar.addView (closeIcon);
      
      if (microBrowserTitleBar != null)
        addView (microBrowserTitleBar);
    }
    
    // The WebView goes under the title bar in this vertical layout and takes the remaining space
    // through its MATCH_PARENT params.
    webView = createWebView(context);
    if (webView != null) {
      addView(webView);
    }
    
    inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  /**
   * Runs the full UI build via this(context), then its own SDK check, then stores url for
   * reloadWebView and starts loading it.
   */
  private MicroBrowserView(final Activity context, final String url, StartTimeStats startTimeStats)
  {    
    this(context);
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;-><init>(Landroid/app/Activity;Ljava/lang/String;)V");
    if (!DexBridge.startMeasureIfSDKEnabled("com.fyber|Lcom/fyber/c/a/a;-><init>(Landroid/app/Activity;Ljava/lang/String;)V")){
      return;
    }
    initialUrl = url;
    loadUrl (url);
  }

  /**
   * When the SDK check fails this returns a bare WebView on the application context with no layout
   * params, settings or clients; otherwise it times buildWebView.
   */
  private WebView createWebView(final Context context)
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->a(Landroid/content/Context;)Landroid/webkit/WebView;");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      // SDK disabled: hand out an unconfigured placeholder
      return new WebView(SafeDK.getInstance().getApplicationContext());
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->a(Landroid/content/Context;)Landroid/webkit/WebView;");
    WebView createdView = buildWebView(context);
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->a(Landroid/content/Context;)Landroid/webkit/WebView;");
    return createdView;
  }
  
  /**
   * Settings are applied through WebViewConfigurer (prepare, configureSettings, configure) before
   * the chrome client and the shared webViewClient are attached.
   */
  private WebView buildWebView(final Context context)
  {
    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    final WebView webView = new WebView(context);

    webView.setLayoutParams(layoutParams);
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    WebViewConfigurer.prepare(webView);
    WebViewConfigurer.configureSettings(webView.getSettings());
    WebViewConfigurer.configure(webView);
    webView.setWebChromeClient(new WebChromeClient());
    webView.setWebViewClient(webViewClient);

    return webView;
  }

  /**
   * Does nothing while the SDK check fails, so no page is ever requested in that state.
   */
  private void loadUrl(final String url) {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->a(Ljava/lang/String;)V");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->a(Ljava/lang/String;)V");
    startLoad(url);
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->a(Ljava/lang/String;)V");
  }

  /**
   * The WebView is fetched through getWebView inside the task, when it runs, so the load targets
   * whatever webView holds then, which matters after reloadWebView swaps it.
   */
  private void startLoad(final String url) {
    ResourceKeys.getInstance();
    TaskRunner.post(new Task() {
          @Override
          public final void execute() {
            FyberNetworkBridge.webviewLoadUrl(MicroBrowserView.getWebView(MicroBrowserView.this), url);
            MicroBrowserView.getWebView(MicroBrowserView.this).invalidate();
          }
        });
  }


  /**
   * reload web content
   */
  public void reloadWebView() {
    // Replaces the old WebView with a newly built one instead of reloading it, so the new view
    // starts with empty history and goBack returns false until it navigates.
    removeView(webView);
    webView = createWebView(getContext());
    if (webView != null) {
      addView(webView);
    }

    loadUrl(initialUrl);
  }
  
  /**
   * clear web content
   */
  public void clearContent() {
    // Goes through the same posted load path as any other URL.
    loadUrl("about:blank");
  }
  
  /**
   * this method transmits back-nav to current shown webView iff
   * current webView is visible, and it is possible to go backwards.
   * @return true if action was performed, false otherwise
   */
  public boolean goBackIfPossible() {
    // Both conditions must hold: hidden views never navigate back, and a WebView at the start of
    // its history returns false without acting.
    if (visible && webView.canGoBack()) {
      webView.goBack();
      return true;
    } else {
      return false;
    }
  }

  @TargetApi(11)
  protected void handleVisibilityChanged(final View changedView, final int visibility)
  {    
    // Only changes to this view itself update visible; changes reported for other views leave it
    // alone. Becoming visible resumes the WebView, while hiding does not pause it; only
    // pauseWebView does that.
    super.onVisibilityChanged(changedView, visibility);

    if (changedView == this)
    {
      visible = visibility == VISIBLE;
      
      if (visible) {
        webView.onResume ();
      }
    }
  }
  
  public void storePauseListener (PauseListener listener)
  {
    pauseListener = listener;
  }
  
  public void storeUrlListener (UrlListener listener)
  {
    urlListener = listener;
  }
  
  public void storeErrorListener (ErrorListener listener)
  {
    errorListener = listener;
  }
  
  /**
   * Order is pause, then hide the keyboard using the WebView's window token, then notify the
   * listener.
   */
  static void pauseWebView (MicroBrowserView browser)
  {
    browser.webView.onPause();
      
    if (browser.inputMethodManager != null)
    {
      browser.inputMethodManager.hideSoftInputFromWindow(browser.webView.getWindowToken(), 0);
    }

    if (browser.pauseListener != null)
    {
      browser.pauseListener.onPaused();
    }
  }
  
  /**
   * The read* helpers return fields directly without any SDK check; the get* accessors below wrap
   * them.
   */
  static WebView readWebView (MicroBrowserView browser)
  {
    return browser.webView;
  }
  
  static UrlListener readUrlListener (MicroBrowserView browser)
  {
    return browser.urlListener;
  }
  
  static TextView readUrlView (MicroBrowserView browser)
  {
    return browser.urlView;
  }
  
  static ErrorListener readErrorListener (MicroBrowserView browser)
  {
    return browser.errorListener;
  }
  
  static TextView readTitleView (MicroBrowserView browser)
  {
    return browser.titleView;
  }

  // ====================== Fyber|SafeDK: Monitoring> ==============================================

  static void onCloseClicked(MicroBrowserView browser)
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a;)V");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a;)V");
    pauseWebView(browser);
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a;)V");
  }

  // The accessors below return detached placeholders (or null) while the SDK is disabled
  static WebView getWebView(MicroBrowserView browser)
  {
    // When the check passes this returns the live field, logging and timing each call.
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->b(Lcom/fyber/c/a/a;)Landroid/webkit/WebView;");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return new WebView(SafeDK.getInstance().getApplicationContext());
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->b(Lcom/fyber/c/a/a;)Landroid/webkit/WebView;");
    WebView result = readWebView(browser);
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->b(Lcom/fyber/c/a/a;)Landroid/webkit/WebView;");
    return result;
  }

  /**
   * Returns null while the SDK check fails, so callers must null-check as PageWebViewClient does.
   */
  static UrlListener getUrlListener(MicroBrowserView browser)
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->c(Lcom/fyber/c/a/a;)Lcom/fyber/c/a/a$c;");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->c(Lcom/fyber/c/a/a;)Lcom/fyber/c/a/a$c;");
    UrlListener result = readUrlListener(browser);
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->c(Lcom/fyber/c/a/a;)Lcom/fyber/c/a/a$c;");
    return result;
  }

  /**
   * While the SDK check fails this hands back a new detached TextView, so setText calls land there
   * and the visible URL line is unchanged.
   */
  static TextView getUrlView(MicroBrowserView browser)
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->d(Lcom/fyber/c/a/a;)Landroid/widget/TextView;");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return new TextView(SafeDK.getInstance().getApplicationContext());
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->d(Lcom/fyber/c/a/a;)Landroid/widget/TextView;");
    TextView result = readUrlView(browser);
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->d(Lcom/fyber/c/a/a;)Landroid/widget/TextView;");
    return result;
  }

  /**
   * Like getUrlListener, yields null while the SDK check fails, which makes onReceivedError skip
   * notification.
   */
  static ErrorListener getErrorListener(MicroBrowserView browser)
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->e(Lcom/fyber/c/a/a;)Lcom/fyber/c/a/a$a;");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->e(Lcom/fyber/c/a/a;)Lcom/fyber/c/a/a$a;");
    ErrorListener result = readErrorListener(browser);
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->e(Lcom/fyber/c/a/a;)Lcom/fyber/c/a/a$a;");
    return result;
  }

  /**
   * Same placeholder behavior as getUrlView, applied to the title line.
   */
  static TextView getTitleView(MicroBrowserView browser)
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->f(Lcom/fyber/c/a/a;)Landroid/widget/TextView;");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return new TextView(SafeDK.getInstance().getApplicationContext());
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->f(Lcom/fyber/c/a/a;)Landroid/widget/TextView;");
    TextView result = readTitleView(browser);
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->f(Lcom/fyber/c/a/a;)Landroid/widget/TextView;");
    return result;
  }

  /**
   * While the SDK check fails the listener is dropped and never stored, even if the check later
   * passes.
   */
  public final void setPauseListener(PauseListener listener)
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a$b;)V");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a$b;)V");
    storePauseListener(listener);
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a$b;)V");
  }

  public final void setUrlListener(UrlListener listener)
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a$c;)V");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a$c;)V");
    storeUrlListener(listener);
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a$c;)V");
  }

  public final void setErrorListener(ErrorListener listener)
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a$a;)V");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a$a;)V");
    storeErrorListener(listener);
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->a(Lcom/fyber/c/a/a$a;)V");
  }

  /**
   * Public wrapper that rebuilds the WebView and reloads the initial URL when the SDK check
   * passes.
   */
  public final void reload()
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->a()V");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->a()V");
    reloadWebView();
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->a()V");
  }

  /**
   * Public wrapper that loads about:blank when the SDK check passes.
   */
  public final void clear()
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->b()V");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->b()V");
    clearContent();
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->b()V");
  }

  /**
   * Returns false while the SDK check fails, indistinguishable from having no history to go back
   * to.
   */
  public final boolean goBack()
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->c()Z");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      return false;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->c()Z");
    boolean isWentBack = goBackIfPossible();
    startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->c()Z");
    return isWentBack;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Measures 0x0 while the SDK check fails, so the view takes no space in its parent.
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      setMeasuredDimension(0, 0);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * Either branch runs super.onVisibilityChanged exactly once, since handleVisibilityChanged calls
   * it itself before updating visible.
   */
  @TargetApi(11)
  @Override
  protected final void onVisibilityChanged(@NonNull final View changedView, final int visibility)
  {
    Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a/a;->onVisibilityChanged(Landroid/view/View;I)V");
    if (!DexBridge.isSDKEnabled("com.fyber"))
    {
      super.onVisibilityChanged(changedView, visibility);
    } else {
      StartTimeStats startTimeStats = StartTimeStats.getInstance();
      startTimeStats.startMeasure("com.fyber","Lcom/fyber/c/a/a;->onVisibilityChanged(Landroid/view/View;I)V");
      handleVisibilityChanged(changedView, visibility);
      startTimeStats.stopMeasure("Lcom/fyber/c/a/a;->onVisibilityChanged(Landroid/view/View;I)V");
    }
  }
}
