package com.zendavik.abook.presentation.main.collection.shelf

/** [SelectShelfFragment] shown as a dialog on tablets. */
class TabletSelectShelfDialog : SelectShelfFragment()
