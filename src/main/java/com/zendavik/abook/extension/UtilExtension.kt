/*
 * Top-level helpers for DBFlow upserts, Parcel byte conversion, dp/px sizing, network and bar-size
 * lookups, AES-CTR file transforms, file-size text, exception classification and spoken time text.
 * The functions share no state and can be called in any order. The time formatter relies on the
 * private convertToInt, and the cause-chain check relies on isConnectionException. Parcel helpers
 * come in pairs: bytes made by a toByteArray overload are read back by the matching toParcelObject
 * or toParcelList.
 */
package com.zendavik.abook.extension

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.util.TypedValue
import com.zendavik.abook.R
import com.zendavik.abook.view.utils.TextUtils
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLOperator
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLException

/**
 * Reified TModel is needed to get the class for the adapter. If the row exists, only the given
 * columns are updated, limited to the entity's primary-key conditions. Otherwise the same columns
 * are inserted with OR IGNORE, so a conflicting insert does nothing instead of failing.
 */
inline fun <reified TModel> insertOrUpdate(entity: TModel, vararg targetColumns: SQLOperator) {
    val modelAdapter = FlowManager.getModelAdapter<TModel>(TModel::class.java)
    if (modelAdapter.exists(entity)) {
        SQLite
                .update(TModel::class.java)
                .set(*targetColumns)
                .where(*modelAdapter.getPrimaryConditionClause(entity).conditions.toTypedArray())
                .execute()
    } else {
        SQLite
                .insert(TModel::class.java)
                .columnValues(*targetColumns)
                .orIgnore()
                .execute()
    }
}

/**
 * Handler() with no argument binds to the calling thread's Looper, so this must be called from a
 * thread that has one. The default delay is 100 ms.
 */
fun postDelayed(runnable: Runnable, delay: Long = 100) {
    Handler().postDelayed(runnable, delay)
}

/**
 * Drops a zero fraction, so 2.0f gives "2" and 2.5f gives "2.5".
 */
fun Float.toShortString(): String = if (this % 1 > 0) toString() else toInt().toString()

/**
 * Logs in chunks of at most 1000 characters by recursing on the rest: a 2500-character string logs
 * 1000, 1000, then 500.
 */
fun longLog(tag: String, str: String) {
    if (str.length > 1000) {
        Log.d(tag, str.substring(0, 1000))
        longLog(tag, str.substring(1000))
    } else
        Log.d(tag, str)
}

fun Parcelable.toByteArray(): ByteArray {
    val parcel = Parcel.obtain()
    // Flags are 0. marshall copies the bytes out, so the parcel can be recycled before returning.
    writeToParcel(parcel, 0)
    val result = parcel.marshall()
    parcel.recycle()
    return result
}

fun List<Parcelable>.toByteArray(): ByteArray {
    val parcel = Parcel.obtain()
    // writeTypedList stores the element count before the elements; toParcelList reads this layout.
    parcel.writeTypedList(this)
    val result = parcel.marshall()
    parcel.recycle()
    return result
}

fun <T : Parcelable> ByteArray.toParcelObject(creator: Parcelable.Creator<T>): T? {
    // Empty input gives null, and any failure while reading also gives null.
    if (this.isEmpty()) return null
    return try {
        val parcel = Parcel.obtain()
        parcel.unmarshall(this, 0, this.size)
        // unmarshall leaves the read position at the end, so it must be reset before the creator
        // reads.
        parcel.setDataPosition(0)
        val result = creator.createFromParcel(parcel)
        parcel.recycle()
        result
    } catch (e: Exception) {
        null
    }
}

fun <T : Parcelable> ByteArray.toParcelList(creator: Parcelable.Creator<T>): List<T>? {
    if (this.isEmpty()) return null
    return try {
        val parcel = Parcel.obtain()
        parcel.unmarshall(this, 0, this.size)
        parcel.setDataPosition(0)
        // Expects the count-prefixed layout written by List<Parcelable>.toByteArray.
        val result = parcel.createTypedArrayList(creator)
        parcel.recycle()
        result
    } catch (e: Exception) {
        null
    }
}

fun Int.getDp(): Int {
    // Pixels to dp at system density, truncated: at density 2.0, 31 becomes 15.
    return (this / Resources.getSystem().displayMetrics.density).toInt()
}

fun Int.getPx(): Int {
    // Dp to pixels at system density: at density 2.0, 15 becomes 30.
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}

fun Context.toPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()

fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager: ConnectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Returns false when there is no active network.
    return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo?.isConnected == true
}

fun Context.getStatusBarHeight(): Int {
    var result = 0
    val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the framework has no such dimen, so the result stays 0.
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun Context.getActionBarHeight(): Int {
    val tv = TypedValue()
    // Returns 0 when the theme does not define actionBarSize.
    return if (this.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
        TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics) else 0
}

/**
 * CTR mode with no padding keeps the output the same length as the input. Passing
 * Cipher.DECRYPT_MODE with the same key reverses the transform.
 */
fun encryptFile(key: ByteArray, inFile: File, outFile: File, mode: Int = Cipher.ENCRYPT_MODE) {
    try {
        val skeySpec = SecretKeySpec(key, "AES")
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        cipher.init(mode, skeySpec, IvParameterSpec(ByteArray(16)))

        FileInputStream(inFile).use { inputStream ->
            CipherOutputStream(FileOutputStream(outFile), cipher).use {
                val buffer = ByteArray(2048)
                var read = inputStream.read(buffer)
                // read returns -1 at end of stream, which ends the loop.
                while (read > 0) {
                    it.write(buffer, 0, read)
                    read = inputStream.read(buffer)
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Removes any partial output before rethrowing, so callers never see a half-written file.
        outFile.delete()
        throw e
    }
}

fun File.getFolderSize(): Long {
    var size: Long = 0
    // Directories sum their contents recursively; a plain file returns its own length.
    if (isDirectory) {
        for (file in listFiles()) {
            size += file.getFolderSize()
        }
    } else {
        size = length()
    }
    return size
}

fun readableFileSize(size: Long): String {
    if (size <= 0) return "0"
    val units = arrayOf("b", "Kb", "Mb", "Gb", "Tb")
    // Picks the power of 1024 below the size: 1536 gives log1024 ≈ 1.06, so 1, which prints "1.5
    // Kb".
    val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
    return DecimalFormat("#,##0.#")
            .format(size.toDouble() / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
}

private fun isConnectionException(throwable: Throwable?): Boolean {
    return throwable is UnknownHostException ||
            throwable is SocketTimeoutException ||
            throwable is SSLException ||
            throwable is ConnectException
}

// Walks the cause chain looking for a network-related exception.
fun Throwable.isInternetConnectionException(): Boolean {
    var result = isConnectionException(this)
    if (!result) {
        var throwable = this.cause
        var lastThrowable = this
        // Stops when a cause refers to itself, or when the chain runs out (the elvis on a null
        // cause returns false).
        while (lastThrowable != throwable) {
            result = isConnectionException(throwable)
            if (result) {
                return true
            }
            lastThrowable = throwable ?: return result
            throwable = throwable.cause
        }
    }
    return result
}

/**
 * Only an HttpException with status 401 counts; any other throwable gives false.
 */
fun Throwable.isUnauthorizedException(): Boolean = (this as? HttpException)?.code() == 401
fun Throwable.isBadRequestException(): Boolean = (this as? HttpException)?.code() == 400

/**
 * Adds values as Long; an empty iterable gives 0.
 */
inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

// First 15 characters of the hash of the reversed input with a fixed suffix.
fun awsP(s: String): String {
    return TextUtils.hash(s.reversed() + "abuk").take(15)
}

fun Context.getTimeDescriptionFromTimeTxt(time: String):String{
    // Expects "m:s" or "h:m:s". The last part is seconds, the one before is minutes, and hours are
    // added only when there are three parts. For example "01:05:09" gives 1 hour, 5 minutes and 9
    // seconds, each in its plural form.
    if (!time.contains(":")) return ""
    val split = time.split(":")
    var timeDescription = resources
        .getQuantityString(R.plurals.seconds_plurals, split.last().convertToInt(), split.last().convertToInt())

    timeDescription = "${resources.getQuantityString(R.plurals.minutes_plurals,
        split[split.size-2].convertToInt(), split[split.size-2].convertToInt())} $timeDescription"

    if (split.size==3) timeDescription = "${resources.getQuantityString(R.plurals.hours_plurals,
        split.first().convertToInt(), split.first().convertToInt())} $timeDescription"
    return timeDescription
}

// Parses a time component, stripping leading zeros; returns 0 on failure.
private fun String.convertToInt() = try {
    if (!isNullOrEmpty() && this != "00" && this != "0"){
        var str = this
        if(str.length > 1){
            if(str.first() == '0'){
                // An all-zero string such as "000" is emptied by this loop, so first() throws and
                // the catch returns 0.
                while(str.first() == '0'){
                    str = str.drop(1)
                }
            }
        }
        str.toIntOrNull() ?: 0
    }else{
        0
    }
} catch (e: Exception) {
    0
}

fun <T1: Any, T2: Any, R: Any> safeLet(p1: T1?, p2: T2?, block: (T1, T2)->R?): R? {
    // Runs block only when both values are non-null; otherwise returns null.
    return if (p1 != null && p2 != null) block(p1, p2) else null
}
