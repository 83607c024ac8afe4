/*
 * Shows a progress view while LoadViewModel fetches the theme, then applies the fetched theme for
 * the device's locale and hands over to IntroductionActivity. The observer on the view model's
 * theme drives the whole screen. Success moves on and closes this screen, Error swaps the progress
 * for a message, and Loading leaves the screen as it is.
 */
package com.fenmelio.appconsent.ui.ui.load

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.fenmelio.appconsent.ui.R
import com.fenmelio.appconsent.ui.di.UIInjector
import com.fenmelio.appconsent.ui.model.Response
import com.fenmelio.appconsent.ui.ui.introduction.IntroductionActivity
import java.util.Locale

/**
 * Loads the notice and its theme, then opens the introduction; shows the error when the consent
 * server cannot be reached.
 */
class LoadActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appconsent_activity_load)
        // ViewModelProvider keeps the same LoadViewModel across a configuration change. LiveData
        // hands the latest response to the new observer, so a rotation shows the same result
        // again.
        val viewModel = ViewModelProvider(this, UIInjector.provideViewModelFactory()).get(LoadViewModel::class.java)
        viewModel.theme.observe(this) { response ->
            when (response) {
                is Response.Success -> {
                    UIInjector.provideAppConsentTheme().apply(response.data, Locale.getDefault())
                    startActivity(Intent(this, IntroductionActivity::class.java))
                    // finish takes this screen off the back stack, so back from the introduction
                    // does not return here.
                    finish()
                }
                is Response.Error -> {
                    findViewById<View>(R.id.appconsent_load_progress).visibility = View.GONE
                    findViewById<TextView>(R.id.appconsent_load_error).text =
                        getString(R.string.appconsent_load_error, response.error.message)
                }
                is Response.Loading -> Unit
            }
        }
    }

    companion object {
        private const val EXTRA_FORCE = "force"

        /** Startable from any context, the Application's too. */
        fun getStartIntent(context: Context, force: Boolean): Intent = Intent(context, LoadActivity::class.java)
            .putExtra(EXTRA_FORCE, force)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
