/*
 * Base fragment that inflates a layout chosen by each subclass, creates its Preferences in
 * onCreate and disposes two shared CompositeDisposables in onDestroy. It reaches the hosting
 * MainActivity by unwrapping context wrappers, which gives access to the activity's ViewPager and
 * MediaService. initWebView renders an HTML string and, once the page finishes, injects a CSS rule
 * built from the contrast and text-size preferences, so preferences must already be set by
 * onCreate. Link clicks are sent to openURL, and Preferences extensions store quiz answers under
 * keys suffixed with a position.
 */
package pl.renbelio.muzeumpieninskiemuzeaotwarte.BaseView

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import io.reactivex.disposables.CompositeDisposable

import pl.renbelio.muzeumpieninskiemuzeaotwarte.Constants
import pl.renbelio.muzeumpieninskiemuzeaotwarte.MainActivity
import pl.renbelio.muzeumpieninskiemuzeaotwarte.Preferences.Preferences
import pl.renbelio.muzeumpieninskiemuzeaotwarte.models.Track
import pl.renbelio.muzeumpieninskiemuzeaotwarte.utils.MediaService

abstract class BaseFragment : Fragment() {
    /**
     * Subclasses add their subscriptions to either container, and both are disposed together in
     * onDestroy.
     */
    protected val disposable = CompositeDisposable()
    protected val disposableMap = CompositeDisposable()
    protected lateinit var preferences: Preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! needs the fragment attached here. Reading preferences before onCreate runs
        // throws UninitializedPropertyAccessException.
        preferences = Preferences(activity!!.applicationContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false)
    }

    fun getTracks(): List<Track> {
        return Constants.getListOfTracks()
    }

    fun getViewPager(): ViewPager? {
        return getMainActivity()?.viewPager
    }

    fun getMediaService(): MediaService? {
        return getMainActivity()?.mediaService
    }

    /**
     * Walks the baseContext chain, so a MainActivity wrapped in a ContextThemeWrapper is still
     * found. A detached fragment has a null context, which is not a ContextWrapper, so the method
     * returns null.
     */
    fun getMainActivity(): MainActivity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is MainActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
        disposableMap.dispose()
    }

    fun Fragment.hideKeyboard() {
        // Does nothing when the fragment has no view yet or its view has been destroyed.
        view?.let { activity?.hideKeyboard(it) }
    }

    /** Extension function to hide the keyboard  */
    fun Activity.hideKeyboard() {
        // Falls back to a new View when nothing has focus, so a non-null view is always passed on.
        hideKeyboard(currentFocus ?: View(this))
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(webView: WebView, data: String) {
        webView.settings.run {
            defaultFontSize = 50

            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        webView.run {
            this.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            isScrollbarFadingEnabled = false
            // The HTML is base64-encoded so characters such as # and % in the markup are not read
            // as URL syntax by loadData. toByteArray encodes as UTF-8, which matches the declared
            // charset.
            loadData(Base64.encodeToString(data.toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
            settings.run {
                setAppCacheEnabled(true)
                cacheMode = WebSettings.LOAD_DEFAULT
                blockNetworkImage = false
                loadsImagesAutomatically = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    safeBrowsingEnabled = true
                }

                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptCanOpenWindowsAutomatically = true
                mediaPlaybackRequiresUserGesture = false
                domStorageEnabled = true
                setSupportMultipleWindows(true)
                loadWithOverviewMode = true
                allowContentAccess = true
                setGeolocationEnabled(true)
                allowUniversalAccessFromFileURLs = true
                allowFileAccess = true
            }
            fitsSystemWindows = true

            webViewClient = object : WebViewClient() {
                // Always returns true, so the WebView never navigates itself; every clicked link
                // is handed to openURL instead.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    try {
                        openURL(url, this@BaseFragment.context!!)
                    } catch (e: Error) {
                    } catch (e: Exception) {
                    }
                    return true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    try {

                        // For example, contrast true with textSize 2 gives a dark background, gold
                        // text and 60px; textSize 1 adds no font size to the rule.
                        var changeCSS = "*{ "
                        // A null contrast makes !! throw, the catch below returns early, and no
                        // style is injected.
                        changeCSS += when (preferences.contrast!!) {
                            true -> "background-color:#0C0C0C!important; color:#D3A312!important;"
                            false -> "color:#463424!important;"
                        }

                        changeCSS += when (preferences.textSize) {
                            2 -> " font-size: 60px!important;"
                            0 -> " font-size: 30px!important;"
                            else -> ""
                        }

                        // changeCSS sits inside a single-quoted JavaScript string, so it must not
                        // contain a single quote.
                        val javascript =
                            "var style = document.createElement('style'); style.innerHTML = '$changeCSS'; document.head.appendChild(style);"

                        webView.evaluateJavascript(javascript, null)
                    } catch (e: Error) {
                        return
                    } catch (e: Exception) {
                        return
                    }
                    super.onPageFinished(view, url)
                }
            }

        }


    }

    fun openURL(urls: String?, context: Context) {
        try {
            if (urls != null) {
                if (!urls.isEmpty()) {

                    if (urls.length >= 5) {

                        var url = urls
                        if (url.startsWith("www")) url = "https://" + url

                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        val b = Bundle()
                        b.putBoolean("new_window", true)

                        intent.putExtras(b)
                        context.startActivity(intent)
                    }
                }
            }
        } catch (e: Error) {
        } catch (e: Exception) {
        }
    }
    /**
     * Each quiz position has its own keys, for example position 3 uses "correct_3", "answer1_3"
     * and "answer2_3".
     */
    fun Preferences.setCorrectAnswer(position: Int){
        this.putBoolean("correct_$position", true)
    }

    fun Preferences.isCorrectAnswer(position: Int): Boolean{
        return this.getBoolean("correct_$position")
    }

    fun Preferences.removeCorrectAnswer(position: Int){
        this.remove("correct_$position")
    }

    fun Preferences.setAnswer1(position: Int, answer: Int){
        this.putInt("answer1_$position", answer)
    }

    fun Preferences.getAnswer1(position: Int): Int{
        // Returns -1 when no answer is stored for that position.
        return this.getInt("answer1_$position", -1)
    }

    fun Preferences.removeAnswer1(position: Int){
        this.remove("answer1_$position")
    }

    fun Preferences.setAnswer2(position: Int, answer: Int){
        this.putInt("answer2_$position", answer)
    }

    fun Preferences.getAnswer2(position: Int): Int{
        return this.getInt("answer2_$position", -1)
    }

    fun Preferences.removeAnswer2(position: Int){
        this.remove("answer2_$position")
    }

    /**
     * Supplies the layout resource that onCreateView inflates.
     */
    abstract fun getLayout(): Int
    abstract fun onShown(position: Int)
}
