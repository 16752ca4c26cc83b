/*
 * Implements AuthStorage.Remote by delegation to api, whose Api.Auth methods supply the matching
 * signatures.
 */
package com.zendavik.abook.data.repository.auth.storage

import com.zendavik.abook.data.Api

class AuthRemoteStorage(
    val api: Api.Auth
) : AuthStorage.Remote, Api.Auth by api
