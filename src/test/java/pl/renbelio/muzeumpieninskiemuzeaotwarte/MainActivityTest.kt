/*
 * Robolectric tests that drive a fully set-up MainActivity and find its pages by the pager's
 * fragment tags, reading what each WebView was last given. They check which track each page loads,
 * the reading style set when a page finishes, link handling, quiz answers kept after the activity
 * is gone, how a page reaches its host, keyboard hiding and disposal on destroy.
 */
package pl.renbelio.muzeumpieninskiemuzeaotwarte

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pl.renbelio.muzeumpieninskiemuzeaotwarte.BaseView.BaseFragment
import pl.renbelio.muzeumpieninskiemuzeaotwarte.Preferences.Preferences

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Built as a field initializer, so JUnit's new instance per test gives each test its own
     * created and resumed activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val tracks = Constants.getListOfTracks()

    /**
     * Uses the tag FragmentPagerAdapter gives each page; the cast throws if no page has been added
     * at that position. The host parameter lets the same lookup query a recreated activity.
     */
    private fun page(position: Int, host: MainActivity = activity) = host.supportFragmentManager
        .findFragmentByTag("android:switcher:${R.id.viewPager}:$position") as BaseFragment

    private fun webView(position: Int, host: MainActivity = activity) = page(position, host).requireView() as WebView

    // The page a WebView shows from loadData: base64 when told so, else URL-encoded and cut at '#'.
    private fun shown(web: WebView) = shadowOf(web).lastLoadData.run {
        // Cutting at '#' matches loadData, where an unencoded '#' starts a fragment, so unencoded
        // HTML with a colour would come back cut short.
        if (encoding == "base64") String(Base64.decode(data, Base64.DEFAULT)) else Uri.decode(data.substringBefore('#'))
    }

    @Test
    fun startShowsOnePageATrackAndTheFirstTrack() {
        assertEquals(tracks.size, activity.viewPager.adapter!!.count)
        // Page 0 is loaded by the call MainActivity posts after the pager's first layout, which
        // setup() has already run.
        assertEquals(tracks[0].text, shown(webView(0)))
        // HTML with a colour and a percentage is shown whole.
        val html = "<p style=\"color:#463424; width:50%\">Stop</p>"
        // The '#' and '%' would cut or garble unencoded data in shown(), so an equal result means
        // initWebView passes them through intact.
        page(0).initWebView(webView(0), html)
        assertEquals(html, shown(webView(0)))
        // The restored pages of a recreated activity are found and shown too.
        assertEquals(tracks[0].text, shown(webView(0, controller.recreate().get())))
    }

    @Test
    fun selectingAPageShowsItsTrack() {
        // Setting currentItem fires onPageSelected, but page 2 may only be added on the next
        // layout; idling the main looper runs that pending work first.
        activity.viewPager.currentItem = 2
        ShadowLooper.idleMainLooper()
        assertEquals(tracks[2].text, shown(webView(2)))
    }

    @Test
    fun finishedPageGetsTheReadingStyle() {
        val web = webView(0)
        val preferences = Preferences(activity)
        // Each call stores the preferences and fires onPageFinished again, so the style is read
        // when a page finishes loading.
        fun styleFor(contrast: Boolean, textSize: Int): String {
            preferences.contrast = contrast
            preferences.textSize = textSize
            shadowOf(web).webViewClient.onPageFinished(web, null)
            return shadowOf(web).lastEvaluatedJavascript
        }
        // Size 0 with contrast adds background and text colours and 30px, size 2 gives 60px, and
        // size 1 adds no font size.
        assertTrue(styleFor(true, 0).contains(
            "'*{ background-color:#0C0C0C!important; color:#D3A312!important; font-size: 30px!important;'"))
        assertTrue(styleFor(false, 2).contains("'*{ color:#463424!important; font-size: 60px!important;'"))
        assertTrue(styleFor(false, 1).contains("'*{ color:#463424!important;'"))
    }

    @Test
    fun linksOpenInAViewerNotInThePage() {
        val web = webView(0)
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "www.example.com"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.example.com", intent.dataString)
        assertTrue(intent.getBooleanExtra("new_window", false))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "abc"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun quizAnswersOutliveThePage() {
        with(page(0)) {
            Preferences(requireContext()).run { setCorrectAnswer(3); setAnswer1(3, 2); setAnswer2(3, 0) }
        }
        val context = activity.applicationContext
        // Answers are then read in a never-attached TrackFragment's scope through new Preferences
        // objects, so they must come from the stored file.
        controller.destroy()
        with(TrackFragment()) {
            val kept = Preferences(context)
            assertTrue(kept.isCorrectAnswer(3))
            assertEquals(2, kept.getAnswer1(3))
            assertEquals(0, kept.getAnswer2(3))
            assertFalse(kept.isCorrectAnswer(4))
            assertEquals(-1, kept.getAnswer1(4))
            assertEquals(-1, kept.getAnswer2(4))
            kept.run { removeCorrectAnswer(3); removeAnswer1(3); removeAnswer2(3) }
            assertFalse(Preferences(context).isCorrectAnswer(3))
            assertEquals(-1, Preferences(context).getAnswer1(3))
            assertEquals(-1, Preferences(context).getAnswer2(3))
        }
    }

    @Test
    fun pageReachesItsHost() {
        val page = page(0)
        assertSame(activity, page.getMainActivity())
        assertSame(activity.mediaService, page.getMediaService())
        assertEquals(tracks, page.getTracks())
        page.getViewPager()!!.currentItem = 1
        assertEquals(1, activity.viewPager.currentItem)

        // Unattached, or hosted by an activity that is not a MainActivity, a page finds no main
        // activity.
        assertNull(TrackFragment().getMainActivity())
        val other = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val elsewhere = TrackFragment()
        other.supportFragmentManager.beginTransaction().add(android.R.id.content, elsewhere).commitNow()
        assertNull(elsewhere.getMainActivity())
    }

    @Test
    fun hideKeyboardHidesTheSoftKeyboard() {
        val page = page(0)
        val keyboard = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        with(page) {
            // Both the fragment and the activity hideKeyboard variants must hide the keyboard
            // shown for the page's view.
            keyboard.showSoftInput(requireView(), 0)
            assertTrue(shadowOf(keyboard).isSoftInputVisible)
            page.hideKeyboard()
            assertFalse(shadowOf(keyboard).isSoftInputVisible)
            keyboard.showSoftInput(requireView(), 0)
            requireActivity().hideKeyboard()
            assertFalse(shadowOf(keyboard).isSoftInputVisible)
        }
    }

    @Test
    fun destroyingThePageDisposesItsSubscriptions() {
        val page = page(0)
        controller.destroy()
        for (name in listOf("disposable", "disposableMap")) {
            // The private fields are read by name, so renaming either in BaseFragment breaks this
            // test.
            val field = BaseFragment::class.java.getDeclaredField(name).apply { isAccessible = true }
            assertTrue((field.get(page) as CompositeDisposable).isDisposed)
        }
    }
}
