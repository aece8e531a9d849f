/*
 * A WebChromeClient that leaves every callback at the platform default.
 */
package com.example.shortplay.ui.activity

import android.webkit.WebChromeClient

class ChromeClient : WebChromeClient()
