/*
 * Declares nothing but the INTERFACE_NAME constant that its javadoc describes.
 */
package com.smartadserver.android.library.javascript.bridge;

/**
 * Name under which this bridge is exposed to the ad's javascript in a WebViewContainer.
 */
public interface SecondaryJavascriptBridge {
    String INTERFACE_NAME = "SASSecondaryJavascriptBridge";
}
