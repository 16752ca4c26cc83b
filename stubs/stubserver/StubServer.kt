// Stand-in for the app's REST server (not available here): a small working server on the JDK's HttpServer. It serves the
// endpoints of com.zendavik.abook.data.Api and the AWS Lambda stand-in's lambda/getLink from catalogue.json, with accounts,
// sessions and every user's state in memory. It grants no purchase and holds no code: only the test-only methods add them.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import kotlin.math.PI
import kotlin.math.sin

class StubServer {
    private class Fail(val status: Int, message: String, val code: Int = 0) : Exception(message)

    private class Account(val id: Int, var name: String?, var email: String?, var password: String?) {
        val awsPassword = UUID.randomUUID().toString()
        var awsSub: String? = null
        var referral: String? = null
        var facebookName: String? = null
        val awsEmail = email ?: "user$id@abuk.stub"
        val bought = mutableSetOf<Int>()
        val hold = mutableSetOf<Int>()
        val archived = mutableSetOf<Int>()
        val awsAccess = mutableSetOf<Int>()
        val progress = mutableMapOf<Int, Int>()
        val shelves = mutableListOf<Shelf>()
        val devices = mutableListOf<JsonObject>()
    }

    private class Shelf(val id: Int, val name: String, val books: MutableList<Int> = mutableListOf())

    private class Code(val code: String, val type: String, val bookId: Int?, var used: Boolean = false)

    private inner class Call(val ex: HttpExchange, val groups: List<String>, val query: Map<String, String>, val body: JsonObject) {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user = sessions[token]
        val base = "http://${ex.requestHeaders.getFirst("Host")}/"
        fun auth() = user ?: throw Fail(401, "Unauthorized")
        fun id(group: Int = 1) = groups[group].toInt()
        fun str(key: String) = body.get(key)?.takeIf { it.isJsonPrimitive }?.asString
        fun bookIds() = body.getAsJsonArray("ids").map { it.asInt }.onEach { find(it) }
    }

    private val gson = Gson()
    private val cat = javaClass.getResourceAsStream("catalogue.json")!!.reader().use { JsonParser().parse(it).asJsonObject }
    private val books = list("books")
    private val accounts = mutableListOf<Account>()
    private val sessions = mutableMapOf<String?, Account>()
    private val resets = mutableMapOf<String, Account>()
    private val reviews = mutableListOf<JsonObject>()
    private val queries = mutableMapOf<String, Int>()
    private val codes = mutableMapOf<String, Code>()
    private val gifts = mutableMapOf<String, Code>()
    private val facebookTokens = mutableMapOf<String, String>()
    private val playTokens = mutableSetOf<String>()
    private val verifiedTokens = mutableSetOf<String?>()
    private val links = mutableSetOf<String>()
    private var server: HttpServer? = null
    private var nextId = 1

    fun start(port: Int) {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    // Test-only: what a payment or a handed-out code would have given
    @Synchronized fun addPurchase(email: String, bookId: Int) { accounts.first { it.email == email }.bought += bookId }
    @Synchronized fun addPlayPurchase(purchaseToken: String) { playTokens += purchaseToken }
    @Synchronized fun addCode(code: String, type: String, bookId: Int?) { codes[code] = Code(code, type, bookId) }
    @Synchronized fun addFacebookToken(token: String, name: String) { facebookTokens[token] = name }
    @Synchronized fun resetTokenOf(email: String): String? = resets.entries.lastOrNull { it.value.email == email }?.key
    @Synchronized fun addGiftOrder(orderId: String, bookId: Int) { gifts[orderId] = Code(UUID.randomUUID().toString(), "GIFT", bookId).also { codes[it.code] = it } }
    @Synchronized fun setMinVersion(version: Int) = cat.addProperty("min_version", version)

    private fun list(kind: String) = cat.getAsJsonArray(kind).map { it.asJsonObject }
    private fun entity(kind: String, id: Int?) = list(kind).firstOrNull { it.int("id") == id } ?: throw Fail(404, "No such item")
    private fun find(id: Int?) = entity("books", id)
    private fun JsonObject.int(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asInt
    private fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.bool(key: String) = get(key)?.asBoolean == true
    private fun JsonObject.ids(key: String) = getAsJsonArray(key)?.map { it.asInt } ?: emptyList()
    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { add(it.first, gson.toJsonTree(it.second)) } }
    private fun fail(code: Int, message: String): Nothing = throw Fail(400, message, code)

    private fun chapters(b: JsonObject) = b.getAsJsonArray("chapters")?.map { it.asJsonObject } ?: emptyList()
    private fun seconds(b: JsonObject) = chapters(b).filter { !it.bool("sample") }.sumOf { it.int("duration")!! } / 1000
    private fun reviewsCount(b: JsonObject) = b.int("reviews_count")!! + reviews.count { it.int("book_id") == b.int("id") }
    private fun wavBytes(ms: Int) = 44 + 8000 * ms / 1000 * 2

    private fun wav(ms: Int): ByteArray {
        val samples = 8000 * ms / 1000
        val buffer = ByteBuffer.allocate(wavBytes(ms)).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) buffer.putShort((3000 * sin(2 * PI * 440 * i / 8000)).toInt().toShort())
        return buffer.array()
    }

    private fun Call.chapter(bookId: Int, c: JsonObject) = c.deepCopy().apply {
        addProperty("book_id", bookId)
        addProperty("url", "${base}files/audio/$bookId/${c.int("id")}.wav")
        addProperty("size", wavBytes(c.int("duration")!!))
        addProperty("as_part_of_book", false)
    }

    private fun Call.book(b: JsonObject, detail: Boolean = false): JsonObject {
        val id = b.int("id")!!
        val o = JsonObject()
        b.entrySet().filter { it.value.isJsonPrimitive }.forEach { o.add(it.key, it.value) }
        listOf("authors", "narrators", "genres", "compilations").forEach { k -> o.add(k, gson.toJsonTree(b.ids(k).map { entity(k, it) })) }
        b.int("publisher")?.let { o.add("publisher", entity("publishers", it)) }
        val total = seconds(b)
        o.addProperty("duration", total)
        o.addProperty("reviews_count", reviewsCount(b))
        o.addProperty("bought", user?.bought?.contains(id) == true)
        o.addProperty("is_hold", user?.hold?.contains(id) == true)
        o.addProperty("progress", (user?.progress?.get(id) ?: 0).toFloat())
        o.addProperty("size", chapters(b).sumOf { wavBytes(it.int("duration")!!).toLong() })
        reviews.firstOrNull { it.int("book_id") == id && it.int("user_id") == user?.id }?.let { o.add("my_review", it) }
        if (detail) {
            o.add("chapters", gson.toJsonTree(chapters(b).map { chapter(id, it) }))
            chapters(b).firstOrNull { it.bool("sample") }?.let { o.add("sample", chapter(id, it)) }
            b.getAsJsonArray("texts")?.map { it.asJsonObject }?.let { texts ->
                o.add("chaptersText", gson.toJsonTree(texts.mapIndexed { i, t -> obj("chapterTextId" to id * 100 + i, "index" to i, "title" to t.str("title")) }))
                o.add("book_texts", gson.toJsonTree(listOf(obj("type" to "txt", "url" to "${base}files/text/$id.txt"))))
            }
        }
        return o
    }

    private fun Call.books(): JsonObject {
        val own = if (listOf("bought", "hold", "archived").any { query[it] == "true" }) auth() else null
        val similar = query["similar"]?.let { find(it.toInt()) }
        val ids = query["ids"]?.split(",")?.map { it.toInt() }
        fun has(kind: String, key: String, b: JsonObject) = query[key]?.let { it.toInt() in b.ids(kind) } ?: true
        fun same(key: String, b: JsonObject) = query[key]?.let { it.toInt() == b.int(key) } ?: true
        fun progressMatches(b: JsonObject): Boolean {
            val listened = own!!.progress[b.int("id")] ?: 0
            return when (query["filter"]) {
                "1" -> listened == 0
                "2" -> listened in 1 until seconds(b)
                "3" -> listened in seconds(b)..Int.MAX_VALUE && listened > 0
                else -> true
            }
        }
        var found = books.filter { b ->
            val id = b.int("id")!!
            (query["type"]?.let { it == b.str("type") } ?: true) && (query["featured"] != "true" || b.bool("featured")) &&
                (query["fragment"] != "true" || b.bool("fragment")) && has("compilations", "compilation", b) && has("genres", "genre", b) &&
                has("authors", "author", b) && has("narrators", "narrator", b) && same("publisher", b) && same("series", b) &&
                (ids?.contains(id) ?: true) && (query["q"]?.let { b.str("title")!!.contains(it, true) } ?: true) &&
                (similar == null || id != similar.int("id") && b.ids("genres").any { it in similar.ids("genres") }) &&
                (query["bought"] != "true" || id in own!!.bought && id !in own.archived && progressMatches(b)) &&
                (query["hold"] != "true" || id in own!!.hold) && (query["archived"] != "true" || id in own!!.archived)
        }
        found = when (query["order"]) {
            "popular" -> found.sortedByDescending { reviewsCount(it) }
            "title" -> found.sortedBy { it.str("title") }
            "price" -> found.sortedBy { it.get("price").asDouble }
            else -> if (query["featured"] == "true") found.sortedBy { it.int("featured_priority") } else found.sortedByDescending { it.get("created_at").asLong }
        }
        val offset = query["offset"]?.toInt() ?: 0
        if (offset >= 0) found = found.drop(offset).take(query["limit"]?.toInt() ?: 21)
        return obj("books" to found.map { book(it) })
    }

    private fun Call.session(account: Account, token: String? = UUID.randomUUID().toString()): JsonObject {
        sessions[token] = account
        return obj("user" to obj("id" to account.id, "name" to account.name, "email" to account.email, "api_token" to token,
            "aws_email" to account.awsEmail, "aws_password" to account.awsPassword, "aws_sub" to account.awsSub, "facebook_name" to account.facebookName))
    }

    // A Facebook token as the stand-in SDK hands it out: only tokens a test added are known
    private fun Call.facebookName() = facebookTokens[str("fbToken")] ?: fail(0, "The Facebook token is invalid")

    private fun Call.passwordErrors(): Int =
        (if ((str("password") ?: "").length < 6) 4 else 0) or (if (str("password") != str("confirmPasword")) 8 else 0)

    private fun Call.newEmail(): String = str("email")?.trim()?.lowercase()
        ?.takeIf { e -> e.contains("@") && accounts.none { it.email == e && it != user } } ?: fail(1, "The e-mail is invalid or taken")

    private fun Call.validated(errors: Int) {
        if (errors != 0) fail(errors, listOf(1 to "e-mail", 4 to "password", 8 to "password confirmation", 16 to "name")
            .filter { errors and it.first != 0 }.joinToString(", ", "Invalid: ") { it.second })
    }

    private fun Call.shelf(s: Shelf) = obj("id" to s.id, "name" to s.name, "books" to s.books.map { book(find(it)) })
    private fun Call.ownShelf(id: Int?) = auth().shelves.firstOrNull { it.id == id } ?: throw Fail(404, "No such shelf")
    private fun Call.owned(id: Int) = id.also { find(it); if (it !in auth().bought) fail(0, "The book is not purchased") }

    private fun Call.review(): JsonObject {
        val rating = body.int("rating") ?: 0
        if (rating !in 1..5) fail(0, "The rating must be 1 to 5")
        return obj("text" to (str("text") ?: ""), "rating" to rating)
    }

    private fun Call.file(bookId: Int, sample: Boolean) {
        find(bookId)
        if (!sample && query["token"] !in links) throw Fail(403, "The link is not signed")
    }

    private fun route(method: String, path: String, action: Call.() -> Any?) = Triple(method, Regex(path), action)

    private val routes = listOf(
        route("POST", "auth/registrations") {
            val email = str("email")?.trim()?.lowercase() ?: ""
            validated(passwordErrors() or (if (str("name").isNullOrBlank()) 16 else 0) or
                (if (!email.contains("@") || accounts.any { it.email == email }) 1 else 0))
            session(Account(nextId++, str("name"), email, str("password")).also { accounts += it })
        },
        route("POST", "auth/session") {
            if (body.has("fbToken")) return@route facebookName().let { name ->
                session(accounts.firstOrNull { it.facebookName == name } ?: Account(nextId++, name, null, null).also { it.facebookName = name; accounts += it })
            }
            session(accounts.firstOrNull { it.email == str("email")?.trim()?.lowercase() && it.password == str("password") }
                ?: fail(4, "Wrong e-mail or password"))
        },
        route("POST", "auth/password/instruction") {
            resets[UUID.randomUUID().toString()] = accounts.firstOrNull { it.email == str("email")?.trim()?.lowercase() } ?: fail(1, "Unknown e-mail")
            null
        },
        route("POST", "auth/password/reset") {
            val account = resets[str("token")] ?: fail(0, "The reset token is invalid")
            validated(passwordErrors())
            account.password = str("password")
            resets.remove(str("token"))
            null
        },
        route("PUT", "auth/password") { auth(); validated(passwordErrors()); user!!.password = str("password"); null },
        route("PUT", "auth/aws-sub") { auth().awsSub = str("aws_sub")?.takeIf { it.isNotBlank() } ?: fail(0, "No aws_sub"); null },
        route("POST", "auth/email") {
            val email = auth().let { newEmail() }
            validated(passwordErrors())
            user!!.apply { this.email = email; password = str("password") }
            session(user, token)
        },
        route("POST", "auth/facebook") {
            val name = auth().let { facebookName() }
            if (accounts.any { it.facebookName == name && it != user }) fail(0, "The Facebook account is linked to another user")
            user!!.facebookName = name
            session(user, token)
        },
        route("GET", "auth/user") { session(auth(), token) },

        route("GET", "books") { books() },
        route("GET", "books/counters") {
            val owned = books.filter { it.int("id") in auth().bought && it.int("id") !in user!!.archived }
            val listened = owned.map { (user!!.progress[it.int("id")] ?: 0) to seconds(it) }
            obj("all" to owned.size, "not_started" to listened.count { it.first == 0 }, "in_progress" to listened.count { it.first in 1 until it.second },
                "finished" to listened.count { it.first > 0 && it.first >= it.second }, "downloaded" to 0)
        },
        route("GET", "books/(\\d+)") { obj("book" to book(find(id()), true)) },
        route("POST", "books/(\\d+)/free") {
            if (find(id()).get("price").asDouble > 0) fail(0, "The book is not free")
            auth().bought += id()
            null
        },
        route("PUT", "books/(\\d+)/progress") { user!!.progress[owned(id())] = body.int("progress") ?: fail(0, "No progress"); null },
        route("PUT", "books/(\\d+)/archive") {
            val id = owned(id())
            if (query["archive"] == "true") user!!.archived += id else user!!.archived -= id
        },
        route("PUT", "books/hold") {
            val ids = bookIds()
            if (query["hold"] == "true") auth().hold += ids else auth().hold -= ids.toSet()
            obj("books" to user!!.hold.map { book(find(it)) })
        },
        route("GET", "books/(\\d+)/reviews") {
            find(id())
            reviews.filter { it.int("book_id") == id() }.sortedByDescending { it.get("created_at").asLong }.drop(query["offset"]?.toInt() ?: 0).take(20)
        },
        route("POST", "reviews") {
            val bookId = find(body.int("book_id")).int("id")
            if (reviews.any { it.int("book_id") == bookId && it.int("user_id") == auth().id }) fail(0, "The book is reviewed already")
            review().apply {
                addProperty("id", nextId++); addProperty("book_id", bookId); addProperty("user_id", user!!.id)
                addProperty("created_at", System.currentTimeMillis())
            }.also { reviews += it }
        },
        route("GET", "reviews/(\\d+)") { reviews.firstOrNull { it.int("id") == id() } ?: throw Fail(404, "No such review") },
        route("PUT", "reviews/(\\d+)") {
            val own = reviews.firstOrNull { it.int("id") == id() && it.int("user_id") == auth().id } ?: throw Fail(404, "No such review")
            review().entrySet().forEach { own.add(it.key, it.value) }
            own
        },

        route("GET", "shelves") { obj("shelves" to auth().shelves.map { shelf(it) }) },
        route("POST", "shelves") {
            val name = str("name")?.trim()?.takeIf { n -> n.isNotEmpty() && auth().shelves.none { it.name.equals(n, true) } }
                ?: fail(0, "The shelf name is empty or taken")
            shelf(Shelf(nextId++, name).also { user!!.shelves += it })
        },
        route("GET", "shelves/(\\d+)") { shelf(ownShelf(id())) },
        route("DELETE", "shelves/(\\d+)") { auth().shelves.remove(ownShelf(id())) },
        route("POST", "shelves/books") {
            val shelf = ownShelf(body.int("shelf_id"))
            bookIds().forEach { if (it !in shelf.books) shelf.books += it }
            shelf(shelf)
        },
        route("DELETE", "shelves/books") { ownShelf(body.int("shelf_id")).also { it.books -= bookIds().toSet() }.let { shelf(it) } },

        route("POST", "purchases/verify") {
            val book = find(body.int("book_id"))
            if (str("purchase_token") in verifiedTokens) fail(32, "The purchase is counted already: consume it first")
            if (str("sku") !in listOf(book.str("purchase_id"), book.str("reward_purchase_id")) || !playTokens.remove(str("purchase_token")))
                fail(0, "The purchase is not verified")
            verifiedTokens += str("purchase_token")
            auth().bought += book.int("id")!!
            obj("book_id" to book.int("id"))
        },
        route("POST", "purchases/aws-access") { auth().awsAccess += owned(body.int("book_id") ?: 0); obj("book_id" to body.int("book_id")) },
        route("GET", "codes/([^/]+)") {
            val code = codes[groups[1]] ?: throw Fail(404, "No such code")
            obj("type" to code.type, "book_id" to code.bookId, "code" to code.code, "can_buy" to !code.used)
        },
        route("POST", "codes/([^/]+)/referral") {
            auth().referral = codes[groups[1]]?.takeIf { it.type == "REFERAL" }?.code ?: fail(0, "The referral code is invalid")
            null
        },
        route("POST", "codes/([^/]+)/buy") {
            val code = codes[groups[1]]?.takeIf { it.type != "REFERAL" && it.bookId != null && !it.used } ?: fail(0, "The promo code is invalid")
            auth().bought += code.bookId!!
            code.used = code.type == "GIFT"
            obj("book" to book(find(code.bookId), true))
        },
        route("GET", "gifts/([^/]+)") {
            auth()
            val code = gifts[groups[1]] ?: throw Fail(404, "No such order")
            obj("can_buy" to !code.used, "short_link" to "${base}gift/${code.code}")
        },

        route("GET", "genres") { list("genres") },
        route("GET", "publishers") { list("publishers").filter { p -> query["q"]?.let { p.str("name")!!.contains(it, true) } ?: true } },
        route("GET", "compilations") { list("compilations").sortedBy { it.int("priority") } },
        route("GET", "authors") { obj("authors" to list("authors").filter { it.str("name")!!.contains(query["q"] ?: "", true) }) },
        route("GET", "authors/(\\d+)") { obj("author" to entity("authors", id()), "series" to list("series").filter { it.int("author") == id() }) },
        route("GET", "authors/(\\d+)/series") { entity("authors", id()); list("series").filter { it.int("author") == id() }.drop(query["offset"]?.toInt() ?: 0) },
        route("GET", "narrators/(\\d+)") { obj("narrator" to entity("narrators", id())) },
        route("GET", "series/(\\d+)") { entity("series", id()) },

        route("GET", "devices") { auth().devices },
        route("DELETE", "devices/(\\d+)") { if (!auth().devices.removeIf { it.int("id") == id() }) throw Fail(404, "No such device"); null },
        route("POST", "devices") {
            val name = str("name")?.takeIf { it.isNotBlank() } ?: fail(0, "No device name")
            val device = auth().devices.firstOrNull { it.str("name") == name } ?: obj("id" to nextId++, "name" to name).also { user!!.devices += it }
            device.also { it.addProperty("token", str("token")) }
        },
        route("GET", "app/version") {
            obj("message" to if (query["version"]!!.toInt() < cat.int("min_version")!!) "A new version of the app is available" else "")
        },

        route("GET", "search") {
            val q = query["q"]?.trim()?.takeIf { it.isNotEmpty() } ?: fail(0, "No query")
            queries[q.lowercase()] = (queries[q.lowercase()] ?: 0) + 1
            fun named(kind: String) = list(kind).filter { it.str("name")!!.contains(q, true) }
            obj("books" to books.filter { it.str("title")!!.contains(q, true) }.map { book(it) }, "authors" to named("authors"),
                "narrators" to named("narrators"), "publishers" to named("publishers"))
        },
        route("GET", "search/popular") {
            queries.entries.sortedByDescending { it.value }.take(5).map { obj("query" to it.key, "count" to it.value) }
        },

        route("POST", "lambda/getLink") {
            val account = accounts.firstOrNull { it.awsSub != null && it.awsSub == str("sub") } ?: throw Fail(403, "Unknown AWS user")
            val url = str("url") ?: fail(0, "No url")
            val match = Regex("files/(audio|text)/(\\d+)(?:/(\\d+))?").find(url) ?: fail(0, "Not a content link")
            val bookId = match.groupValues[2].toInt()
            val sample = chapters(find(bookId)).any { it.int("id") == match.groupValues[3].toIntOrNull() && it.bool("sample") }
            val link = if (sample || bookId in account.awsAccess) obj("url" to "$url?token=${UUID.randomUUID().toString().also { links += it }}")
            else obj("error" to "No access to book $bookId")
            obj("body" to gson.toJson(link))
        },
        route("GET", "files/audio/(\\d+)/(\\d+)\\.wav") {
            val chapter = chapters(find(id())).firstOrNull { it.int("id") == id(2) } ?: throw Fail(404, "No such chapter")
            file(id(), chapter.bool("sample"))
            wav(chapter.int("duration")!!)
        },
        route("GET", "files/text/(\\d+)\\.txt") {
            file(id(), false)
            find(id()).getAsJsonArray("texts")?.joinToString("\n\n") { it.asJsonObject.let { t -> t.str("title") + "\n" + t.str("text") } }
                ?: throw Fail(404, "Not an e-book")
        }
    )

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        val query = ex.requestURI.rawQuery?.split("&")?.filter { it.contains("=") }
            ?.associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") } ?: emptyMap()
        var status = 200
        var type = "application/json; charset=utf-8"
        val out = try {
            val route = routes.firstOrNull { it.first == ex.requestMethod && it.second.matches(path) } ?: throw Fail(404, "Not found")
            val text = ex.requestBody.reader().readText()
            val body = if (text.isBlank()) JsonObject() else JsonParser().parse(text).asJsonObject
            when (val result = route.third(Call(ex, route.second.matchEntire(path)!!.groupValues, query, body))) {
                is ByteArray -> result.also { type = "audio/wav" }
                is String -> result.toByteArray().also { type = "text/plain; charset=utf-8" }
                is Unit, is Boolean, null -> "{}".toByteArray()
                else -> gson.toJson(result).toByteArray()
            }
        } catch (e: Exception) {
            val fail = e as? Fail ?: Fail(400, "Bad request: ${e.message}")
            status = fail.status
            gson.toJson(obj("message" to fail.message, "code" to fail.code)).toByteArray()
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, out.size.toLong())
        ex.responseBody.use { it.write(out) }
    }
}
