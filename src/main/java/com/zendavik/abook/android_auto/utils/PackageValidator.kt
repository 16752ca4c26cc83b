/*
 * Decides which calling apps are accepted: the constructor reads allowed
 * package-to-certificate-hash pairs from an XML resource. isKnownCaller accepts this app's own uid
 * or package, or the system uid. Any other package is accepted only if its single signing
 * certificate hashes to a key listed for it.
 */
package com.zendavik.abook.android_auto.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import androidx.annotation.XmlRes
import org.xmlpull.v1.XmlPullParser
import java.security.MessageDigest

// Which apps may browse the player service: this app, the system, and the callers listed in the XML
// (<signature package><key>SHA-256 of the signing certificate</key></signature>)
class PackageValidator(context: Context, @XmlRes xmlResId: Int) {
    private val packageManager = context.packageManager
    private val ownPackage = context.packageName
    /**
     * Package name to the normalized hex keys listed for it; one package may have several keys.
     */
    private val allowed = mutableMapOf<String, MutableSet<String>>()

    init {
        val parser = context.resources.getXml(xmlResId)
        var packageName = ""
        // Each key belongs to the package of the nearest signature tag above it. Keys are stripped
        // of spaces and colons and lowercased, so they can match the hex from sha256.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "signature" -> packageName = parser.getAttributeValue(null, "package")
                "key" -> allowed.getOrPut(packageName) { mutableSetOf() } += parser.nextText().replace(Regex("[\\s:]"), "").lowercase()
            }
        }
    }

    fun isKnownCaller(callingPackage: String, callingUid: Int): Boolean {
        if (callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID || callingPackage == ownPackage) return true
        val signature = signature(callingPackage) ?: return false
        return allowed[callingPackage]?.contains(signature) == true
    }

    @SuppressLint("PackageManagerGetSignatures")
    @Suppress("DEPRECATION")
    private fun signature(packageName: String): String? = try {
        // Null, and so rejection, for an unknown package or one signed by more than one
        // certificate.
        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures?.singleOrNull()?.let { sha256(it.toByteArray()) }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
