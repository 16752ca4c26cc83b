package com.zendavik.abook.download

// Progress (0-100) of one chapter's download
class DownloadChapterEvent(val id: Int, val progress: Int)
