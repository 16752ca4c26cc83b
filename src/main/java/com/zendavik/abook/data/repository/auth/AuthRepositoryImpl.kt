/*
 * Implements AuthRepository by forwarding each call, with its argument unchanged, to remote. Each
 * call returns that Single or Completable with applySchedulers applied, adding no caching, mapping
 * or error handling.
 */
package com.zendavik.abook.data.repository.auth

import com.zendavik.abook.data.AuthResponse
import com.zendavik.abook.data.model.auth.AswSub
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.data.repository.auth.storage.AuthStorage
import com.zendavik.abook.extension.applySchedulers
import io.reactivex.Completable
import io.reactivex.Single

class AuthRepositoryImpl(
    val remote: AuthStorage.Remote
) : AuthRepository {

    override fun registrations(authBody: AuthBody): Single<AuthResponse> {
        // The class keeps no state besides remote, so every method is a pure pass-through and the
        // order of calls doesn't matter.
        return remote.registrations(authBody)
            .applySchedulers()
    }

    override fun getSession(authBody: AuthBody): Single<AuthResponse> {
        return remote.getSession(authBody)
            .applySchedulers()
    }

    override fun resetPassword(authBody: AuthBody): Completable {
        return remote.resetPassword(authBody)
            .applySchedulers()
    }

    override fun changePassword(authBody: AuthBody): Completable {
        return remote.changePassword(authBody)
            .applySchedulers()
    }

    override fun putAwsSub(sub: AswSub): Completable {
        return remote.putAwsSub(sub)
            .applySchedulers()
    }
}
