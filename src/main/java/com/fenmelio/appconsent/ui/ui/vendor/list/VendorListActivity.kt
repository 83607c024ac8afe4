/*
 * Shows the vendors of the consentable whose id arrives as an extra, each row with its vendor's
 * status. Every switch change is sent to the core for that vendor. VendorListViewModel supplies
 * the consentable; a failure only shows a toast and leaves the list as it was.
 */
package com.fenmelio.appconsent.ui.ui.vendor.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fenmelio.appconsent.ui.R
import com.fenmelio.appconsent.ui.di.UIInjector
import com.fenmelio.appconsent.ui.model.Response
import com.fenmelio.appconsent.ui.ui.RowAdapter
import com.fenmelio.appconsent.ui.ui.collectOnMain

/**
 * The vendors of one consentable, each with a switch.
 */
class VendorListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appconsent_activity_vendor_list)
        val core = UIInjector.provideAppConsentCore()
        val viewModel = ViewModelProvider(this, UIInjector.provideViewModelFactory()).get(VendorListViewModel::class.java)
        val list = findViewById<RecyclerView>(R.id.appconsent_vendor_list)
        // A start intent without the extra reads id 0. Each Success builds a new adapter from the
        // delivered vendors, replacing the previous one.
        viewModel.getConsentable(intent.getIntExtra(EXTRA_ID, 0)).observe(this) { response ->
            when (response) {
                is Response.Success -> list.adapter = RowAdapter(response.data.vendors, { it.name }, { it.status },
                    { vendor, status -> core.setVendorStatus(vendor.id, status).collectOnMain(list) })
                is Response.Error -> Toast.makeText(this, response.error.message, Toast.LENGTH_LONG).show()
                is Response.Loading -> Unit
            }
        }
    }

    companion object {
        private const val EXTRA_ID = "id"

        fun getStartIntent(context: Context, id: Int): Intent =
            Intent(context, VendorListActivity::class.java).putExtra(EXTRA_ID, id)
    }
}
