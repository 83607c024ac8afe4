/*
 * Shows one WebView built in code as the whole content view. The title and the page come from the
 * intent extras, and the page loads once in onCreate.
 */
package fr.solnera.android.plf.application.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Affiche la page de l'extra URL, avec l'extra TITLE pour titre.
 */
public class WebViewActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("TITLE"));
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
