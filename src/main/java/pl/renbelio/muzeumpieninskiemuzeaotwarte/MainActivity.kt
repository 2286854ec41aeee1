package pl.renbelio.muzeumpieninskiemuzeaotwarte

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import pl.renbelio.muzeumpieninskiemuzeaotwarte.BaseView.BaseFragment
import pl.renbelio.muzeumpieninskiemuzeaotwarte.utils.MediaService

class MainActivity : FragmentActivity() {
    lateinit var viewPager: ViewPager
    val mediaService = MediaService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewPager = findViewById(R.id.viewPager)!!
        viewPager.adapter = object : FragmentPagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount() = Constants.getListOfTracks().size
            override fun getItem(position: Int): Fragment = TrackFragment()
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showPage(position)
        })
        // The pager adds its first pages on its first layout, so the current one is shown after it.
        viewPager.post { showPage(viewPager.currentItem) }
    }

    // FragmentPagerAdapter tags each page with the pager's id and its position, also after a restore.
    private fun showPage(position: Int) {
        val page = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$position")
        (page as? BaseFragment)?.onShown(position)
    }
}
