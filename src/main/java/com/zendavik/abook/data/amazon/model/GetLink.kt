package com.zendavik.abook.data.amazon.model

data class GetLink(val url: String, val sub: String)

// A Lambda reply: `body` is the JSON string of the function's result
data class LambdaReply(val body: String)
