/*
 * Declares the HTTP endpoints as Retrofit interfaces grouped by resource. Each method maps to one
 * request, with paths relative to the base URL the Retrofit instance is built with. Calls return
 * RxJava types: Single for a parsed reply body, Completable where only success or failure matters,
 * and Observable for the two purchase calls. Nothing is sent until the returned stream is
 * subscribed.
 */
package com.zendavik.abook.data

import com.zendavik.abook.data.model.Counters
import com.zendavik.abook.data.model.app.Name
import com.zendavik.abook.data.model.app.Progress
import com.zendavik.abook.data.model.app.SearchRequest
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.data.model.app.VerifyPurchase
import com.zendavik.abook.data.model.auth.AswSub
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.data.model.body.BookId
import com.zendavik.abook.data.model.body.BookIds
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import com.zendavik.abook.data.model.Series as SeriesModel
import com.zendavik.abook.data.model.auth.Review as ReviewModel

// The app's REST API (Retrofit services); authenticated calls carry the saved user's session token (ApiModule)
interface Api {

    /**
     * Account calls; most send an AuthBody, and those that return a user wrap it in AuthResponse.
     */
    interface Auth {
        @POST("auth/registrations") fun registrations(@Body authBody: AuthBody): Single<AuthResponse>
        @POST("auth/session") fun getSession(@Body authBody: AuthBody): Single<AuthResponse>
        @POST("auth/password/reset") fun resetPassword(@Body authBody: AuthBody): Completable
        @PUT("auth/password") fun changePassword(@Body authBody: AuthBody): Completable
        @PUT("auth/aws-sub") fun putAwsSub(@Body sub: AswSub): Completable
        @POST("auth/email") fun connectEmail(@Body authBody: AuthBody): Single<AuthResponse>
        @POST("auth/facebook") fun connectFacebook(@Body authBody: AuthBody): Single<AuthResponse>
        @POST("auth/password/instruction") fun sendInstruction(@Body authBody: AuthBody): Completable
        @GET("auth/user") fun getUser(): Single<AuthResponse>
    }

    /**
     * Books and shelves share this interface. Ids go in as String in some paths and as Int in
     * others; Retrofit formats either into the path.
     */
    interface Book {
        /**
         * The caller picks the Cache-Control header per call, and each map entry becomes one query
         * parameter.
         */
        @GET("books") fun getBooks(@Header("Cache-Control") cacheControl: String, @QueryMap params: Map<String, String>): Single<BooksListResponse>
        @GET("books/{id}") fun getBookById(@Path("id") id: String): Single<BookResponse>
        @POST("books/{id}/free") fun getFree(@Path("id") id: Int): Completable
        @PUT("books/{id}/progress") fun updateProgress(@Path("id") bookId: String, @Body progress: Progress): Completable
        @PUT("books/{id}/archive") fun setArchived(@Path("id") id: Int, @Query("archive") archive: Boolean): Completable
        /**
         * Sends the ids in the body and the hold flag as a query parameter, and gets back a list
         * of books.
         */
        @PUT("books/hold") fun setHold(@Body ids: BookIds, @Query("hold") hold: Boolean): Single<BooksListResponse>
        @GET("books/counters") fun getCounters(): Single<Counters>
        @GET("shelves") fun getShelves(): Single<ShelvesListResponse>
        @POST("shelves") fun createShelf(@Body name: Name): Single<Shelf>
        @GET("shelves/{id}") fun getShelfBooks(@Path("id") id: String): Single<Shelf>
        @DELETE("shelves/{id}") fun deleteShelf(@Path("id") id: String): Completable
        @POST("shelves/books") fun addShelvesBooks(@Body ids: BookIds): Single<Shelf>
        @HTTP(method = "DELETE", path = "shelves/books", hasBody = true) fun removeShelvesBooks(@Body ids: BookIds): Single<Shelf>
    }

    interface Review {
        @GET("reviews/{id}") fun getReview(@Path("id") id: String): Single<ReviewModel>
        /**
         * offset is sent as a query parameter; the reply is a plain JSON array of reviews.
         */
        @GET("books/{id}/reviews") fun getReviews(@Path("id") bookId: Int, @Query("offset") offset: Int): Single<List<ReviewModel>>
        @POST("reviews") fun addReview(@Body review: ReviewModel): Single<ReviewModel>
        @PUT("reviews/{id}") fun updateReview(@Path("id") id: Int, @Body review: ReviewModel): Single<ReviewModel>
    }

    interface Purchase {
        @POST("purchases/verify") fun verifyPurchase(@Body purchase: VerifyPurchase): Observable<BookId>
        @POST("purchases/aws-access") fun setAwsAccess(@Body bookId: BookId): Observable<BookId>
        /**
         * The Path name and the parameter name differ; Retrofit goes by the annotation, so hash
         * fills {code}.
         */
        @GET("codes/{code}") fun checkDynamicLinkCode(@Path("code") hash: String): Single<PromotionCodeValidation>
        @POST("codes/{code}/referral") fun connectReferral(@Path("code") code: String): Completable
        @POST("codes/{code}/buy") fun autoBuy(@Path("code") code: String): Single<BookResponse>
        @GET("gifts/{id}") fun getGiftLink(@Path("id") orderId: String): Single<GiftLinkResponse>
    }

    interface Genre {
        /**
         * Fully qualified model types here because the enclosing interface shares the model's
         * simple name.
         */
        @GET("genres") fun getGenres(): Single<List<com.zendavik.abook.data.model.Genre>>
    }

    interface Publisher {
        /**
         * Retrofit leaves out a query parameter whose value is null, so a null query sends no q.
         */
        @GET("publishers") fun getPublishers(@Query("q") query: String?): Single<List<com.zendavik.abook.data.model.Publisher>>
    }

    interface Compilation {
        @GET("compilations") fun getCompilations(): Single<List<com.zendavik.abook.data.model.Compilation>>
    }

    interface Author {
        @GET("authors/{id}") fun getAuthor(@Path("id") id: Int): Single<AuthorResponse>
        @GET("authors") fun searchAuthors(@Query("q") query: String): Single<AuthorsListResponse>
    }

    interface Narrator {
        @GET("narrators/{id}") fun getNarrator(@Path("id") id: Int): Single<NarratorResponse>
    }

    interface Series {
        @GET("series/{id}") fun getSeries(@Path("id") id: Int): Single<SeriesModel>
        @GET("authors/{id}/series") fun getAuthorSeries(@Path("id") authorId: Int, @Query("offset") offset: Int): Single<List<SeriesModel>>
    }

    interface Device {
        @GET("devices") fun getDevices(): Single<List<com.zendavik.abook.data.model.Device>>
        @POST("devices") fun saveDevice(@Body device: com.zendavik.abook.data.model.Device): Single<com.zendavik.abook.data.model.Device>
        @DELETE("devices/{id}") fun deleteDevice(@Path("id") id: Int): Completable
        /**
         * The version check sits with the device calls; the app version goes as an Int query
         * parameter.
         */
        @GET("app/version") fun checkVersion(@Query("version") version: Int): Single<VersionResponse>
    }

    interface Search {
        /**
         * Books, authors, narrators and publishers come back together in one SearchResponse.
         */
        @GET("search") fun search(@Query("q") query: String): Single<SearchResponse>
        @GET("search/popular") fun getPopularSearchQuery(): Single<List<SearchRequest>>
    }
}
