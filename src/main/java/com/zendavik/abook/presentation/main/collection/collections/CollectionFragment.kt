package com.zendavik.abook.presentation.main.collection.collections

import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.presentation.main.my_books.archive.ArchivePresenter
import javax.inject.Inject

/** Injection target of the component (it gets an [ArchivePresenter]); the shelves screen shows its own empty state. */
class CollectionFragment : BaseFragment() {

    @Inject
    lateinit var presenter: ArchivePresenter
}
