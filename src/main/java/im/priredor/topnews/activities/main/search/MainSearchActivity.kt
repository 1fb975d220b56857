/*
 * The activity runs a search screen: an input field in a custom action bar, a tab strip bound to a
 * three-page ViewPager, a suggestion list and a container for result fragments. Typing goes
 * through textWatcher, which asks SearchTagsViewModel for suggestions for the current tab, and
 * tagsObserver puts the answer into the suggestion adapter. Every submit path ends in
 * submitSearch: the editor action, the menu item, a suggestion tap, the intent keyword, or a
 * keyword sent back by a tab fragment through applyKeyword. submitSearch then closes the input,
 * shows or creates the result fragment for the current tab in switchFragment, and saves the
 * keyword. setupActionBar has to inflate mActionBarView, and setupViewPager has to set the
 * lateinit pagerAdapter, before the rest of the screen uses them.
 */
package im.priredor.topnews.activities.main.search

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.network.api.Resource2
import app.network.api.ResultState
import app.search.ui.SearchPagerAdapter
import app.search.ui.SuggestionAdapter
import h.a.b.g.c0.q.search.SearchHost
import h.a.b.g.c0.q.search.status.EmojiSearchFragment
import app.search.post.SearchPostFragment
import search.user.recommend.RecommendedUsersFragment
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.viewmodel.SearchTagsViewModel
import im.priredor.topnews.R
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.common.WebViewActivity
import im.priredor.topnews.activities.custom.tab.ScaleTransitionPagerTitleView
import im.priredor.topnews.activities.main.RoundLinePagerIndicator
import im.priredor.topnews.repository.def.TagsData
import im.priredor.topnews.repository.def.search.SearchTabType
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MainSearchActivity : SuperActivity() {

    /**
     * These getters call findViewById again on every access instead of caching the view.
     */
    private val view_pager: ViewPager get() = findViewById(R.id.view_pager)
    private val mi_tab: MagicIndicator get() = findViewById(R.id.mi_tab)
    private val associate_recyclerView: RecyclerView get() = findViewById(R.id.associate_recyclerView)
    private val action_line: View get() = findViewById(R.id.action_line)
    private val fragment_container: View get() = findViewById(R.id.fragment_container)
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val search_name: EditText get() = findViewById(R.id.search_name)
    companion object {
        val TAG: String = MainSearchActivity::class.java.simpleName

        // The "type" extra is read in setupViewPager as the index of the first tab shown,
        // defaulting to 0; the "keyword" extra read in onCreate is not set here.
        fun start(context: Context, type: Int) {
            context.startActivity(
                Intent(
                    context,
                    MainSearchActivity::class.java
                ).putExtra("type", type)
            )
        }
    }

    /**
     * The inflated custom action bar layout, which holds the search field and clear button; it
     * stays null until setupActionBar runs.
     */
    var mActionBarView: View? = null
    private lateinit var viewModel: SearchTagsViewModel

    // Set while the search text is filled in programmatically, so the watcher skips the suggestion lookup once
    var fromKeyword = false
    private lateinit var pagerAdapter: SearchPagerAdapter
    /**
     * The result fragment now shown in fragment_container; switchFragment reuses it when the tab
     * has not changed and hides it when the tab differs.
     */
    private var currentFragment: SearchHost? = null
    private var mangdaEntry: View? = null

    /**
     * The order sets the page indices: 0 is posts, 1 is users and 2 is emoji, matching the icon
     * choice in closeSearchInput and the "type" extra.
     */
    private val tabTitles = listOf(
        SearchTabType.POST.title,
        SearchTabType.USER.title,
        SearchTabType.EMOJI.title
    )

    private val layoutManager by lazy { LinearLayoutManager(this) }
    private val adapter by lazy { SuggestionAdapter() }

    /**
     * On SUCCESS the suggestion items are replaced, and the list and divider line show only when
     * there are items. On ERROR the old items stay and visibility follows them. Any other status
     * changes nothing.
     */
    private val tagsObserver by lazy {
        Observer<Resource2<TagsData>> {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    adapter.setItems(it.data?.data)
                    associate_recyclerView?.isVisible = !adapter.isEmpty()
                    action_line.isVisible = !adapter.isEmpty()
                }
                ResultState.ERROR -> {
                    associate_recyclerView?.isVisible = !adapter.isEmpty()
                    action_line.isVisible = !adapter.isEmpty()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Empty text resets the screen: it hides the suggestions, divider, clear button and result
     * container, clears the adapter and restores the default icon. Non-empty text shows the clear
     * button and, unless applyKeyword set the text, requests suggestions for the current tab.
     */
    private val textWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s)) {
                    action_line.isVisible = false
                    mActionBarView?.findViewById<View>(R.id.btn_remove_content)?.isVisible = false
                    associate_recyclerView?.isVisible = false
                    fragment_container?.isVisible = false
                    adapter.clear()
                    mActionBarView?.findViewById<EditText>(R.id.search_name)?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_search_default,
                        0,
                        0,
                        0
                    )
                } else {
                    mActionBarView?.findViewById<View>(R.id.btn_remove_content)?.isVisible = true
                    // Example: applyKeyword("cat") sets fromKeyword, and its setText fires this
                    // callback. The flag is consumed here, so no suggestion request is made for
                    // "cat".
                    if (!fromKeyword) {
                        adapter.setKeyword(s)
                        getCurrentTabType()?.let {
                            viewModel.searchTags(s.toString(), it)
                        }
                    } else {
                        fromKeyword = false
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int, count: Int
            ) {
            }
        }
    }

    /**
     * Given to the pager adapter; the tab type argument is ignored, so the keyword is searched on
     * whichever tab is current.
     */
    val searchCallback: (String, SearchTabType) -> Unit = { keyword, _ ->
        applyKeyword(keyword)
    }

    /**
     * The hint set here is the fallback keyword that submitSearch uses when the field is empty.
     */
    val hintCallback: (String) -> Unit = { hint ->
        mActionBarView?.findViewById<EditText>(R.id.search_name)?.hint = hint
    }

    /**
     * Returns null for a null type. The post and emoji fragments get callbacks that route a chosen
     * keyword back through applyKeyword, while the user fragment gets none.
     */
    private fun createFragment(type: SearchTabType?): Fragment? {
        return type?.let { tabType ->
            when (tabType) {
                SearchTabType.POST -> SearchPostFragment.newInstance().apply {
                    setKeywordCallback { applyKeyword(it) }
                }
                SearchTabType.USER -> RecommendedUsersFragment()
                SearchTabType.EMOJI -> EmojiSearchFragment.newInstance().apply {
                    onKeywordSelected = { applyKeyword(it) }
                }
            }
        }
    }

    /**
     * Looks up by the same type.type tag that switchFragment uses when adding. A fragment found
     * under that tag that is not a SearchHost is treated as absent.
     */
    private fun findFragment(type: SearchTabType?): Fragment? {
        return type?.let {
            val fragment = supportFragmentManager.findFragmentByTag(type.type)
            if (fragment is SearchHost) fragment else null
        }
    }

    /**
     * The tab type comes from the fragment the pager adapter has cached for the current page. It
     * is null when that page has no cached fragment, and then callers skip suggestion requests,
     * saving and fragment creation.
     */
    fun getCurrentTabType(): SearchTabType? {
        val currentItem = view_pager.currentItem
        return pagerAdapter.getCachedFragment(currentItem)?.tabType
    }

    private fun setupViewPager() {
        val type = intent.getIntExtra("type", 0)
        pagerAdapter = SearchPagerAdapter(
            supportFragmentManager,
            searchCallback,
            hintCallback
        )
        pagerAdapter.setTitles(tabTitles)
        view_pager?.adapter = pagerAdapter
        pagerAdapter?.notifyDataSetChanged()

        // Adjust mode spreads the three titles across the strip's width.
        val commonNavigator = CommonNavigator(this).apply {
            isAdjustMode = true
            leftPadding = UIUtil.dip2px(baseContext, 10.0)
            rightPadding = UIUtil.dip2px(baseContext, 10.0)
            adapter = TabTitleAdapter().apply {
                setTabs(tabTitles)
            }
        }
        mi_tab.navigator = commonNavigator
        commonNavigator.titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        // A colorless drawable whose intrinsic width adds 8dp of empty space between titles.
        commonNavigator.titleContainer.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return UIUtil.dip2px(this@MainSearchActivity, 8.0)
            }
        }
        // Binding before setCurrentItem lets the indicator follow the jump to the tab from the
        // intent.
        ViewPagerHelper.bind(mi_tab, view_pager)
        view_pager.setCurrentItem(type)
    }

    /**
     * Example: text "  " with hint "news" trims to empty, so applyKeyword("news") fills the field
     * and calls back in; the second pass finds "news" and searches. With both text and hint empty,
     * only a toast is shown.
     */
    fun submitSearch() {
        val searchKey = search_name?.text?.trim()?.toString() ?: ""
        if (searchKey.isEmpty()) {
            val hint = search_name.hint.toString()
            if (hint.isEmpty()) {
                showToast(getString(R.string.input_search_empty))
            } else {
                applyKeyword(hint)
            }
        } else {
            closeSearchInput()
            search(searchKey)
        }
    }

    private fun closeSearchInput() {
        // The icon depends on the page index, which ties it to the order in tabTitles.
        val resId = when (view_pager.currentItem) {
            0 -> R.drawable.ic_search_post
            1 -> R.drawable.ic_search_user
            2 -> R.drawable.ic_search_emoji
            else -> R.drawable.ic_search_default
        }
        mActionBarView?.findViewById<EditText>(R.id.search_name)?.setCompoundDrawablesWithIntrinsicBounds(
            resId,
            0,
            0,
            0
        )
        // The keyboard is hidden using the window token of the search field in the action bar.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            mActionBarView?.findViewById<EditText>(R.id.search_name)?.windowToken,
            0
        )
        associate_recyclerView.isVisible = false
        search_name?.clearFocus()
        switchFragment()
    }

    /**
     * When the current fragment already serves this tab, it only gets the new keyword, and the
     * method returns before the transaction is committed. Otherwise the old fragment is hidden if
     * it is still registered under its tag. The target is then shown, or created and added under
     * its type tag, committed, recorded as current and given the keyword.
     */
    private fun switchFragment() {
        action_line.isVisible = true
        fragment_container.isVisible = true
        val keyword = search_name.text.toString()
        val transaction = supportFragmentManager.beginTransaction()
        val type = getCurrentTabType()
        currentFragment?.let {
            if (it.getSearchTabType() == type) {
                currentFragment?.setKeyword(keyword)
                return
            } else {
                val fragment = supportFragmentManager
                    .findFragmentByTag(currentFragment?.getSearchTabType()?.type)
                // Hides only when the tag lookup returns the same instance that is tracked as
                // current.
                if (fragment != null && fragment == currentFragment) {
                    transaction.hide(fragment)
                }
            }
        }
        var fragment = findFragment(type)
        if (fragment == null) {
            fragment = createFragment(type)
            if (fragment != null) {
                transaction.add(R.id.fragment_container, fragment, type?.type)
            }
        } else {
            transaction.show(fragment)
        }
        transaction?.commit()
        if (fragment is SearchHost) {
            currentFragment = fragment
            fragment.setKeyword(keyword)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_main_search
    }

    /**
     * 1003 is the request code passed to LoginActivity.launch in onCreate, so a successful login
     * opens the web page the user wanted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == 1003) {
            WebViewActivity.invoke(this, "https://app.example/page/")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before anything that reads mActionBarView or the search field inside it.
        setupActionBar(true)
        viewModel = ViewModelProviders.of(this)[SearchTagsViewModel::class.java]
        action_line.isVisible = false
        setupViewPager()
        associate_recyclerView.layoutManager = layoutManager
        associate_recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : SuggestionAdapter.OnItemClickListener {
            override fun onItemClick(name: String) {
                applyKeyword(name)
            }
        })
        viewModel.getTagsLiveData().observe(this, tagsObserver)
        mangdaEntry?.setOnThrottledClickListener {
            if (UserPreference.INSTANCE.hasAccessToken()) {
                WebViewActivity.invoke(this, "https://app.example/page/")
            } else {
                LoginActivity.launch(this, 1003)
            }
        }
        val keyword = intent.getStringExtra("keyword") ?: ""
        if (!TextUtils.isEmpty(keyword)) {
            // Posted to the pager so it runs after the first pages are set up, because
            // getCurrentTabType needs a cached fragment.
            view_pager.post { applyKeyword(keyword) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main_search, menu)
        val item = menu?.findItem(R.id.search_menu_item_search)
        // A menu item with an action view does not reach onOptionsItemSelected by itself, so its
        // clicks are forwarded by hand.
        if (item?.actionView != null) {
            item.actionView?.setOnThrottledClickListener {
                onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.search_menu_item_search) {
            submitSearch()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Detaches the lazy watcher that setupActionBar attached.
        mActionBarView?.findViewById<EditText>(R.id.search_name)?.removeTextChangedListener(textWatcher)
        view_pager?.clearOnPageChangeListeners()
        super.onDestroy()
    }

    private fun setupActionBar(hasIcon: Boolean) {
        // Inflated with no parent; the action bar gets its layout params from setCustomView below.
        mActionBarView = LayoutInflater.from(this).inflate(
            R.layout.search_action_bar, null
        )
        mActionBarView?.findViewById<EditText>(R.id.search_name)?.addTextChangedListener(textWatcher)
        mActionBarView?.findViewById<EditText>(R.id.search_name)?.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                event?.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                // A hardware Enter sends both down and up events, and only the down event submits.
                // An IME action has a null event and always submits. Both cases return true so the
                // event is consumed.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    submitSearch()
                }
                true
            } else {
                false
            }
        }
        mActionBarView?.findViewById<View>(R.id.btn_remove_content)?.setOnClickListener {
            // Clearing the text fires the watcher's empty branch, which resets the whole screen.
            mActionBarView?.findViewById<EditText>(R.id.search_name)?.setText(null)
        }
        supportActionBar?.setCustomView(mActionBarView, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT))
        supportActionBar?.setDisplayShowCustomEnabled(hasIcon)
        toolbar?.setContentInsetsAbsolute(0, 0)
    }

    /**
     * Only stores the keyword for the current tab; results are loaded by the fragment through the
     * setKeyword call in switchFragment.
     */
    private fun search(key: String) {
        getCurrentTabType()?.let {
            viewModel.saveKeywords(key, it)
        }
    }

    /**
     * Selection goes to the end of the new text, and fromKeyword stops the watcher from also
     * requesting suggestions.
     */
    private fun applyKeyword(key: String) {
        fromKeyword = true
        mActionBarView?.findViewById<EditText>(R.id.search_name)?.setText(key)
        mActionBarView?.findViewById<EditText>(R.id.search_name)?.setSelection(key.length)
        submitSearch()
    }

    inner class TabTitleAdapter : CommonNavigatorAdapter() {
        val titles = ArrayList<String>()
        /**
         * Replaces all titles and tells the navigator to rebuild its title views.
         */
        fun setTabs(data: List<String>) {
            titles.clear()
            titles.addAll(data)
            notifyDataSetChanged()
        }

        override fun getCount(): Int = titles.size

        /**
         * Selected and unselected sizes are equal, so tabs differ only by color. Clicking a title
         * changes the pager page, and the ViewPagerHelper binding moves the indicator to match.
         */
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            var simplePagerTitleView = ScaleTransitionPagerTitleView(context).apply {
                text = titles[index]
                selectedTextSize = 16f
                unselectedTextSize = 16f
                normalColor = ContextCompat.getColor(context, com.priredor.kkadvertise.R.color.gray_ff82828a)
                selectedColor = ContextCompat.getColor(context, com.priredor.kkadvertise.R.color.black_ff16161a)
                setOnClickListener {
                    view_pager.setCurrentItem(index)
                }
            }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            return RoundLinePagerIndicator(context).apply {
                // MODE_EXACTLY draws the line at the fixed 10dp lineWidth instead of the title's
                // width.
                mode = LinePagerIndicator.MODE_EXACTLY
                lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
                startInterpolator = AccelerateInterpolator()
                endInterpolator = DecelerateInterpolator(2f)
                setColors(ContextCompat.getColor(context, R.color.tab_indicator_color))
            }
        }
    }
}
