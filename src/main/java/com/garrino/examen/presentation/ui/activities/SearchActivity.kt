/*
 * Lets the user search lessons and quizzes within the scope given by a Navigation in the launching
 * intent, then returns the chosen item to the caller as a result. Typing or submitting text in the
 * toolbar SearchView calls search. That method picks a content type and a chapter or category id
 * from the Navigation and asks the presenter for matching items. The presenter calls back
 * renderSearchLessonQuizList, which fills the RecyclerView or shows the empty view. Tapping an
 * item builds a new Navigation that points at it, sets it as an OK result and finishes. The
 * presenter gets this view through initialize in onCreate and onStart, and is told about onStop
 * and onDestroy.
 */
package com.garrino.examen.presentation.ui.activities

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.domain.search.Type
import com.garrino.examen.domain.search.interactor.GetSearchLessonQuizList
import com.garrino.examen.presentation.model.core.Navigation
import com.garrino.examen.presentation.model.learning.SearchLessonQuizItemModel
import com.garrino.examen.presentation.presenter.SearchLessonQuizListPresenter
import com.garrino.examen.presentation.ui.adapters.SearchLessonQuizAdapter
import com.garrino.examen.presentation.view.SearchLessonQuizListView
import com.garrino.examen.utils.SharedPrefUtils
import com.google.android.material.snackbar.Snackbar

import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_search_lesson_quiz.*

class SearchActivity : AppCompatActivity(), SearchLessonQuizListView {

    // Read lazily from the EXTRA_NAVIGATION extra; the non-null cast throws if the intent carries
    // no Navigation, so the launcher must supply one, for example through buildBundle.
    internal val navigation: Navigation by lazy {
        intent.getParcelableExtra<Parcelable>(EXTRA_NAVIGATION) as Navigation
    }

    private val searchListAdapter:SearchLessonQuizAdapter by lazy {
        SearchLessonQuizAdapter()
    }

    // Built on first use from the repository on the application object, which must be a
    // BApplication or the cast throws.
    private val searchListPresenter: SearchLessonQuizListPresenter by lazy {
        val searchRepository = (application as BApplication).searchRepository
        val useCase = GetSearchLessonQuizList(searchRepository)
        SearchLessonQuizListPresenter(useCase)
    }

    private val onSearchLessonQuizItemClickListener: SearchLessonQuizAdapter.OnItemClickListener by lazy {
        object : SearchLessonQuizAdapter.OnItemClickListener{
            override fun onSearchLessonQuizItemClicked(searchLessonQuizItemModel: SearchLessonQuizItemModel) {
                val navigationBuilder = Navigation.NavigationBuilder(navigation);
                // LESSON items open the lesson tab; every other type opens the quiz tab.
                when(searchLessonQuizItemModel.type){
                    Type.LESSON -> navigationBuilder.setTabId(R.id.tab_lesson)
                    else -> navigationBuilder.setTabId(R.id.tab_quiz)
                }
                navigationBuilder.setId(searchLessonQuizItemModel.id)
                // Only when the current navigation has a negative chapterId is the item's
                // categoryId set as the chapter; otherwise the chapter is left as handed to the
                // builder.
                if (navigation.chapterId<0) navigationBuilder.setChapter(searchLessonQuizItemModel.categoryId)
                val data = Intent()
                // The caller reads the result under the same EXTRA_NAVIGATION key used for the
                // input.
                data.putExtra(EXTRA_NAVIGATION, navigationBuilder.build())
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is chosen before setContentView so the inflated layout uses it.
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar)
        } else {
            setTheme(R.style.AppThemeNoActionBarColoredStatusBar)
        }

        setContentView(R.layout.activity_search_lesson_quiz)

        searchListAdapter.setOnItemClickListener(onSearchLessonQuizItemClickListener)

        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recycler.addItemDecoration(dividerItemDecoration);

        recycler.layoutManager = LinearLayoutManager(this)

        recycler.adapter = searchListAdapter

        initToolbar()

        searchListPresenter.initialize(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search_view, menu)

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // menu is force-unwrapped, so a null menu throws here.
        val searchItem = menu!!.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s:String?):Boolean {
                // A null submission is ignored but still reported as handled; the keyboard is
                // hidden only on a real submit.
                return if (s != null){
                    search(s)
                    hideKeyboard()
                    true
                }else{
                    true
                }
            }

            override fun onQueryTextChange(s: String): Boolean {
                // Each keystroke runs a search, filtered by the length check in search.
                search(s)
                return true
            }

        })
        // Keeps the field expanded and focused so typing can start as soon as the screen opens.
        searchView.setIconifiedByDefault(false)
        searchView.requestFocus()
        return super.onCreateOptionsMenu(menu)
    }

    private fun hideKeyboard(){
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    private fun search(s:String){
        // Queries shorter than three characters are ignored
        if(s.length>=3){
            val type: Type
            // A positive tabId selects LESSON when it equals R.id.tab_lesson and QUIZ for any
            // other tab; zero or negative searches FULL.
            if (navigation.tabId>0){
                type=
                    if (navigation.tabId==R.id.tab_lesson)
                        Type.LESSON
                    else
                        Type.QUIZ
            }else{
                type = Type.FULL
            }
            // A positive chapterId scopes the search to that chapter, otherwise categoryId is
            // used; e.g. "abc" with chapterId 0 on the lesson tab searches the category for
            // lessons, while "ab" does nothing.
            if(navigation.chapterId>0){
                searchListPresenter.getSearchLessonQuizList(navigation.chapterId, type,s)
            }else{
                searchListPresenter.getSearchLessonQuizList(navigation.categoryId, type,s)
            }
        }
    }

    private fun initToolbar(){
        toolbar.setNavigationIcon(R.drawable.ic_arrow)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
    }

    override fun onStart() {
        super.onStart()

        // On first launch this follows the call in onCreate, so the presenter is initialized
        // twice; later starts re-initialize it after onStop.
        searchListPresenter.initialize(this)
    }

    override fun onStop() {
        super.onStop()
        searchListPresenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        searchListPresenter.onDestroy()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(message: String?) {

    }

    override fun showErrorInternet(){
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show()
    }

    override fun renderSearchLessonQuizList(searchLessonQuizList: List<SearchLessonQuizItemModel>){
        // An empty result hides the recycler without clearing the adapter, so earlier rows remain
        // in it.
        if (searchLessonQuizList.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            recycler.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            recycler.visibility = View.VISIBLE
            searchListAdapter.setDataList(searchLessonQuizList)
        }
    }

    companion object{
        const val EXTRA_NAVIGATION = "NAVIGATION"
        const val REQUEST_SEARCH = 1122

        /**
         * Packs a Navigation under EXTRA_NAVIGATION, the key the navigation property reads.
         */
        fun buildBundle(navigation:Navigation):Bundle{
            val bundle:Bundle = Bundle()
            bundle.putParcelable(EXTRA_NAVIGATION, navigation)
            return bundle
        }
    }
}
