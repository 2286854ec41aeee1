/*
 * A pager page that, when told it is shown at a position, loads that position's track HTML into
 * its WebView.
 */
package pl.renbelio.muzeumpieninskiemuzeaotwarte

import android.webkit.WebView

import pl.renbelio.muzeumpieninskiemuzeaotwarte.BaseView.BaseFragment

class TrackFragment : BaseFragment() {
    override fun getLayout() = R.layout.fragment_track

    override fun onShown(position: Int) {
        initWebView(requireView().findViewById<WebView>(R.id.webView)!!, getTracks()[position].text)
    }
}
