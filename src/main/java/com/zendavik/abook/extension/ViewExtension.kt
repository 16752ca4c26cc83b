package com.zendavik.abook.extension

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Pair
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.presentation.main.home.HomeTabFragment
import com.zendavik.abook.view.adapter.SRAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addTo(composite: CompositeDisposable): Disposable = apply { composite.add(this) }

fun View.show(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.hide() = show(false)

fun toPx(context: Context, dp: Int) = context.toPx(dp)

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun Context.getScreenSize(): Point =
    Point().also { (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(it) }

fun BottomNavigationView.disableShiftMode() {
    labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
}

/** [text] with [spanText] in it set in bold and the text colour. */
fun Context.getSpan(text: String, spanText: String): SpannableStringBuilder {
    val spannable = SpannableStringBuilder(text)
    val start = text.indexOf(spanText)
    if (start < 0) return spannable
    val end = start + spanText.length
    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.blackWhite)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    return spannable
}

/** The book type of the Home tab the user came from (a list opened from it shows books of that type). */
@get:JvmName("previousTabBookTypeOf")
val Activity.previousTabBookType: BookType?
    get() = HomeTabFragment.selectedBookType

fun Activity.getPreviousTabBookType(): BookType? = previousTabBookType

/** Shows [viewRes] rows built by [viewHolder] for [list] (nulls are placeholders while loading). */
fun <T> RecyclerView.setUpSimple(
    viewRes: Int,
    viewHolder: Class<out SRAdapter.SRViewHolder<T>>,
    layoutManager: RecyclerView.LayoutManager? = null,
    list: List<*>? = null,
    paginationIsAvailable: Boolean = false,
    bookType: BookType? = null
): SRAdapter<T> {
    @Suppress("UNCHECKED_CAST")
    val adapter = object : SRAdapter<T>(context, (list ?: emptyList<T>()) as List<T>) {
        override fun getHolderType(obj: T?) = Pair<Class<out SRViewHolder<T>>, Int>(viewHolder, viewRes)
    }
    adapter.bookType = bookType
    if (paginationIsAvailable) adapter.setUpPaginationHolder()
    this.layoutManager = layoutManager ?: LinearLayoutManager(context)
    this.adapter = adapter
    return adapter
}

/** Adds the loading row at the end of the list: more items are coming. */
fun SRAdapter<*>.setUpPaginationHolder() {
    if (postCount == 0) postCount = 1
}

@JvmName("setUpPaginationHolderOf")
fun setUpPaginationHolder(adapter: SRAdapter<*>) = adapter.setUpPaginationHolder()

fun RecyclerView.setUpPagination(onLoad: (offset: Int) -> Unit) = setUpPagination(onLoad, 5)

/**
 * Calls [onLoad] with the number of loaded items when the list, while it shows its loading row,
 * is scrolled to within [threshold] rows of its end; once per offset until the list is reloaded.
 */
fun RecyclerView.setUpPagination(onLoad: (offset: Int) -> Unit, threshold: Int) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        var requested = -1

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val adapter = recyclerView.adapter as? SRAdapter<*> ?: return
            val last = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
            val offset = adapter.list.count { it != null }
            if (offset < requested) requested = -1
            if (adapter.postCount > 0 && offset > requested && last >= adapter.itemCount - 1 - threshold) {
                requested = offset
                onLoad(offset)
            }
        }
    })
}
