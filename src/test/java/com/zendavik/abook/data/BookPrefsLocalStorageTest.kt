/*
 * Tests BookPrefsLocalStorage's per-book record on a fresh DBFlow database. Play position, sample
 * position, speed and the archive flag are written and read back through getBookPrefs. The
 * listened and downloaded flags are shown to take effect only once the book is marked purchased.
 */
package com.zendavik.abook.data

import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsLocalStorage
import com.raizlabs.android.dbflow.config.FlowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BookPrefsLocalStorageTest {
    private val prefs = BookPrefsLocalStorage()

    @Before
    fun setUp() = FlowManager.init(RuntimeEnvironment.getApplication())

    @Test
    fun playStateIsSavedAndReadBack() {
        prefs.setPurchased(7, true)
        prefs.savePlayState(7, 3, 42000)
        // With sample = true only the sample position changes. Chapter 3 and position 42000 from
        // the call above still hold afterwards, next to sample position 900.
        prefs.savePlayState(7, 0, 900, sample = true)
        prefs.savePlaySpeed(7, 1.5f)
        prefs.setArchived(7, true)

        val state = prefs.getBookPrefs(7)
        assertEquals(3, state.current_chapter_id)
        assertEquals(42000L, state.current_chapter_position)
        assertEquals(900L, state.current_sample_position)
        assertEquals(1.5f, state.current_speed)
        // Saving a play state also sets listening to true.
        assertEquals(true, state.listening)
        assertTrue(prefs.ifArchived(7))
        prefs.removeAllArchived()
        assertFalse(prefs.ifArchived(7))
    }

    @Test
    fun listenedAndDownloadedNeedAPurchase() {
        prefs.setListened(8)
        prefs.setDownloaded(8, true)
        // Without a purchase both setters leave their flags false.
        assertEquals(false, prefs.getBookPrefs(8).listened)
        assertEquals(false, prefs.getBookPrefs(8).downloaded)

        prefs.setPurchased(8, true)
        prefs.setListened(8)
        prefs.setDownloaded(8, true)
        assertEquals(true, prefs.getBookPrefs(8).listened)
        prefs.removeAllDownloaded()
        // removeAllDownloaded clears the flag on purchased books too.
        assertEquals(false, prefs.getBookPrefs(8).downloaded)

        // Starting the book again takes it out of the listened ones
        prefs.savePlayState(8, 1, 0, start = true)
        assertEquals(false, prefs.getBookPrefs(8).listened)
    }
}
