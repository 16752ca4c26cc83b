package com.zendavik.abook.data.model.app

// A shelf in the shelves list, marked when chosen in selection mode
class SelectableShelf(val shelf: Shelf, var isSelected: Boolean = false)
