/*
 * Shows one consentable from the core's cache, found by the id in its intent. HeaderAdapter
 * supplies three header adapters: the description, a vendor header whose switch sets the
 * consentable's status in the core, and a legitimate-interest header whose reject button feeds its
 * own adapter. A button opens the vendor list for the same id.
 */
package com.fenmelio.appconsent.ui.ui.consentable.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.ui.R
import com.fenmelio.appconsent.ui.di.UIInjector
import com.fenmelio.appconsent.ui.listener.SwitchViewListener
import com.fenmelio.appconsent.ui.ui.collectOnMain
import com.fenmelio.appconsent.ui.ui.localized
import com.fenmelio.appconsent.ui.ui.vendor.list.VendorListActivity
import com.fenmelio.appconsent.ui.view.RejectButtonView

/**
 * One consentable: its description, its switch, the legitimate-interest header and its vendors.
 */
class ConsentableDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appconsent_activity_consentable_detail)
        val core = UIInjector.provideAppConsentCore()
        // A missing extra reads as 0, and an id not in the cache closes the screen before any view
        // is filled.
        val id = intent.getIntExtra(EXTRA_ID, 0)
        val consentable = core.getConsentablesInCache().firstOrNull { it.id == id } ?: return finish()
        // The name map is localized to the device language.
        title = consentable.name.localized()
        val header = HeaderAdapter(consentable)
        val description = findViewById<RecyclerView>(R.id.appconsent_detail_description)
        description.adapter = header.DescriptionHeaderAdapter()
        findViewById<RecyclerView>(R.id.appconsent_detail_vendor_header).adapter =
            header.VendorHeaderAdapter(object : SwitchViewListener {
                // The description list only lends its context for a failure toast.
                override fun onSwitchChanged(status: ConsentStatus) = core.setConsentableStatus(id, status).collectOnMain(description)
            })
        val legitimateInterest = findViewById<RecyclerView>(R.id.appconsent_detail_lit_header)
        legitimateInterest.adapter = header.VendorLITHeaderAdapter(object : RejectButtonView.RejectButtonListener {
            // rejected true gives DISALLOWED and false gives ALLOWED; the status goes to the
            // header adapter, not to the core.
            override fun onReject(rejected: Boolean) {
                (legitimateInterest.adapter as HeaderAdapter.VendorLITHeaderAdapter)
                    .submitStatus(if (rejected) ConsentStatus.DISALLOWED else ConsentStatus.ALLOWED)
            }
        })
        with(findViewById<Button>(R.id.appconsent_detail_vendors)) {
            text = header.theme.buttonRefineByPartner
            // The vendor list gets the same consentable id.
            setOnClickListener { startActivity(VendorListActivity.getStartIntent(context, id)) }
        }
    }

    companion object {
        private const val EXTRA_ID = "id"

        fun getStartIntent(context: Context, id: Int): Intent =
            Intent(context, ConsentableDetailActivity::class.java).putExtra(EXTRA_ID, id)
    }
}
