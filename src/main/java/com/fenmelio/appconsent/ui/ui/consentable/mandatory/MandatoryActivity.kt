/*
 * Lists the consentables of one type, special purposes by default, with their name and description
 * and no switch. The type travels in the intent as its enum name, and two header adapters from
 * MandatoryAdapter sit above the list.
 */
package com.fenmelio.appconsent.ui.ui.consentable.mandatory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenmelio.appconsent.core.model.ConsentableType
import com.fenmelio.appconsent.ui.R
import com.fenmelio.appconsent.ui.di.UIInjector
import com.fenmelio.appconsent.ui.ui.RowAdapter
import com.fenmelio.appconsent.ui.ui.localized

/**
 * The special purposes, or the features: what the user is told of but cannot refuse.
 */
class MandatoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appconsent_activity_mandatory)
        // A missing extra falls back to SPECIAL_PURPOSE, while a name not in the enum makes
        // valueOf throw IllegalArgumentException.
        val type = ConsentableType.valueOf(intent.getStringExtra(EXTRA_TYPE) ?: ConsentableType.SPECIAL_PURPOSE.name)
        val adapter = MandatoryAdapter(type)
        findViewById<RecyclerView>(R.id.appconsent_mandatory_header).adapter = adapter.DescriptionHeaderAdapter()
        findViewById<RecyclerView>(R.id.appconsent_mandatory_consentable_header).adapter = adapter.ConsentableMandatoryHeaderAdapter()
        val consentables = UIInjector.provideAppConsentCore().getConsentablesInCache().filter { it.type == type }
        // The status function always returns null, so RowAdapter hides every switch; each row
        // reads the name, a newline, then the description.
        findViewById<RecyclerView>(R.id.appconsent_mandatory_list).adapter =
            RowAdapter(consentables, { it.name.localized() + "\n" + it.description.localized() }, { null })
    }

    companion object {
        private const val EXTRA_TYPE = "type"

        fun getStartIntent(context: Context, type: ConsentableType): Intent =
            Intent(context, MandatoryActivity::class.java).putExtra(EXTRA_TYPE, type.name)
    }
}
