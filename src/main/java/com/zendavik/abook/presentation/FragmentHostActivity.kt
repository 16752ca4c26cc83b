/*
 * Hosts a single fragment whose class name and arguments arrive in the launching intent, built
 * with the companion's intent(). The toolbar's up arrow acts as back, the hosted fragment can keep
 * back from closing the screen, and activity results are forwarded to it.
 */
package com.zendavik.abook.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zendavik.abook.R
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.mvp.BaseFragment

class FragmentHostActivity : BaseActivity() {

    /**
     * Looked up on every use, so after recreation it returns the fragment the manager restored.
     */
    private val fragment get() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only on first creation; after recreation the manager restores the fragment, and
        // instantiating again would discard its saved state.
        if (savedInstanceState == null) {
            // The intent must carry the FRAGMENT extra (as intent() sets it); without it the !!
            // throws here.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, intent.getStringExtra(FRAGMENT)!!)
            fragment.arguments = intent.getBundleExtra(ARGS)
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // A BaseFragment returning false keeps the back press; true, a fragment that isn't a
        // BaseFragment, or no fragment at all (null) lets the activity handle back normally.
        if ((fragment as? BaseFragment)?.onBackPressed() != false) super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of activities started through this activity reach the hosted fragment this way.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val FRAGMENT = "fragment"
        private const val ARGS = "args"

        fun intent(context: Context, fragmentClass: Class<out Fragment>, args: Bundle?): Intent =
            Intent(context, FragmentHostActivity::class.java).putExtra(FRAGMENT, fragmentClass.name).putExtra(ARGS, args)
    }
}
