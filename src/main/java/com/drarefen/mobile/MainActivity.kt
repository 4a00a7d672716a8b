/*
 * Hosts the web app in a single WebView inside a pull-to-refresh layout, and swaps in an offline
 * panel whenever no internet-capable network is active. onCreate sets up the WebView, its clients
 * and back handling, then either restores saved state or loads a deep link or the dashboard;
 * onNewIntent loads later deep links. Page requests for files and for camera or microphone access
 * are parked in public fields and answered when the matching activity-result launcher returns.
 * Each launcher clears its field before replying. Host and path checks backed by the companion
 * lists decide which https URLs may be opened from intents or receive device permissions, and
 * destroyWebView sets a flag that the lifecycle methods check before touching the WebView.
 */
package com.drarefen.mobile

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.MimeTypeMap
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible

import databinding.ActivityMainBinding

import webview.MainActivityCallback
import webview.ScrollRefreshListener
import webview.WebChromeHandler
import webview.WebViewHandler

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding
    /**
     * Holds the page's pending file request from the moment the chooser is needed until
     * fileChooserLauncher or openFileChooser's failure path answers it.
     */
    @JvmField var filePathCallback: ValueCallback<Array<Uri>?>? = null
    @JvmField var fileChooserParams: WebChromeClient.FileChooserParams? = null
    /**
     * Holds the photo file and its FileProvider URI for the camera entry. The URI is what the page
     * gets when the camera returns without data, and the file is deleted when the chooser is
     * cancelled.
     */
    @JvmField var cameraImageFile: File? = null
    @JvmField var cameraImageUri: Uri? = null
    @JvmField var geolocationOrigin: String? = null
    @JvmField var geolocationCallback: GeolocationPermissions.Callback? = null
    /**
     * Holds the WebView media request that is waiting on the runtime permission dialog. Only one
     * is kept at a time.
     */
    @JvmField var permissionRequest: PermissionRequest? = null
    /**
     * Holds the time of the last back press that showed the exit toast. A second press within 2000
     * ms of it finishes the activity.
     */
    private var lastBackPressTime: Long = 0
    private var isWebViewScrolled: Boolean = false
    /**
     * Set once by destroyWebView. onPause, onResume and onSaveInstanceState skip the WebView after
     * that.
     */
    private var isWebViewDestroyed: Boolean = false
    @JvmField var hasPendingError: Boolean = false

    /**
     * Answers the pending file request, checking the cases in order: a cancelled result deletes
     * the camera file and replies null; next come multiple picks in clipData, then a single data
     * URI, then the camera output URI, and otherwise null. For example, a camera app that returns
     * RESULT_OK with no Intent data leaves clipData and data null, so the page receives
     * [cameraImageUri].
     */
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val callback = filePathCallback
            val pendingCameraFile = cameraImageFile
            val pendingCameraUri = cameraImageUri
            // The fields are cleared before any branch runs, so every return path, including the
            // early one for a missing callback, leaves nothing stale for the next chooser.
            filePathCallback = null
            cameraImageFile = null
            cameraImageUri = null
            if (callback == null) return@registerForActivityResult
            if (result.resultCode != RESULT_OK) {
                pendingCameraFile?.delete()
                callback.onReceiveValue(null)
                return@registerForActivityResult
            }
            val data = result.data
            val clipData = data?.clipData
            if (clipData != null) {
                // Builds one URI per selected item, in the order the picker listed them.
                val uris = Array(clipData.itemCount) { clipData.getItemAt(it).uri }
                callback.onReceiveValue(uris)
                return@registerForActivityResult
            }
            val pickedUri = data?.data
            if (pickedUri != null) {
                callback.onReceiveValue(arrayOf(pickedUri))
                return@registerForActivityResult
            }
            if (pendingCameraUri != null) {
                callback.onReceiveValue(arrayOf(pendingCameraUri))
                return@registerForActivityResult
            }
            callback.onReceiveValue(null)
        }

    /**
     * Answers the parked WebView media request. Every requested resource is granted only if each
     * runtime permission asked for came back granted. An empty result map counts as a refusal.
     */
    @JvmField val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            val request = permissionRequest
            permissionRequest = null
            if (request == null) return@registerForActivityResult
            if (results.isNotEmpty() && results.values.all { it }) {
                request.grant(request.resources)
            } else {
                request.deny()
            }
        }

    /**
     * Location permission results are handled by MainActivityCallback with the argument 3.
     */
    @JvmField val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), MainActivityCallback(this, 3))

    // The image chooser opens once the camera permission is answered, whatever the answer.
    @JvmField val fileChooserCameraLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), MainActivityCallback(this, 1))

    val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            // Sonuc ne olursa olsun herhangi bir islem gerekmiyor
        }

    /**
     * installSplashScreen runs before super.onCreate, and setContentView runs before anything that
     * reads binding views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Pads the root by the system bar insets, so edge-to-edge content stays clear of the
        // status and navigation bars. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v: View, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        binding.swipeRefreshLayout.setColorSchemeResources(
            R.color.accent_brand,
            R.color.accent_emerald
        )
        binding.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.bg_card)
        // Pull-to-refresh only starts while the page is scrolled to the top
        binding.swipeRefreshLayout.setOnChildScrollUpCallback { _, _ -> isWebViewScrolled }
        binding.webView.setOnScrollChangeListener(ScrollRefreshListener(this))
        // When offline, a pull stops the spinner at once and shows the offline panel instead of
        // reloading a page that cannot load.
        binding.swipeRefreshLayout.setOnRefreshListener {
            if (isNetworkAvailable()) {
                binding.webView.reload()
            } else {
                binding.swipeRefreshLayout.isRefreshing = false
                setOfflineVisible(true)
            }
        }

        binding.webView.apply {
            isVerticalScrollBarEnabled = true
            isScrollbarFadingEnabled = true
            isNestedScrollingEnabled = true
            overScrollMode = View.OVER_SCROLL_NEVER
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            // Pages cannot read file: or content: URIs. Local files reach the page only through
            // the chooser flow below.
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.setSupportZoom(false)
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.mediaPlaybackRequiresUserGesture = false
            // Appends a marker to the default user agent, so the server can tell app traffic apart
            // while the browser identity is kept.
            settings.userAgentString = settings.userAgentString + " TimesheetMobile/1.1.1 AndroidApp"

            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                // Refuses third-party cookies for this WebView only. First-party cookies stay on
                // for the session.
                setAcceptThirdPartyCookies(binding.webView, false)
            }

            // The bridge object is visible to page scripts as window.AndroidBridge.
            addJavascriptInterface(WebAppInterface(this@MainActivity), "AndroidBridge")

            // Downloads are handed to an external app by URL. The user agent, content disposition,
            // MIME type and length are ignored.
            setDownloadListener { url, _, _, _, _ ->
                openExternalUrl(Uri.parse(url))
            }

            webViewClient = object : WebViewHandler(this@MainActivity) {
                // Any certificate error cancels the load and hides both loading indicators.
                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler?,
                    error: SslError?,
                ) {
                    handler?.cancel()
                    binding.topProgressBar.isVisible = false
                    binding.swipeRefreshLayout.isRefreshing = false
                }
            }

            webChromeClient = object : WebChromeHandler(this@MainActivity) {
                // Only https pages on an allowed host get this far. Video and audio capture map to
                // CAMERA and RECORD_AUDIO, other resources are dropped, and a request with nothing
                // mappable is denied. For example, a page asking for video and audio with CAMERA
                // granted but RECORD_AUDIO not would launch the dialog for both permissions and
                // keep the request until it is answered.
                override fun onPermissionRequest(request: PermissionRequest) {
                    if (!isAllowedUrl(request.origin?.toString())) {
                        request.deny()
                        return
                    }
                    val requiredPermissions =
                        request.resources.mapNotNull {
                            when (it) {
                                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                                else -> null
                            }
                        }
                    if (requiredPermissions.isEmpty()) {
                        request.deny()
                        return
                    }
                    val allGranted =
                        requiredPermissions.all {
                            ContextCompat.checkSelfPermission(
                                this@MainActivity,
                                it,
                            ) == PackageManager.PERMISSION_GRANTED
                        }
                    if (allGranted) {
                        request.grant(request.resources)
                        return
                    }
                    // An older request still waiting is denied before being replaced, so its page
                    // is not left without an answer.
                    permissionRequest?.deny()
                    permissionRequest = request
                    cameraLauncher.launch(requiredPermissions.toTypedArray())
                }
            }
        }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Back first walks the WebView history. At the start of history, a press at
                // t=10000 ms shows the toast; a press at 11500 (1500 < 2000) finishes the
                // activity, but one at 12500 only shows the toast again and resets the timer.
                override fun handleOnBackPressed() {
                    val wv = binding.webView
                    if (wv.canGoBack()) {
                        wv.goBack()
                    } else {
                        val now = System.currentTimeMillis()
                        if (now - lastBackPressTime < 2000L) {
                            finish()
                        } else {
                            lastBackPressTime = now
                            showToast(R.string.press_back_again_to_exit)
                        }
                    }
                }
            },
        )

        binding.btnRetry.setOnClickListener {
            // Retries the current page, or the dashboard if nothing has loaded yet.
            loadUrlIfConnected(binding.webView.url ?: "https://timesheet.example/dashboard")
        }

        // restoreState gives null when there is no saved bundle or nothing could be restored. Only
        // then is a URL loaded, so a recreated activity keeps its history instead of reloading.
        val restoredState = savedInstanceState?.let { binding.webView.restoreState(it) }
        if (restoredState == null) {
            val deepLinkUrl = getDeepLinkUrl(intent)
            loadUrlIfConnected(deepLinkUrl ?: "https://timesheet.example/dashboard")
        }
    }

    /**
     * setIntent makes later getIntent calls see the new intent. Links that fail getDeepLinkUrl's
     * checks are ignored and the current page stays.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        getDeepLinkUrl(intent)?.let { loadUrlIfConnected(it) }
    }

    override fun onPause() {
        if (!isWebViewDestroyed) {
            binding.webView.onPause()
        }
        // Flushes cookies to storage on every pause, so the session survives if the process is
        // later killed.
        CookieManager.getInstance().flush()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!isWebViewDestroyed) {
            binding.webView.onResume()
        }
    }

    override fun onDestroy() {
        destroyWebView()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!isWebViewDestroyed) {
            binding.webView.saveState(outState)
        }
    }

    fun openFileChooser() {
        val params = fileChooserParams
        val acceptedTypes = params.toMimeTypes()
        val baseIntent =
            Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                if (acceptedTypes.size == 1) {
                    type = acceptedTypes.first()
                } else {
                    type = "*/*"
                    if (acceptedTypes.isNotEmpty()) {
                        putExtra(Intent.EXTRA_MIME_TYPES, acceptedTypes.toTypedArray())
                    }
                }
                if (params != null && params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
            }
        // A camera entry is offered only when acceptsImagesOnly holds and CAMERA is already
        // granted. No permission is requested here.
        val cameraIntent =
            if (acceptedTypes.acceptsImagesOnly() &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA,
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val imageFile =
                    try {
                        createImageFile()
                    } catch (_: IOException) {
                        null
                    }
                // If the temp file cannot be created, the chooser opens without a camera entry and
                // the camera fields stay unset.
                imageFile?.let { file ->
                    val fileUri =
                        FileProvider.getUriForFile(
                            this,
                            "$packageName.fileprovider",
                            file,
                        )
                    cameraImageFile = file
                    cameraImageUri = fileUri
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                        putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                        // The grant flags let the camera app write the photo through the
                        // FileProvider URI.
                        addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                        )
                    }
                }
            } else {
                null
            }
        val launchIntent =
            Intent.createChooser(baseIntent, getString(R.string.file_chooser_title)).apply {
                // Places the camera intent next to the document picker. With no camera intent the
                // extra is an empty array.
                putExtra(Intent.EXTRA_INITIAL_INTENTS, listOfNotNull<Parcelable>(cameraIntent).toTypedArray())
            }
        try {
            fileChooserLauncher.launch(launchIntent)
        } catch (_: ActivityNotFoundException) {
            // Replies null when no app can handle the chooser, so the page's file input is
            // released.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    /**
     * Hides the offline panel before loading. With no network nothing is loaded and the panel is
     * shown.
     */
    private fun loadUrlIfConnected(url: String) {
        if (isNetworkAvailable()) {
            setOfflineVisible(false)
            binding.webView.loadUrl(url)
            return
        }
        setOfflineVisible(true)
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Uses Locale.US so the timestamp digits are ASCII. createTempFile adds its own random
        // part, so two photos in the same second still get distinct names.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${timestamp}_", ".jpg", imageDir)
    }

    /**
     * Gives false when there is no active network or no capabilities for it. Otherwise it gives
     * true only if the network declares INTERNET.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Either fine or coarse location permission is enough.
     */
    fun hasLocationPermission(): Boolean {
        return locationPermissions.any {
            ContextCompat.checkSelfPermission(
                this,
                it,
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The BROWSABLE category limits handlers to apps that accept links from a browser. With no
     * handler, a toast is shown instead of a crash.
     */
    fun openExternalUrl(uri: Uri) {
        try {
            startActivity(
                Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE),
            )
        } catch (_: ActivityNotFoundException) {
            showToast(R.string.no_app_to_open)
        }
    }

    /**
     * Keeps the offline panel and the web layout mutually exclusive.
     */
    fun setOfflineVisible(visible: Boolean) {
        binding.offlineContainer.isVisible = visible
        binding.swipeRefreshLayout.isVisible = !visible
    }

    fun showToast(messageResId: Int) {
        Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show()
    }

    fun showErrorDialog(messageResId: Int) {
        // Skips the dialog once the activity is finishing, when its window is going away.
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setTitle(R.string.web_only_title)
            .setMessage(messageResId)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Can be called more than once. The view is removed from its parent and loading is stopped
     * before destroy.
     */
    fun destroyWebView() {
        if (isWebViewDestroyed) return
        isWebViewDestroyed = true
        val webView = binding.webView
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.destroy()
    }

    fun WebChromeClient.FileChooserParams?.toMimeTypes(): List<String> = (this?.acceptTypes ?: emptyArray())
        .asIterable()
        .flatMap { it.split(',') }
        .map { it.trim().lowercase(Locale.ROOT) }
        .filter { it.isNotEmpty() }
        .mapNotNull { fileType ->
            if (fileType.startsWith('.')) {
                MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(fileType.drop(1))
            } else {
                fileType
            }
        }
        .distinct()

    // An empty accept list also allows images
    fun List<String>.acceptsImagesOnly(): Boolean = isEmpty() ||
        any { mimeType -> mimeType.startsWith("image/") || mimeType == "*/*" }

    /**
     * Compares the lower-cased host exactly, so any subdomain not listed is rejected.
     */
    fun isAllowedHost(host: String?): Boolean =
        host != null && allowedHosts.contains(host.lowercase(Locale.ROOT))

    /**
     * Matches by prefix only: "/payment/history" is blocked, while "/account/payment" is not, and
     * "/odeme" without a trailing slash is not.
     */
    fun isBlockedPath(path: String): Boolean =
        blockedPathFragments.any { path.startsWith(it) }

    /**
     * Used for permission origins. It checks scheme and host only, with no path check.
     */
    fun isAllowedUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        return uri.scheme.equals("https", ignoreCase = true) && isAllowedHost(uri.host)
    }

    /**
     * Gives a URL only for ACTION_VIEW intents with an https link to an allowed host whose path is
     * not blocked. Otherwise it gives null, and onCreate falls back to the dashboard.
     */
    private fun getDeepLinkUrl(intent: Intent?): String? = intent
        ?.takeIf { it.action == Intent.ACTION_VIEW }
        ?.data
        ?.takeIf { it.scheme.equals("https", ignoreCase = true) && isAllowedHost(it.host) }
        ?.takeUnless { uri -> isBlockedPath(uri.path.orEmpty()) }
        ?.toString()

    companion object {
        private val allowedHosts =
            setOf(
                "timesheet.example",
                "www.timesheet.example",
            )
        private val blockedPathFragments =
            listOf(
                "/subscription",
                "/payment",
                "/odeme/",
                "/checkout",
            )
        // The list hasLocationPermission checks; holding either entry counts as having location
        // permission.
        @JvmField val locationPermissions =
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
    }
}
