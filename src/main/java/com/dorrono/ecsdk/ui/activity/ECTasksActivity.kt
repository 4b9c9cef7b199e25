/*
 * Shows the task site in a WebView under a toolbar whose single action toggles between stop and
 * reload. onCreate builds the task URL with the stored token, enables JavaScript and loads it,
 * setting refreshing first. The refreshing flag is shared by the page client, the menu and the
 * item handler: onPageFinished and the stop item clear it, and the reload item sets it. Each
 * change calls invalidateOptionsMenu so onCreateOptionsMenu rebuilds the menu from the flag.
 * Navigation to hosts accepted by isTaskHost stays in the WebView, and other links go to an
 * external app.
 */
package com.dorrono.ecsdk.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.dorrono.ecsdk.api.model.ECClientData
import com.dorrono.ecsdk.ui.R
import com.dorrono.ecsdk.utils.ECURIBuilder

class ECTasksActivity : ECBaseActivity() {

    private var webView: WebView? = null

    private val MENU_ITEM_BACK = 1
    private val MENU_ITEM_RELOAD = 2
    private val MENU_ITEM_STOP = 3

    private var refreshing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_ectasks)
        // Pads the root view by the system bar insets, since edge-to-edge drawing lets content run
        // under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }


        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        webView = findViewById(R.id.task_webView)

        val clientData = ECClientData(this)
        val token = clientData.token

        // The token is passed as a query parameter; taskHost is this URL's host and is always
        // accepted as part of the site.
        val taskUrl = "${ECURIBuilder.taskUrl()}?token=$token"
        val taskHost = Uri.parse(taskUrl).host

        webView?.settings?.javaScriptEnabled = true

        webView?.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Clearing refreshing and invalidating the menu swaps the stop item for reload
                // once a page load ends.
                refreshing = false
                invalidateOptionsMenu()
            }

            // Links outside the task site are handed to an external app
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val host = request?.url?.host
                return if (isTaskHost(host, taskHost)) {
                    false
                } else {
                    // If request is null this starts ACTION_VIEW with a null URI. A link no
                    // installed app handles is dropped.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, request?.url))
                    } catch (e: ActivityNotFoundException) {
                    }
                    true
                }
            }
        }

        // Set before loadUrl so the first menu built shows the stop item.
        refreshing = true
        webView?.loadUrl(taskUrl)
    }

    /**
     * Compares case-insensitively, so "App.Tasks-Portal.example" matches by suffix, while
     * "othertasks-portal.example" does not because the suffix needs the leading dot. A null or
     * empty host returns false, which sends the link outside.
     */
    private fun isTaskHost(host: String?, taskHost: String?): Boolean {
        if (host.isNullOrEmpty()) return false
        val h = host.lowercase()
        return h == taskHost?.lowercase() ||
            h == "tasks-portal.example" ||
            h.endsWith(".tasks-portal.example")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // Only one action exists at a time, stop while loading and reload otherwise, both tinted
        // with ec_c_icon and always shown.
        if (refreshing) {
            menu.add(Menu.NONE, MENU_ITEM_STOP, Menu.NONE,  "X")
            val item = menu.findItem(MENU_ITEM_STOP)

            val drawable = AppCompatResources.getDrawable(
                this, com.dorrono.ecsdk.ui.R.drawable.more_stop_icon)
            drawable?.setTint(AppCompatResources
                .getColorStateList(this, com.dorrono.ecsdk.ui.R.color.ec_c_icon).defaultColor)
            item.setIcon(drawable)

            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        }
        else {
            menu.add(Menu.NONE, MENU_ITEM_RELOAD, Menu.NONE, getString(R.string.text_retry) )
            val item = menu.findItem(MENU_ITEM_RELOAD)


            val drawable = AppCompatResources.getDrawable(
                this, com.dorrono.ecsdk.ui.R.drawable.more_reload_icon)
            drawable?.setTint(AppCompatResources.getColorStateList(this,
                com.dorrono.ecsdk.ui.R.color.ec_c_icon).defaultColor)
            item.setIcon(drawable)
            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

       return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first walks the WebView history and leaves the activity only when there is none;
        // webView is non-null after onCreate.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView!!.canGoBack()){
            webView!!.goBack()
            return true
        }

        return super.onKeyDown(keyCode, event)

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The up arrow enabled in onCreate closes the activity.
        if (id == android.R.id.home) {
            finish()
            return true
        }

        if (id == MENU_ITEM_STOP) {
            webView?.stopLoading()
            refreshing = false
            invalidateOptionsMenu()
            return true
        }

        if (id == MENU_ITEM_RELOAD) {
            webView?.reload()
            refreshing = true
            invalidateOptionsMenu()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
