/*
 * Shows the first notice screen with texts from the theme and three buttons. Accept and refuse go
 * through IntroductionViewModel, whose two LiveData results both end in onSaved; configure hands
 * over to NoticeActivity.
 */
package com.fenmelio.appconsent.ui.ui.introduction

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.fenmelio.appconsent.ui.R
import com.fenmelio.appconsent.ui.di.UIInjector
import com.fenmelio.appconsent.ui.model.Response
import com.fenmelio.appconsent.ui.ui.notice.NoticeActivity

/**
 * The notice's first screen: accept all, refuse all, or configure.
 */
class IntroductionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appconsent_activity_introduction)
        val theme = UIInjector.provideAppConsentTheme()
        // The factory builds the view model through its AppConsentCore constructor, and
        // ViewModelProvider keeps it across configuration changes.
        val viewModel = ViewModelProvider(this, UIInjector.provideViewModelFactory()).get(IntroductionViewModel::class.java)
        title = theme.noticeActionBarTitle
        findViewById<TextView>(R.id.appconsent_intro_title).text = theme.introductionTitleText
        // Null parts are dropped and the rest are separated by a blank line, e.g. text and
        // conclusion with no details give two paragraphs.
        findViewById<TextView>(R.id.appconsent_intro_text).text =
            listOfNotNull(theme.introductionText, theme.introductionDetailsText, theme.introductionConclusionText).joinToString("\n\n")
        with(findViewById<Button>(R.id.appconsent_intro_accept)) {
            text = theme.buttonAcceptAllText
            setOnClickListener { viewModel.acceptAll() }
        }
        with(findViewById<Button>(R.id.appconsent_intro_refuse)) {
            text = theme.buttonDenyAllText
            setOnClickListener { viewModel.refuseAll() }
        }
        with(findViewById<Button>(R.id.appconsent_intro_configure)) {
            text = theme.buttonConfigureText
            setOnClickListener {
                startActivity(NoticeActivity.getStartIntent(this@IntroductionActivity))
                // Finishing keeps Back from returning to this screen once the notice opens.
                finish()
            }
        }
        viewModel.acceptAll.observe(this, ::onSaved)
        viewModel.refuseAll.observe(this, ::onSaved)
    }

    /**
     * Success closes the screen, an error keeps it open with a toast, and Loading changes nothing.
     */
    private fun onSaved(response: Response<Boolean>) {
        when (response) {
            is Response.Success -> finish()
            is Response.Error -> Toast.makeText(this, response.error.message, Toast.LENGTH_LONG).show()
            is Response.Loading -> Unit
        }
    }
}
