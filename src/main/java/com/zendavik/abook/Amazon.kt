/*
 * Signs a user in to, or up for, a Cognito user pool and uses the resulting ID token to call a
 * Lambda function that returns a book link. getLink reads the stored user and invokes the Lambda
 * through the proxy built by getLinkLambda. On authorization errors it starts a fresh session from
 * the stored AWS email and password, fetching them from the auth API first if they are missing,
 * and saves the new token and sub before trying again. On data-source or Lambda errors with a book
 * id, it requests AWS access through the purchase repository and tries again. session and signUp
 * turn the Cognito callbacks into RxJava Singles over the one shared CognitoUserPool.
 */
package com.zendavik.abook

import android.content.Context
import com.zendavik.abook.data.LinkLambdaBody
import com.zendavik.abook.data.amazon.LambdaAmazon
import com.zendavik.abook.data.amazon.model.GetLink
import com.zendavik.abook.data.exception.AbukNotAuthorizedException
import com.zendavik.abook.data.exception.AmazonDataNotExistException
import com.zendavik.abook.data.exception.AmazonDataSourceException
import com.zendavik.abook.data.exception.AmazonNotAuthorizedException
import com.zendavik.abook.data.model.body.BookId
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.awsP
import com.zendavik.abook.utils.UserUtils
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException
import com.amazonaws.services.cognitoidentityprovider.AmazonCognitoIdentityProviderClient
import com.amazonaws.services.cognitoidentityprovider.model.GetUserRequest
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import com.google.gson.Gson
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import timber.log.Timber
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope means the injected instance, and with it its user pool, is shared within its
 * component.
 */
@Singleton
class Amazon @Inject constructor(val context: Context) {

    companion object {
        /**
         * The user pool, the identity provider client, the Lambda invoker and the login key in
         * getLinkLambda all use this region.
         */
        val USER_POOL_REGION: Regions = Regions.EU_CENTRAL_1
    }

    /**
     * Created once per instance; both session and signUp go through this pool.
     */
    private val cogPool = CognitoUserPool(context, "YOUR_USER_POOL_ID", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", USER_POOL_REGION)

    // On auth errors re-creates the AWS session from stored credentials; on data errors requests access to the book
    fun getLink(url: String, book_id: Int?): LinkLambdaBody =
            Single.fromCallable {
                // The whole chain runs on the caller's thread through blockingGet, so getLink
                // either returns the parsed body or throws the last error. Missing settings or a
                // missing decrypted user throw AbukNotAuthorizedException, which the retry handler
                // passes on, so the call fails.
                val savedSettings = Injector.appComponent.savedSettingsRepository().savedSettings ?: throw AbukNotAuthorizedException()
                val user = savedSettings.decryptedUser ?: throw AbukNotAuthorizedException()
                // A missing awsToken or aws_sub throws AmazonNotAuthorizedException. The retry
                // handler treats it like a Cognito rejection and builds a new session. The Lambda
                // response body is parsed with Gson.
                getLinkLambda(user.awsToken ?: throw AmazonNotAuthorizedException())
                        .getLink(GetLink(url, user.aws_sub ?: throw AmazonNotAuthorizedException()))
                        .let { Gson().fromJson(it.body, LinkLambdaBody::class.java) }
            }
                    .doOnSuccess {
                        // A reply that carries an error field becomes AmazonDataSourceException,
                        // so it reaches the access-request branch below instead of returning to
                        // the caller.
                        if (it.error != null) throw AmazonDataSourceException(it.error!!)
                    }
                    .retryWhen {
                        // Each error is mapped here. When the returned Flowable emits a value, the
                        // chain is resubscribed from fromCallable. When it emits an error, the
                        // call ends with that error.
                        it.flatMap { e: Throwable ->
                            when (e) {
                                is NotAuthorizedException, is AmazonNotAuthorizedException -> {
                                    // The user is read again here because an earlier pass of the
                                    // inner retry may have just saved new credentials.
                                    Single.fromCallable {
                                        val savedSettings = Injector.appComponent.savedSettingsRepository().savedSettings ?: throw AbukNotAuthorizedException()
                                        savedSettings.decryptedUser ?: throw AbukNotAuthorizedException()
                                    }
                                            .flatMapPublisher {
                                                // Missing stored credentials throw
                                                // AmazonDataNotExistException, which the inner
                                                // retryWhen answers by downloading them.
                                                val email = it.aws_email ?: throw AmazonDataNotExistException()
                                                val password = it.aws_password ?: throw AmazonDataNotExistException()
                                                // The new session's token and sub are written into
                                                // this user and saved. The resubscribed getLink then
                                                // reads them from settings.
                                                session(email, awsP(password))
                                                        .flatMapPublisher { session ->
                                                            it.awsToken = session.token
                                                            it.aws_sub = session.userSub
                                                            UserUtils.setUserToDb(it)
                                                            // Emitting Unit is the signal that makes the outer
                                                            // retryWhen run getLink again.
                                                            Flowable.just(Unit)
                                                        }
                                            }
                                            .retryWhen { er ->
                                                er.flatMap { ex ->
                                                    when (ex) {
                                                        is AmazonDataNotExistException -> Injector.appComponent.authApi().getUser()
                                                                .doOnSuccess {
                                                                    // If the server has no credentials either, this
                                                                    // error leaves both retry handlers and getLink
                                                                    // throws. Otherwise the success resubscribes the
                                                                    // inner fromCallable.
                                                                    if (it.user.aws_email == null || it.user.aws_password == null) throw AmazonDataNotExistException()
                                                                    val prefs = Prefs(Injector.appComponent.context())
                                                                    // The server's email, password, email and
                                                                    // facebook_name are copied into the stored user and
                                                                    // saved, so the next read finds aws_email and
                                                                    // aws_password.
                                                                    val s = Injector.appComponent.savedSettingsRepository().savedSettings?.decryptedUser!!
                                                                    s.aws_email = it.user.aws_email
                                                                    s.aws_password = it.user.aws_password
                                                                    s.email = it.user.email
                                                                    s.facebook_name = it.user.facebook_name
                                                                    UserUtils.setUserToDb(s)
                                                                }
                                                                .toFlowable()
                                                        else -> Flowable.error(ex)
                                                    }
                                                }
                                            }
                                }
                                is AmazonDataSourceException, is LambdaFunctionException -> {
                                    // Without a book id there is nothing to request access for, so
                                    // the error ends the call. Otherwise a successful setAwsAccess
                                    // triggers another getLink attempt.
                                    if (book_id == null) Flowable.error(e)
                                    else Injector.appComponent.purchaseRepository().setAwsAccess(BookId(book_id)).toFlowable(BackpressureStrategy.MISSING)
                                }
                                else -> Flowable.error(e)
                            }
                        }
                    }
                    .blockingGet()


    /**
     * A new Lambda proxy is built on each call. The caching credentials provider gets the
     * user-pool ID token as a login, keyed by the pool's provider name. Invocations are then
     * signed with the credentials it obtains for the identity pool.
     */
    private fun getLinkLambda(authToken: String): LambdaAmazon {
        val credentialsProvider = CognitoCachingCredentialsProvider(context, "YOUR_IDENTITY_POOL_ID", Regions.EU_CENTRAL_1)
        val logins = mutableMapOf(
                "cognito-idp.${USER_POOL_REGION.getName()}.amazonaws.com/YOUR_USER_POOL_ID" to authToken
        )
        credentialsProvider.setLogins(logins)

        val lambdaInvokerFactory = LambdaInvokerFactory.builder()
                .context(context)
                .region(USER_POOL_REGION)
                .credentialsProvider(credentialsProvider)
                .build()

        return lambdaInvokerFactory.build(LambdaAmazon::class.java)
    }

    /**
     * email is the lower-cased user name given to session, userSub is the "sub" attribute, and
     * token is the ID token JWT.
     */
    data class AmazonSession(val email: String, val userSub: String, val token: String)

    /**
     * If Cognito reports that the user does not exist, either directly or as the cause, this signs
     * the user up. A successful sign-up resubscribes session with the same credentials. Names are
     * lower-cased in both calls, so "Ann" signs in as "ann".
     */
    fun sessionRx(user: String, password: String): Single<AmazonSession> =
            session(user.toLowerCase(), password)
                    .retryWhen {
                        it.flatMap { error ->
                            when {
                                error is UserNotFoundException
                                        || error.cause is UserNotFoundException -> signUp(user.toLowerCase(), password).toFlowable()
                                else -> Flowable.error(error)
                            }
                        }
                    }

    /**
     * The session starts only after sign-up succeeds; a sign-up failure ends the Single without
     * trying to sign in.
     */
    fun signUpRx(user: String, password: String): Single<AmazonSession> =
            signUp(user.toLowerCase(), password).flatMap { session(user.toLowerCase(), password) }

    private fun session(user: String, password: String): Single<AmazonSession> = Single.create {
        // Skips all Cognito work when the subscriber is already disposed.
        if (it.isDisposed) return@create

        val cognitoUser = cogPool.getUser(user)
        Timber.e("session() -> signout")
        // Clearing any cached session makes getSession authenticate with the given password
        // instead of reusing stored tokens.
        cognitoUser.signOut()
        cognitoUser.getSession(object : AuthenticationHandler {
            override fun onSuccess(userSession: CognitoUserSession, newDevice: CognitoDevice?) {
                // The validity flag, token expiry times and current time are captured only for the
                // error message if the lookup below fails.
                val isValid = userSession.isValid
                val accessTokenExp = userSession.accessToken.expiration.time
                val idTokenExp = userSession.idToken.expiration.time
                val date = Date().time
                try {
                    // Looks up the user's attributes with the access token, using a client with
                    // anonymous credentials because GetUser is authorized by that token.
                    val getUserRequest = GetUserRequest()
                    getUserRequest.accessToken = userSession.accessToken.jwtToken
                    val identityProvider = AmazonCognitoIdentityProviderClient(AnonymousAWSCredentials(), ClientConfiguration())
                    identityProvider.setRegion(Region.getRegion(USER_POOL_REGION))
                    val userResult = identityProvider.getUser(getUserRequest)
                    // The session carries the ID token, not the access token, because the ID token
                    // is what getLinkLambda puts into the logins map.
                    val sub = userResult.userAttributes.map { it }.find { it.name == "sub" }?.value
                    if (!it.isDisposed) it.onSuccess(AmazonSession(user, sub!!, userSession.idToken!!.jwtToken))
                } catch (e: Exception) {
                    // The original exception is kept as the cause, and sessionRx checks the cause
                    // as well as the error itself.
                    if (!it.isDisposed) it.onError(Exception("amazon onError test isValid:$isValid accessTokenExp $accessTokenExp idTokenExp $idTokenExp date $date", e))
                }
            }

            // Cognito calls this when it needs credentials. It supplies the user and password
            // captured by session, with no validation data, and resumes the sign-in.
            override fun getAuthenticationDetails(authenticationContinuation: AuthenticationContinuation, s: String?) {
                val authenticationDetails = AuthenticationDetails(user, password, null)
                authenticationContinuation.setAuthenticationDetails(authenticationDetails)
                authenticationContinuation.continueTask()
            }

            override fun getMFACode(multiFactorAuthenticationContinuation: MultiFactorAuthenticationContinuation?) {
            }

            override fun authenticationChallenge(continuation: ChallengeContinuation?) {
            }

            // Failures such as UserNotFoundException reach sessionRx's retry unchanged.
            override fun onFailure(exception: Exception) {
                Timber.e("onFailure() -> ", exception)
                if (!it.isDisposed) it.onError(exception)
            }
        })
    }

    /**
     * The email serves as both the user name and the "email" attribute, with no validation data.
     * Callers use the emitted CognitoUser only as a signal to continue.
     */
    private fun signUp(email: String, password: String): Single<CognitoUser> =
            Single.create {
                if (it.isDisposed) return@create

                cogPool.signUp(email, password, CognitoUserAttributes().apply { attributes.put("email", email) }, null, object : SignUpHandler {
                    override fun onSuccess(user: CognitoUser, signUpConfirmationState: Boolean, cognitoUserCodeDeliveryDetails: CognitoUserCodeDeliveryDetails?) {
                        // Success is emitted whatever the confirmation state is.
                        if (!it.isDisposed) it.onSuccess(user)
                    }

                    override fun onFailure(exception: Exception) {
                        if (!it.isDisposed) it.onError(exception)
                    }
                })
            }
}
