// Stand-in for Tencent X5's WebSettings: hands everything to the view's Android WebSettings (app cache, gone from Android, ignored).
package com.tencent.smtt.sdk;

/**
 * Wraps the view's Android WebSettings and forwards each getter and setter to it unchanged, apart
 * from the three app cache setters. It is built only through this package's WebView.getSettings,
 * which keeps one instance per view.
 */
public class WebSettings extends android.webkit.WebSettings {
    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        this.s = settings;
    }

    /**
     * Unlike the other setters, the three app cache setters never reach the wrapped settings, so
     * any app cache path or size the app sets has no effect in this stub, whereas X5 passes these
     * values to its core.
     */
    @Override public void setAppCacheEnabled(boolean v) { }
    @Override public void setAppCachePath(String v) { }
    @Override public void setAppCacheMaxSize(long v) { }
    @Override public void setNavDump(boolean v) { s.setNavDump(v); }
    @Override public boolean getNavDump() { return s.getNavDump(); }
    @Override public void setSupportZoom(boolean v) { s.setSupportZoom(v); }
    @Override public boolean supportZoom() { return s.supportZoom(); }
    @Override public void setMediaPlaybackRequiresUserGesture(boolean v) { s.setMediaPlaybackRequiresUserGesture(v); }
    @Override public boolean getMediaPlaybackRequiresUserGesture() { return s.getMediaPlaybackRequiresUserGesture(); }
    @Override public void setBuiltInZoomControls(boolean v) { s.setBuiltInZoomControls(v); }
    @Override public boolean getBuiltInZoomControls() { return s.getBuiltInZoomControls(); }
    @Override public void setDisplayZoomControls(boolean v) { s.setDisplayZoomControls(v); }
    @Override public boolean getDisplayZoomControls() { return s.getDisplayZoomControls(); }
    @Override public void setAllowFileAccess(boolean v) { s.setAllowFileAccess(v); }
    @Override public boolean getAllowFileAccess() { return s.getAllowFileAccess(); }
    @Override public void setAllowContentAccess(boolean v) { s.setAllowContentAccess(v); }
    @Override public boolean getAllowContentAccess() { return s.getAllowContentAccess(); }
    @Override public void setLoadWithOverviewMode(boolean v) { s.setLoadWithOverviewMode(v); }
    @Override public boolean getLoadWithOverviewMode() { return s.getLoadWithOverviewMode(); }
    @Override public void setEnableSmoothTransition(boolean v) { s.setEnableSmoothTransition(v); }
    @Override public boolean enableSmoothTransition() { return s.enableSmoothTransition(); }
    @Override public void setUseWebViewBackgroundForOverscrollBackground(boolean v) { s.setUseWebViewBackgroundForOverscrollBackground(v); }
    @Override public boolean getUseWebViewBackgroundForOverscrollBackground() { return s.getUseWebViewBackgroundForOverscrollBackground(); }
    @Override public void setSaveFormData(boolean v) { s.setSaveFormData(v); }
    @Override public boolean getSaveFormData() { return s.getSaveFormData(); }
    @Override public void setSavePassword(boolean v) { s.setSavePassword(v); }
    @Override public boolean getSavePassword() { return s.getSavePassword(); }
    @Override public void setTextZoom(int v) { s.setTextZoom(v); }
    @Override public int getTextZoom() { return s.getTextZoom(); }
    @Override public void setAcceptThirdPartyCookies(boolean v) { s.setAcceptThirdPartyCookies(v); }
    @Override public boolean getAcceptThirdPartyCookies() { return s.getAcceptThirdPartyCookies(); }
    @Override public void setDefaultZoom(ZoomDensity v) { s.setDefaultZoom(v); }
    @Override public ZoomDensity getDefaultZoom() { return s.getDefaultZoom(); }
    @Override public void setLightTouchEnabled(boolean v) { s.setLightTouchEnabled(v); }
    @Override public boolean getLightTouchEnabled() { return s.getLightTouchEnabled(); }
    @Override public void setUserAgent(int v) { s.setUserAgent(v); }
    @Override public int getUserAgent() { return s.getUserAgent(); }
    @Override public void setUseWideViewPort(boolean v) { s.setUseWideViewPort(v); }
    @Override public boolean getUseWideViewPort() { return s.getUseWideViewPort(); }
    @Override public void setSupportMultipleWindows(boolean v) { s.setSupportMultipleWindows(v); }
    @Override public boolean supportMultipleWindows() { return s.supportMultipleWindows(); }
    @Override public void setLayoutAlgorithm(LayoutAlgorithm v) { s.setLayoutAlgorithm(v); }
    @Override public LayoutAlgorithm getLayoutAlgorithm() { return s.getLayoutAlgorithm(); }
    @Override public void setStandardFontFamily(String v) { s.setStandardFontFamily(v); }
    @Override public String getStandardFontFamily() { return s.getStandardFontFamily(); }
    @Override public void setFixedFontFamily(String v) { s.setFixedFontFamily(v); }
    @Override public String getFixedFontFamily() { return s.getFixedFontFamily(); }
    @Override public void setSansSerifFontFamily(String v) { s.setSansSerifFontFamily(v); }
    @Override public String getSansSerifFontFamily() { return s.getSansSerifFontFamily(); }
    @Override public void setSerifFontFamily(String v) { s.setSerifFontFamily(v); }
    @Override public String getSerifFontFamily() { return s.getSerifFontFamily(); }
    @Override public void setCursiveFontFamily(String v) { s.setCursiveFontFamily(v); }
    @Override public String getCursiveFontFamily() { return s.getCursiveFontFamily(); }
    @Override public void setFantasyFontFamily(String v) { s.setFantasyFontFamily(v); }
    @Override public String getFantasyFontFamily() { return s.getFantasyFontFamily(); }
    @Override public void setMinimumFontSize(int v) { s.setMinimumFontSize(v); }
    @Override public int getMinimumFontSize() { return s.getMinimumFontSize(); }
    @Override public void setMinimumLogicalFontSize(int v) { s.setMinimumLogicalFontSize(v); }
    @Override public int getMinimumLogicalFontSize() { return s.getMinimumLogicalFontSize(); }
    @Override public void setDefaultFontSize(int v) { s.setDefaultFontSize(v); }
    @Override public int getDefaultFontSize() { return s.getDefaultFontSize(); }
    @Override public void setDefaultFixedFontSize(int v) { s.setDefaultFixedFontSize(v); }
    @Override public int getDefaultFixedFontSize() { return s.getDefaultFixedFontSize(); }
    @Override public void setLoadsImagesAutomatically(boolean v) { s.setLoadsImagesAutomatically(v); }
    @Override public boolean getLoadsImagesAutomatically() { return s.getLoadsImagesAutomatically(); }
    @Override public void setBlockNetworkImage(boolean v) { s.setBlockNetworkImage(v); }
    @Override public boolean getBlockNetworkImage() { return s.getBlockNetworkImage(); }
    @Override public void setBlockNetworkLoads(boolean v) { s.setBlockNetworkLoads(v); }
    @Override public boolean getBlockNetworkLoads() { return s.getBlockNetworkLoads(); }
    @Override public void setJavaScriptEnabled(boolean v) { s.setJavaScriptEnabled(v); }
    @Override public void setAllowUniversalAccessFromFileURLs(boolean v) { s.setAllowUniversalAccessFromFileURLs(v); }
    @Override public void setAllowFileAccessFromFileURLs(boolean v) { s.setAllowFileAccessFromFileURLs(v); }
    @Override public void setPluginsEnabled(boolean v) { s.setPluginsEnabled(v); }
    @Override public void setPluginState(PluginState v) { s.setPluginState(v); }
    @Override public void setDatabasePath(String v) { s.setDatabasePath(v); }
    @Override public void setGeolocationDatabasePath(String v) { s.setGeolocationDatabasePath(v); }
    @Override public void setDatabaseEnabled(boolean v) { s.setDatabaseEnabled(v); }
    @Override public void setDomStorageEnabled(boolean v) { s.setDomStorageEnabled(v); }
    @Override public boolean getDomStorageEnabled() { return s.getDomStorageEnabled(); }
    @Override public String getDatabasePath() { return s.getDatabasePath(); }
    @Override public boolean getDatabaseEnabled() { return s.getDatabaseEnabled(); }
    @Override public void setGeolocationEnabled(boolean v) { s.setGeolocationEnabled(v); }
    @Override public boolean getJavaScriptEnabled() { return s.getJavaScriptEnabled(); }
    @Override public boolean getAllowUniversalAccessFromFileURLs() { return s.getAllowUniversalAccessFromFileURLs(); }
    @Override public boolean getAllowFileAccessFromFileURLs() { return s.getAllowFileAccessFromFileURLs(); }
    @Override public boolean getPluginsEnabled() { return s.getPluginsEnabled(); }
    @Override public PluginState getPluginState() { return s.getPluginState(); }
    @Override public void setJavaScriptCanOpenWindowsAutomatically(boolean v) { s.setJavaScriptCanOpenWindowsAutomatically(v); }
    @Override public boolean getJavaScriptCanOpenWindowsAutomatically() { return s.getJavaScriptCanOpenWindowsAutomatically(); }
    @Override public void setDefaultTextEncodingName(String v) { s.setDefaultTextEncodingName(v); }
    @Override public String getDefaultTextEncodingName() { return s.getDefaultTextEncodingName(); }
    @Override public void setUserAgentString(String v) { s.setUserAgentString(v); }
    @Override public String getUserAgentString() { return s.getUserAgentString(); }
    @Override public void setNeedInitialFocus(boolean v) { s.setNeedInitialFocus(v); }
    @Override public void setRenderPriority(RenderPriority v) { s.setRenderPriority(v); }
    @Override public void setCacheMode(int v) { s.setCacheMode(v); }
    @Override public int getCacheMode() { return s.getCacheMode(); }
    @Override public void setMixedContentMode(int v) { s.setMixedContentMode(v); }
    @Override public int getMixedContentMode() { return s.getMixedContentMode(); }
    @Override public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean v) { s.setVideoOverlayForEmbeddedEncryptedVideoEnabled(v); }
    @Override public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() { return s.getVideoOverlayForEmbeddedEncryptedVideoEnabled(); }
    @Override public void setOffscreenPreRaster(boolean v) { s.setOffscreenPreRaster(v); }
    @Override public boolean getOffscreenPreRaster() { return s.getOffscreenPreRaster(); }
    @Override public void setSafeBrowsingEnabled(boolean v) { s.setSafeBrowsingEnabled(v); }
    @Override public boolean getSafeBrowsingEnabled() { return s.getSafeBrowsingEnabled(); }
    @Override public void setDisabledActionModeMenuItems(int v) { s.setDisabledActionModeMenuItems(v); }
    @Override public int getDisabledActionModeMenuItems() { return s.getDisabledActionModeMenuItems(); }
}
