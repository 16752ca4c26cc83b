/*
 * Declares the auth operations as Rx types: registration and session requests emit one
 * AuthResponse, while password reset, password change and putAwsSub only signal completion or
 * error.
 */
package com.zendavik.abook.data.repository.auth

import com.zendavik.abook.data.AuthResponse
import com.zendavik.abook.data.model.auth.AswSub
import com.zendavik.abook.data.model.auth.AuthBody
import io.reactivex.Completable
import io.reactivex.Single

interface AuthRepository {
    fun registrations(authBody: AuthBody): Single<AuthResponse>
    fun getSession(authBody: AuthBody): Single<AuthResponse>
    fun resetPassword(authBody: AuthBody): Completable
    fun changePassword(authBody: AuthBody): Completable
    fun putAwsSub(sub: AswSub): Completable
}
