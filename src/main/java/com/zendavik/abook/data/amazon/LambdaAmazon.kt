/*
 * AWS Lambda proxy interface; @LambdaFunction invokes the function named after the method,
 * getLink.
 */
package com.zendavik.abook.data.amazon

import com.zendavik.abook.data.amazon.model.GetLink
import com.zendavik.abook.data.amazon.model.LambdaReply
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction

interface LambdaAmazon {
    @LambdaFunction
    fun getLink(body: GetLink): LambdaReply
}
