/*
 * Shows an online help page in a WebView built in code, with load progress in the title bar and,
 * on newer devices, an ad banner above it. Both views go into one LinearLayout from the ajuda
 * layout. The ad view is shared by onCreate, onBackPressed and onDestroy, and stays null when the
 * ad is skipped. The back key walks the page history and closes the screen once the page is back
 * at the start URL.
 */
package br.com.galdavio.android.antifurtow.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import br.com.galdavio.android.antifurtow.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AjudaOnlineActivity extends Activity implements View.OnClickListener {

	private WebView webview;
	/**
	 * onBackPressed compares the current page with this start URL to decide whether to close the
	 * screen.
	 */
	private String urlInicial = "";
	private AdView adView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajuda);

		// Turns on the window progress bar, which the onProgressChanged callback below fills in.
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

		webview = new WebView(this);

		webview.getSettings().setJavaScriptEnabled(true);
		urlInicial = "http://www.app-help.example/ajuda/Android/lite/pt/index.html";

		webview.loadUrl(urlInicial);

		// Both branches load the URL into this same view and return true, so links stay inside
		// this WebView.
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.equals(urlInicial)) {
					view.loadUrl(urlInicial);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});

		final Activity activity = this;

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				activity.setTitle("Loading...");
				// WebView reports progress from 0 to 100, while the window progress bar runs to
				// 10000. For example, 37 becomes 3700.
				activity.setProgress(progress * 100);
				if (progress == 100)
					activity.setTitle(R.string.app_name);
			}
		});

		final LinearLayout layout = findViewById(R.id.ajuda_linearLayout);

		WebViewDatabase db = WebViewDatabase.getInstance(this);
		// When the WebView database is null or the device runs FROYO or older, no ad is created
		// and the page view is added alone.
		if (db == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			// Nada!!
		}else{
			
		// ########## AD MOB
		MobileAds.initialize(this, getString(R.string.id_aplicativo_admob));
		// Create the adView.
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.id_admob_antifurtodroid_web));
		adView.setAdSize(AdSize.BANNER);
		if (adView != null) {
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();

			int xml_height = 50;
			// Scale the banner height to the screen width.
			int height_size = (int) (xml_height * (width / 300.0));
			adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					height_size));
			// The banner is added before the WebView, so it sits above the page in the layout.
			layout.addView(adView);
			AdRequest.Builder adRequest = new AdRequest.Builder();
			adView.loadAd(adRequest.build());
		}
		}
		// ########## FIM AD MOB
		layout.addView(webview);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_ajuda, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu's back item goes through the same back handling as the hardware key.
		if (item.getItemId() == R.id.ajuda_voltar) {
			super.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (webview != null) {
			try {
				// On the start page, the ad is released and the screen closes. If getUrl returns
				// null, the exception is caught and the screen also closes.
				if (urlInicial.equalsIgnoreCase(webview.getUrl().toString())) {
					if (adView != null) {
						adView.destroy();
					}
					finish();
				}
			} catch (Exception e) {

				finish();

			}
			// On any other page, the view steps one page back in its history when it can.
			if (webview != null && webview.canGoBack() && webview.isShown()) {
				webview.goBack();
			}

		} else {
			finish();
		}
	}

	/**
	 * Releases the banner when the screen goes away; adView is null when the ad was skipped.
	 */
	protected void onDestroy() {

		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
