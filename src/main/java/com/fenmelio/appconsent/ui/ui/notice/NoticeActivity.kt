/*
 * Builds the consent screen from the core's cached consent. It has a list of stacks, a list of
 * purposes and special features whose switches write each change to the core, and buttons that
 * open the special purposes and features on MandatoryActivity. Every text comes from the app
 * consent theme. Save asks the core to store the consents and closes the screen only when that
 * succeeds; a failure leaves it open with a toast.
 */
package com.fenmelio.appconsent.ui.ui.notice

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenmelio.appconsent.core.model.ConsentableType
import com.fenmelio.appconsent.ui.R
import com.fenmelio.appconsent.ui.di.UIInjector
import com.fenmelio.appconsent.ui.ui.RowAdapter
import com.fenmelio.appconsent.ui.ui.collectOnMain
import com.fenmelio.appconsent.ui.ui.consentable.detail.ConsentableDetailActivity
import com.fenmelio.appconsent.ui.ui.consentable.mandatory.MandatoryActivity
import com.fenmelio.appconsent.ui.ui.consentable.stack.StackDetailActivity
import com.fenmelio.appconsent.ui.ui.localized

/**
 * The notice's list: stacks, then purposes and special features, each with a switch; the
 * mandatory ones on their own screens; save.
 */
class NoticeActivity : AppCompatActivity() {
    /**
     * The core is fetched on first access, which happens in onCreate through mandatoryButton.
     */
    private val core by lazy { UIInjector.provideAppConsentCore() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appconsent_activity_notice)
        val theme = UIInjector.provideAppConsentTheme()
        title = theme.noticeActionBarTitle
        findViewById<TextView>(R.id.appconsent_notice_label).text = theme.noticeLabelDataCollectionText
        mandatoryButton(R.id.appconsent_notice_mandatory_purposes, theme.buttonSeeMandatoryPurpose, ConsentableType.SPECIAL_PURPOSE)
        mandatoryButton(R.id.appconsent_notice_mandatory_features, theme.buttonSeeMandatoryFeature, ConsentableType.FEATURE)
        with(findViewById<Button>(R.id.appconsent_notice_save)) {
            text = theme.buttonSave
            setOnClickListener {
                core.saveConsents({ finish() }, { Toast.makeText(context, it.message, Toast.LENGTH_LONG).show() })
            }
        }
    }

    private fun mandatoryButton(id: Int, text: String?, type: ConsentableType) = with(findViewById<Button>(id)) {
        this.text = text
        // Visibility is decided once, from the cache as it stands in onCreate. A theme with no
        // label for the button, or no cached consentable of that type, hides it.
        visibility = if (text == null || core.getConsentablesInCache().none { it.type == type }) View.GONE else View.VISIBLE
        setOnClickListener { startActivity(MandatoryActivity.getStartIntent(context, type)) }
    }

    // The lists are built again on return from a detail screen, where statuses may have changed.
    override fun onResume() {
        super.onResume()
        // Without a cached consent the lists keep whatever adapters they already had, none on the
        // first resume.
        val consent = core.getConsentInCache() ?: return
        val stacks = findViewById<RecyclerView>(R.id.appconsent_notice_stacks)
        stacks.adapter = RowAdapter(consent.stacks, { it.name.localized() }, { null },
            onClick = { startActivity(StackDetailActivity.getStartIntent(this, it.id)) })
        val list = findViewById<RecyclerView>(R.id.appconsent_notice_list)
        // Only purposes and special features get switches here; special purposes and features are
        // reached through the mandatory buttons.
        val choices = consent.consentables.filter { it.type == ConsentableType.PURPOSE || it.type == ConsentableType.SPECIAL_FEATURE }
        list.adapter = RowAdapter(choices, { it.name.localized() }, { it.status },
            { consentable, status -> core.setConsentableStatus(consentable.id, status).collectOnMain(list) },
            { startActivity(ConsentableDetailActivity.getStartIntent(this, it.id)) })
    }

    companion object {
        fun getStartIntent(activity: AppCompatActivity) = Intent(activity, NoticeActivity::class.java)
    }
}
