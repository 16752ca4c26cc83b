package com.zendavik.abook.data.model.app

// The listened part of a book in seconds, sent to the server
data class Progress(val progress: Int)
