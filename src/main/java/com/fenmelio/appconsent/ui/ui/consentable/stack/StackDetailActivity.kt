/*
 * Shows one stack from the cached consent: a header whose switch sets the whole stack, then a row
 * with a switch for each consentable. After a change succeeds, show runs again and rebuilds both
 * adapters and the title from the cache.
 */
package com.fenmelio.appconsent.ui.ui.consentable.stack

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenmelio.appconsent.ui.R
import com.fenmelio.appconsent.ui.di.UIInjector
import com.fenmelio.appconsent.ui.ui.RowAdapter
import com.fenmelio.appconsent.ui.ui.collectOnMain
import com.fenmelio.appconsent.ui.ui.localized

/**
 * One stack: its header with a switch for the whole stack, then its consentables.
 */
class StackDetailActivity : AppCompatActivity() {
    private val core by lazy { UIInjector.provideAppConsentCore() }
    /**
     * Lazy, because the intent is only available once the activity is attached, not at
     * construction.
     */
    private val id by lazy { intent.getIntExtra(EXTRA_ID, 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appconsent_activity_stack_detail)
        show()
    }

    // Shown again after each change, so the header and the rows agree.
    private fun show() {
        // A stack not found in the cache closes the screen; a missing extra reads as id 0.
        val stack = core.getConsentInCache()?.stacks?.firstOrNull { it.id == id } ?: return finish()
        title = stack.name.localized()
        val list = findViewById<RecyclerView>(R.id.appconsent_stack_list)
        // On failure the toast shows and show is not called, so the screen keeps its last state.
        val header = StackHeaderAdapter { status -> core.setStackStatus(id, status).collectOnMain(list) { show() } }
        header.setStack(stack)
        findViewById<RecyclerView>(R.id.appconsent_stack_header).adapter = header
        list.adapter = RowAdapter(stack.consentables, { it.name.localized() }, { it.status },
            { consentable, status -> core.setConsentableStatus(consentable.id, status).collectOnMain(list) { show() } })
    }

    companion object {
        private const val EXTRA_ID = "id"

        fun getStartIntent(context: Context, id: Int): Intent =
            Intent(context, StackDetailActivity::class.java).putExtra(EXTRA_ID, id)
    }
}
