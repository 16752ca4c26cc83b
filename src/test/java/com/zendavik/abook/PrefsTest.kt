/*
 * Checks that Prefs keeps settings across separate instances. Each prefs() call builds a new Prefs
 * on the Robolectric application, so a value that a later instance reads back must have been
 * written to shared storage and not just held in the object. The test reads the defaults first,
 * then writes through two other instances, and reads everything back from a fourth.
 */
package com.zendavik.abook

import com.zendavik.abook.data.model.User
import com.zendavik.abook.presentation.reader.ReaderAlignment
import com.zendavik.abook.presentation.reader.ReaderFont
import com.zendavik.abook.presentation.reader.ReaderFontSize
import com.zendavik.abook.presentation.reader.utils.ReaderDirection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    private fun prefs() = Prefs(RuntimeEnvironment.getApplication())

    @Test
    fun preferencesKeepTheirValues() {
        // Read before any setter runs in this test, so these are the values Prefs gives when
        // nothing has been stored.
        val defaults = prefs()
        assertTrue(defaults.isWifiOnly())
        assertEquals(1, defaults.getCurrentTheme())
        assertEquals(ReaderFont.NEW_YORK, defaults.getReaderFont())
        assertEquals(ReaderDirection.HORIZONTAL, defaults.getReaderDirection())

        // Each setter here returns a receiver that accepts the next setter, which is what lets the
        // calls chain on one line.
        prefs().setWifiOnly(false).setLogin(true).setLoginLater(true).setCurrentPlayBook(12)
        prefs().apply {
            saveCurrentTheme(2)
            setReaderTheme(3)
            setReaderFont(ReaderFont.MONO)
            setReaderFontSize(ReaderFontSize.XL)
            setReaderAlignment(ReaderAlignment.ALIGNMENT_BY_WIDTH)
            setReaderDirection(ReaderDirection.VERTICAL)
            saveReferralCode("REF1")
            savePromoCode("PROMO2")
            saveBuyFilter(4)
            setUser(User(id = 5, email = "a@b.c"))
        }

        // This is a fresh instance, so every assertion below depends on the writes above having
        // reached storage.
        val read = prefs()
        assertFalse(read.isWifiOnly())
        assertTrue(read.isLogin() && read.isLoginLater())
        assertEquals(12, read.getCurrentPlayBook())
        assertEquals(2, read.getCurrentTheme())
        assertEquals(3, read.getReaderTheme())
        assertEquals(ReaderFont.MONO, read.getReaderFont())
        assertEquals(ReaderFontSize.XL, read.getReaderFontSize())
        assertEquals(ReaderAlignment.ALIGNMENT_BY_WIDTH, read.getReaderAlignment())
        // The direction is read through isReaderVerticalScroll, so the VERTICAL written above has
        // to come back as true.
        assertTrue(read.isReaderVerticalScroll())
        assertEquals("REF1", read.getReferralCode())
        assertEquals("PROMO2", read.getPromoCode())
        assertEquals(4, read.getBuyFilter())
        assertEquals("a@b.c", read.getUser()!!.email)
        // removeUser returns the Prefs it cleared, so the same chain can show that getUser now
        // gives null.
        assertNull(read.removeUser().getUser())
    }
}
