/*
 * Fixed-message exceptions for no logged-in user, no AWS session, no stored AWS credentials and
 * too little free space, plus an AWS data-source exception that carries a caller-given message.
 */
package com.zendavik.abook.data.exception

class AbukNotAuthorizedException : Exception("No user is logged in")

class AmazonNotAuthorizedException : Exception("No AWS session")

class AmazonDataNotExistException : Exception("No AWS credentials are stored")

class AmazonDataSourceException(message: String) : Exception(message)

class LowMemoryException : Exception("Not enough free space")
