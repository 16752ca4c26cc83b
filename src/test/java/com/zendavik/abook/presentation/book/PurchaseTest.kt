/*
 * Robolectric tests that press the buy button of a book page and check the result in three places:
 * the page (the presenter flag plus the hidden button), the shared BillingClient.testPurchases
 * list and the server's purchase records. Each test seeds the server and that list before the buy
 * flow runs. The @After hook empties the list so no purchase carries into the next test.
 */
package com.zendavik.abook.presentation.book

import com.zendavik.abook.AppTestBase
import com.zendavik.abook.message
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.rxBillings.UndefinedBookIdException
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.isPurchased
import com.zendavik.abook.presentation.auth.WelcomeActivity
import com.zendavik.abook.presentation.book.detail.BookActivity
import com.zendavik.abook.presentation.player.PlayerActivity
import com.zendavik.abook.utils.UserUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Buying a book from its page through Play Billing (the stand-in) and the stub server
@RunWith(RobolectricTestRunner::class)
class PurchaseTest : AppTestBase() {

    /**
     * Builds a store Purchase from raw JSON with purchaseState 0. The extra text is pasted just
     * before the closing brace, so it must begin with a comma: `, "price": "79,99 ₴"` yields `...
     * "purchaseState": 0, "price": "79,99 ₴"}`.
     */
    private fun purchase(sku: String, token: String, extra: String = "") =
        Purchase("""{"productId": "$sku", "purchaseToken": "$token", "purchaseState": 0$extra}""", "signature")

    private fun page(id: Int) = start<BookActivity>("book" to Book(id = id))

    private fun BookActivity.buy() {
        findViewById<View>(R.id.buyButton).performClick()
        idle()
    }

    /**
     * Counts as bought only when the presenter's book says so and the buy button is gone, so a
     * flag set without the screen updating still fails.
     */
    private val BookActivity.purchased get() = presenter.book.isPurchased() && !findViewById<View>(R.id.buyButton).isShown

    @After
    fun clearPurchases() = BillingClient.testPurchases.clear()

    @Test
    fun unpaidTheRewardedThenThePaidPurchaseLeaveTheBookNotBought() {
        register()
        val page = page(4)
        page.buy()
        // Only the prefix of the first message is checked; the dialog offering the paid purchase
        // is taken as the last AlertDialog still showing.
        assertTrue(message()!!.startsWith("На даний момент перегляд реклами недоступний"))
        val offer = ShadowDialog.getShownDialogs().last { it is AlertDialog && it.isShowing } as AlertDialog
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // No testPurchases entry exists for book_4, so the store flow ends with the unavailable
        // message naming that product id.
        assertEquals("Покупка book_4 зараз недоступна", message())
        assertFalse(page.purchased)
    }

    @Test
    fun aPurchaseIsVerifiedMarkedConsumedAndTheBookOpensWhole() {
        register()
        // The server knows token-1 and the store list holds the same token, so verification
        // passes; the list being empty afterwards shows the purchase was consumed.
        server.addPlayPurchase("token-1")
        BillingClient.testPurchases += purchase("book_1", "token-1")
        val page = page(1)
        page.buy()
        assertTrue(page.purchased && Injector.appComponent.bookPrefs().ifPurchased(1))
        assertTrue(BillingClient.testPurchases.isEmpty())
        assertEquals(app.getString(R.string.play_book), page.text(R.id.playButton))
        page.findViewById<View>(R.id.playButton).performClick()
        val player = page.next()
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        // The default of true makes a missing excerpt extra fail the check, so the player must be
        // asked for the whole book.
        assertFalse(player.getBooleanExtra("excerpt", true))

        // A second account opening the same book sees it unbought, so the purchased state belongs
        // to the user.
        UserUtils.logOut(app)
        register("next@example.com")
        val next = page(1)
        assertFalse(next.presenter.book.isPurchased())
        assertTrue(next.findViewById<View>(R.id.buyButton).isShown)
    }

    @Test
    fun anOwnedPurchaseIsVerifiedAgainAndErrorThirtyTwoConsumesAndRetries() {
        register()
        val bought = purchase("book_2", "token-2")
        BillingClient.testPurchases += bought
        val page = page(2)
        page.buy()
        // Without a server record for token-2 the owned purchase is rejected and stays in the
        // list.
        assertEquals("The purchase is not verified", message())
        assertFalse(page.purchased)

        server.addPlayPurchase("token-2")
        page.buy()
        assertTrue(page.purchased)
        assertTrue(BillingClient.testPurchases.isEmpty())

        // The consumed purchase is put back and presenter.buy() is called directly, because the
        // button is hidden once the book is bought.
        BillingClient.testPurchases += bought
        page.presenter.buy()
        idle()
        assertTrue(BillingClient.testPurchases.isEmpty())
        assertEquals("Покупка book_2 зараз недоступна", message())
    }

    @Test
    fun pricesComeFromTheStoresSkuDetails() {
        // The price travels in the purchase JSON, and the buy button's text is built from it.
        BillingClient.testPurchases += purchase("book_3", "token-3", """, "price": "79,99 ₴"""")
        assertEquals("Купити за 79,99 ₴", page(3).text(R.id.buyButton))
    }

    @Test
    fun aFreeBookIsTakenWithoutAStorePurchase() {
        register()
        val page = page(7)
        assertEquals(app.getString(R.string.take_free), page.text(R.id.buyButton))
        page.buy()
        assertTrue(page.purchased)
        assertEquals(app.getString(R.string.read_book), page.text(R.id.playButton))
    }

    @Test
    fun aGuestIsSentToLogInAndAnUnknownBookIsNotBought() {
        val page = page(1)
        page.buy()
        assertEquals(WelcomeActivity::class.java.name, shadowOf(page).nextStartedActivityForResult.intent.component!!.className)
        // Id -1 makes buyBook's stream fail with UndefinedBookIdException, checked through
        // RxJava's test observer.
        Injector.appComponent.rxBillings().buyBook(page, "book_1", -1, {}).test().assertError(UndefinedBookIdException::class.java)
    }
}
