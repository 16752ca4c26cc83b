/*
 * Shows a paged grid of books for the compilation, series or genre passed in the launching intent,
 * under a collapsing header with an image and a colour gradient. onCreate reads the intent extras,
 * injects the presenter, builds the grid and header, and then attaches the presenter. The
 * presenter calls back through the BookListView methods to replace or append books, toggle the
 * pagination row, the empty state and the connection banner. The scrimed and darkimg flags are
 * shared between the image-load callback and the scrim listener, so that toolbar colours follow
 * both the collapse state and the header image's brightness.
 */
package com.zendavik.abook.presentation.book.list

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.data.model.Gradient
import com.zendavik.abook.data.model.Picture
import com.zendavik.abook.data.model.Series
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.getTh
import com.zendavik.abook.extension.getStatusBarHeight
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.isDark
import com.zendavik.abook.extension.listBookType
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.extension.setUpPagination
import com.zendavik.abook.extension.setUpPaginationHolder
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.extension.show
import com.zendavik.abook.extension.toPx
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.view.CollapsingToolbarLayout
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.holder.BookDetailHolder
import com.zendavik.abook.view.holder.BookSmallDetailHolder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_compilation_book.*
import timber.log.Timber

/**
 * Every adapter access below uses a safe cast to SRAdapter<Book>, so a callback that arrives while
 * no such adapter is set does nothing.
 */
class CompilationBookActivity : BaseActivity(), BookListView {

    @Inject
    lateinit var presenter: BookListPresenter

    /**
     * Normally one of the three extras is set. If several are present, updateImage and
     * updateGradient check compilation first, then series, then genre.
     */
    var compilation : Compilation? = null
    var series : Series? = null
    var genre : Genre? = null

    /**
     * Despite its name, scrimed is true while the header-over-image colours are applied. Each
     * listener branch flips it, so colours change only on a transition and not on every scrim
     * callback. darkimg starts true, so white icons are used until an image has been analysed.
     */
    var scrimed = true
    var darkimg = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate()")
        // lay the content out behind the status bar
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.activity_compilation_book)
        // On API 33 and later the typed overload is used. Older versions fetch an untyped
        // Parcelable and use a safe cast, so an extra of the wrong type yields null instead of a
        // crash.
        compilation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra("compilation", Compilation::class.java) else intent.getParcelableExtra<Parcelable>("compilation") as? Compilation
        series = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra("series", Series::class.java) else intent.getParcelableExtra<Parcelable>("series") as? Series
        genre = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra("genre", Genre::class.java) else intent.getParcelableExtra<Parcelable>("genre") as? Genre

        setSupportActionBar(toolbar)
        (toolbar.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getStatusBarHeight()
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.navigationContentDescription = "Повернутись"

        // Injection must run before presenter is touched at attachToView; otherwise the lateinit
        // property throws.
        Injector.appComponent.inject(this)

        // The grid and adapter are built before the presenter attaches, so books it pushes have an
        // adapter to land in.
        updateOrientation()
        updateImage()

        presenter.attachToView(this)

        // Pull-to-refresh asks the presenter to reload. The spinner is cleared only when the
        // presenter calls hideProgresBar.
        swipeRefresh.setOnRefreshListener {
            presenter.update()
        }
        updateGradient()

        // Tapping the banner only dismisses it; the next onConnectionStateChanged(false) shows it
        // again.
        connectionLostView.setOnClickListener { connectionLostView.hide() }

        Log.d("CompilationBookActivity", "setUpPagination start")
        // The offset supplied by the pagination helper is forwarded unchanged to presenter.load.
        recyclerView.setUpPagination { offset: Int ->
            Log.d("CompilationBookActivity", "setUpPagination with offset=$offset")
            presenter.load(offset)
        }

        toolbar_layout.setScrimStateChangeListener(object : CollapsingToolbarLayout.ScrimStateChangeListener{
            override fun onScrimStateChange(shown: Boolean) {
                if (shown) {
                    if (scrimed) {
                        scrimed = false
                        toolbar.setTitleTextColor(ContextCompat.getColor(this@CompilationBookActivity,R.color.toolbar_text))
                        toolbar_layout.setCollapsedTitleTextColor(ContextCompat.getColor(this@CompilationBookActivity,R.color.toolbar_text))
                        supportActionBar?.setHomeAsUpIndicator(
                            ContextCompat.getDrawable(this@CompilationBookActivity,
                                if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) R.drawable.ic_arrow_back_white
                                else R.drawable.ic_arrow_back))
                    }
                } else {
                    if (!scrimed) {
                        scrimed = true
                        // With the scrim hidden, the title colour depends on how dark the image
                        // is, while the collapsed title stays white.
                        toolbar.setTitleTextColor(if (darkimg) Color.WHITE else Color.BLACK)
                        toolbar_layout.setCollapsedTitleTextColor(Color.WHITE)
                        supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(this@CompilationBookActivity,if (darkimg) R.drawable.ic_arrow_back_white else R.drawable.ic_arrow_back))
                    }
                }
            }
        })
    }

    /**
     * Only the first non-null source is used; if all three are null, no image is requested.
     */
    fun updateImage() {
        Timber.d("updateImage() -> ")
        when {
            compilation != null -> {
                Timber.d("updateImage() -> ${compilation?.picture_urls}")
                setImage(compilation?.picture_urls)
            }
            series != null -> {
                Timber.d("updateImage() -> ${series?.picture_urls}")
                setImage(series?.picture_urls)}
            genre != null -> {
                Timber.d("updateImage() -> ${genre?.picture_urls}")
                setImage(genre?.picture_urls)}
        }
    }

    /**
     * Genre gets no gradient call, so gradientView keeps its layout background. For a compilation,
     * the plain toolbar shows the name and the collapsing title is disabled, so setTitle calls do
     * not reach it.
     */
    fun updateGradient () {
        when {
            compilation != null -> {
                setGradient(compilation?.local_gradient)
                supportActionBar ?.setTitle(null)
                toolbar.setTitleTextColor(Color.WHITE)
                toolbar_layout.isTitleEnabled = false
                toolbar.title = compilation?.name
            }
            series != null -> {
                setGradient(series?.local_gradient)
            }
        }
    }

    /**
     * The smallest available URL is preferred: small, then thumbnail, then main. If all are null,
     * null is passed to loadTub.
     */
    fun setImage(pic: Picture?){
        imageGenre.loadTub(pic?.small ?: pic?.thumbnail ?: pic?.main,
            listener = object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?,model: Any?,target: Target<Drawable>?,isFirstResource: Boolean): Boolean {
                    // Returning false lets Glide carry on with its default failure handling.
                    return false
                }

                override fun onResourceReady(resource: Drawable?,model: Any?,target: Target<Drawable>?,dataSource: DataSource?,isFirstResource: Boolean): Boolean {
                    // Only bitmap results are analysed; any other drawable type leaves darkimg as
                    // it was.
                    if (resource is BitmapDrawable) {
                        darkimg = resource.bitmap.getTh().isDark()
                        if (!darkimg) {
                            supportActionBar?.setHomeAsUpIndicator(resources.getDrawable(R.drawable.ic_arrow_back))
                            // A black title is set only for compilations, because only they show
                            // the name through the toolbar title.
                            if (compilation != null) toolbar.setTitleTextColor(Color.BLACK)
                        }
                    }
                    // Returning false lets Glide still place the image into imageGenre.
                    return false
                }
            })
    }

    fun setGradient (gr: Gradient?){
        if (gr != null) {
            // The first layer is a diagonal from color1 to color2, bottom-left to top-right.
            // LayerDrawable draws the second layer, a vertical color3-to-color4 gradient, on top
            // of it.
            val top = GradientDrawable(GradientDrawable.Orientation.BL_TR, intArrayOf(gr.color1,gr.color2))
            val bot = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(gr.color3,gr.color4))
            gradientView.background = LayerDrawable(arrayOf<Drawable>(top,bot))
        }
        else {
            // A null gradient clears any background left from an earlier call.
            gradientView.background = null
        }
    }

    /**
     * Rebuilds the grid layout manager and holder type for the current screen. Phones get three
     * columns with the small holder. Tablets get as many columns as fit at 270 dp each.
     */
    fun updateOrientation() {
        if (!resources.getBoolean(R.bool.isTablet)) {
            val customSpanSizeLookup: (Int) -> Int = { position: Int ->
                when {
                    // On the last position, the row spans the full width whenever postCount is
                    // non-zero; every other position takes one column.
                    recyclerView.adapter as? SRAdapter<Book> == null -> 1
                    position == (recyclerView.adapter as? SRAdapter<Book>)?.itemCount?.minus(1) && (recyclerView.adapter as? SRAdapter<Book>)?.postCount != 0 -> 3
                    else -> 1
                }
            }
            val manager = GridLayoutManager(this, 3)
            manager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return customSpanSizeLookup(position)
                }
            }
            recyclerView.setUpSimple(R.layout.book_small_detail_view,BookSmallDetailHolder::class.java,
                manager,(recyclerView.adapter as? SRAdapter<Book>)?.list ?: MutableList(13) { null })
            recyclerView.setPadding(0, toPx(10), 0, 0)
        }
        else  {
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // This is integer division. For example, 1280 px of width with toPx(270) = 540 gives 2
            // columns.
            val spanCountDesired = size.x / toPx(270)
            val customSpanSizeLookup: (Int) -> Int = { position: Int ->
                when {
                    recyclerView.adapter as? SRAdapter<Book> == null -> 1
                    position == (recyclerView.adapter as? SRAdapter<Book>)?.itemCount?.minus(1) && (recyclerView.adapter as? SRAdapter<Book>)?.postCount != 0 -> spanCountDesired
                    else -> 1
                }
            }
            val manager = GridLayoutManager(this, spanCountDesired)
            manager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return customSpanSizeLookup(position)
                }
            }
            recyclerView.setUpSimple(R.layout.book_detail_tablet_view,BookDetailHolder::class.java,
                manager,(recyclerView.adapter as? SRAdapter<Book>)?.list ?: MutableList(13) { null })
            // This centres the columns, assuming 284 dp per column. Continuing the example with
            // toPx(284) = 568: (1280 - 1136) / 2 = 72 px on each side. max() keeps the padding at
            // zero when the columns are wider than the screen.
            val sidePadding = Math.max((size.x-spanCountDesired*toPx(284))/2, 0)
            recyclerView.setPadding(sidePadding,toPx(16),sidePadding,0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed view.
        presenter.detachFromView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The grid is rebuilt so that the column count and padding match the new width.
        updateOrientation()
    }

    override fun getBookType(): BookType {
        return listBookType
    }

    override fun updateBook(books: List<Book>) {
        (recyclerView.adapter as? SRAdapter<Book>)?.list = books
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun insertBook(books: List<Book>) {
        // Books are added one by one in their given order, each with index -1.
        for (book in books) {
            (recyclerView.adapter as? SRAdapter<Book>)?.addObject(-1, book)
        }
    }

    override fun setTitle(title:String) {
        toolbar_layout.setTitle(title)
    }

    override fun showPaginationHolder(show:Boolean) {
        // Showing the holder adds the pagination placeholder, while hiding it removes every
        // placeholder row.
        if (show) (recyclerView.adapter as? SRAdapter<Book>)?.setUpPaginationHolder()
        else (recyclerView.adapter as? SRAdapter<Book>)?.removeAllPostholders()
    }

    override fun showEmpty (string : SpannableStringBuilder) {
        emptyListContainer.show()
        emptyText.text = string
    }

    override fun hideEmpty () {
        emptyListContainer.hide()
    }

    override fun showProgresBar() {
    }

    override fun hideProgresBar() {
        // This stops the swipe-refresh spinner started from the refresh listener.
        swipeRefresh.isRefreshing = false
    }

    override fun onConnectionStateChanged(isConnected:Boolean) {
        if (!isConnected) connectionLostView.show()
        else connectionLostView.hide()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow behaves like the system back action.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
