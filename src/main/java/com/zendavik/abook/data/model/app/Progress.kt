package com.zendavik.abook.data.model.app

// The listened part of a book, sent to the server
data class Progress(val seconds: Int)
