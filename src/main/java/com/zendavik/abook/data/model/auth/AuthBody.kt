/*
 * Groups optional name, email, password, confirmation and token strings into one value; AswSub
 * wraps a single aws_sub string.
 */
package com.zendavik.abook.data.model.auth

data class AuthBody(
        val name: String? = null,
        val email: String? = null,
        val password: String? = null,
        val confirmPasword: String? = null,
        val fbToken: String? = null,
        val token: String? = null
)

data class AswSub(val aws_sub: String)
