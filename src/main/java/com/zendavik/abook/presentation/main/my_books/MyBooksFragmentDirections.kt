/*
 * Builds NavDirections for the three destinations the my books screen can navigate to. Only the
 * collection action carries an argument. The private constructor leaves the companion factories as
 * the only entry point.
 */
package com.zendavik.abook.presentation.main.my_books

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zendavik.abook.R

class MyBooksFragmentDirections private constructor() {
    private data class ActionMyBooksFragmentToBaseCollectionFragment(val type: Int) :
        NavDirections {
        override fun getActionId():Int = R.id.action_myBooksFragment_to_baseCollectionFragment
        override fun getArguments(): Bundle {
            val result = Bundle()
            // The destination reads its argument from the Bundle under this key, so the key string
            // must match the argument name there.
            result.putInt("type", this.type)
            return result
        }
    }
    companion object {
        fun actionMyBooksFragmentToArchiveFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_myBooksFragment_to_archiveFragment)
        fun actionMyBooksFragmentToBaseCollectionFragment(type: Int):
                NavDirections = ActionMyBooksFragmentToBaseCollectionFragment(type)

        fun actionMyBooksFragmentToShelfFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_myBooksFragment_to_shelfFragment)
    }
}
