package com.zendavik.abook.data.repository.purchase

import com.zendavik.abook.data.repository.purchase.storage.PurchaseStorage

// Server-side purchases: verified Play purchases, content access, promo, referral and gift codes
interface PurchaseRepository : PurchaseStorage.Remote
