/*
 * Shows one info article. The Info either arrives parcelled in the launching intent or, when only
 * an article id is given, is fetched with InfoArticleRequest. updateView fills the title, the
 * featured image and a WebView built from a raw HTML template whose CSS and body placeholders are
 * replaced. The share item is visible only once info is set, so every path that sets or fails to
 * set it calls invalidateOptionsMenu. Load errors are shown in a FlashMessage view. The WebView
 * gets pause, resume and destroy calls only after updateView has found it.
 */
package com.albelix.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.LogManager;
import com.albelix.utils.MFRequestQueue;
import com.albelix.utils.ServerLogRequest;
import com.albelix.utils.Utils;
import com.albelix.utils.WebViewUtils;
import com.albelix.views.MFNetworkImageView;

import java.io.InputStream;

import org.parceler.Parcels;

public class InfoDetailActivity extends BaseActivity {

	private FlashMessage flashMessage;
	private String infoId = null;
	private Info info = null;
	WebView myWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.news_info_detail_activity);
		updateActionBar();
		setLogEventType(ServerLogRequest.EventType.INFO_ARTICLE_VIEW);
		super.onCreate(savedInstanceState);
		 this.getActiveActionBar().setTitle("");
		this.info = Parcels.unwrap(this.getIntent().getParcelableExtra(
                "Info_PARCEL_KEY"));

		try {
			this.infoId = this.getIntent().getStringExtra("detail_view_article_id");
		} catch (NullPointerException e) {
		}

		// A parcelled Info wins over an id. With neither, nothing is loaded and no error is shown.
		if (this.info == null && this.infoId != null) {
			this.loadFromServer();
		}
		else if (this.info != null){
			this.updateView();
			this.invalidateOptionsMenu();
		}

		setMeta1(String.valueOf(info==null?infoId:info.getId()));
		isSubscribedClub();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.news_detail_menu, menu);
		MenuItem item = menu.findItem(R.id.share_button);
		// Sharing reads the subject and body from info, so the item stays hidden until info
		// exists.
		if (info != null){
			item.setVisible(true);
		}
		else{
			item.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean d = false;
		if (item.getItemId() == R.id.share_button) {
			shareArticle();
			d = true;
		} else {
			d = super.onOptionsItemSelected(item);
		}
		return d;
	}

	private void updateView() {

		if (this.info == null) {
			showErrorMessage(getString(R.string.default_error_title_no_data), null);
		} else {

			ActionBarUtils.setActionBar(this, true);
			this.getActiveActionBar().setTitle("");

            MFNetworkImageView featuredImage = (MFNetworkImageView) findViewById(R.id.featured_image);

            if (featuredImage != null){
                boolean featuredImagePresent = true;

                // getFeaturedImageAuto true hides the image view; otherwise the image loads from
                // info's image URL.
                if (info.getFeaturedImageAuto()){
                    featuredImagePresent = false;
                }

                if (featuredImagePresent){
                    featuredImage.setVisibility(View.VISIBLE);

                    featuredImage.setImageUrl(info.getImageUrl(),
                            MFRequestQueue.getImageLoader());
                }
                else{
                    featuredImage.setVisibility(View.GONE);
                }
            }

			// A layout without a date view just skips hiding it.
			try
			{
				TextView date = (TextView) findViewById(R.id.date);
				date.setVisibility(View.GONE);
			}
			catch(NullPointerException e)
			{
				
			}

			// Any view missing in this block stops the rest of it, so without a title view the
			// WebView is never loaded.
			try {
				TextView title = (TextView) findViewById(R.id.title);

				title.setText(info.getTitle());

				 InputStream is =
                 this.getResources().openRawResource(R.raw.news_detal);

                 String htmlBody = Utils.convertStreamToString(is);

                String cssUrl = info.getCssPath();


			        // Missing CSS or body values become empty strings, and replace substitutes
			        // every occurrence, so no placeholder text reaches the page.
			        if(cssUrl != null){

			            htmlBody = htmlBody.replace("[CSS_FILE]", cssUrl);
			        }
			        else{
			             htmlBody = htmlBody.replace("[CSS_FILE]", "");
			        }

			        if(info.getBody() != null){

			            htmlBody = htmlBody.replace("[BODY]", info.getBody());
			        }
			        else{
			             htmlBody = htmlBody.replace("[BODY]", "");
			        }

                myWebView = (WebView) findViewById(R.id.content);
				WebViewUtils.setDefaultSettings(myWebView);

                // The active host is the base URL, so relative links and images in the body
                // resolve against it.
                myWebView.loadDataWithBaseURL(Preferences.getActiveHost(App.instance()), htmlBody, "text/html",
                                              "utf8", null);

			} catch (NullPointerException e) {
				// view has not been found
			}

		}
	}

	private void shareArticle() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// Reached only from the share item, which is shown only while info is non-null.
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, info.getShareSubject());
		sharingIntent.putExtra(Intent.EXTRA_TEXT, info.getShareBody());

		startActivity(Intent.createChooser(sharingIntent,
				getString(R.string.Share_Heading)));

		LogManager.logEvent(ServerLogRequest.EventType.SHARE, this.getModule(), Config.getActiveClub().getId(), EventSourceType.NATURAL,
				info.getUrl(), String.valueOf(info.getId()), "INFO_ARTICLE");

	}

	private void loadFromServer() {
		this.showProgressWheel();

		// Results come back through infoAPIListener, and both of its callbacks hide the progress
		// wheel.
		InfoArticleRequest request = new InfoArticleRequest(this.infoAPIListener, infoId);
		request.fire();
	}

	MFRpcRequest.Listener<Info> infoAPIListener = new MFRpcRequest.Listener<Info>() {

		@Override
		public void onSuccessResponse(MFRpcRequest request, Info infoData) {
			// info is assigned first because both invalidateOptionsMenu and updateView read it.
			InfoDetailActivity.this.info = infoData;
			InfoDetailActivity.this.invalidateOptionsMenu();
			InfoDetailActivity.this.updateView();
			InfoDetailActivity.this.hideProgressWheel(true);
		}

		@Override
		public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
			InfoDetailActivity.this.hideProgressWheel(true);
			InfoDetailActivity.this.invalidateOptionsMenu();

			showErrorMessage(error.getTitle(), error.getDescription());
		}
	};

	private void showErrorMessage(String title, String description) {
		updateActionBar();
		ActionBarUtils.setActionBar(this, true);
		this.getActiveActionBar().setTitle("");

		// The title is always replaced, but with a null description the subtitle keeps whatever
		// text it had.
		this.flashMessage = (FlashMessage)findViewById(R.id.flash_message);
		flashMessage.setTitleText(title);

		if (description != null) {
			flashMessage.setSubTitleText(description);
		}

		flashMessage.present();
	}
	
	@Override
	protected void onDestroy() {
		// myWebView is null until updateView finds it, which is why destroy, resume and pause each
		// catch the NullPointerException.
		try {
			this.myWebView.destroy();
		} catch (NullPointerException e)
		{}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    try {
			this.myWebView.onResume();
		} catch (NullPointerException e)
		{}
	}

	@Override
	public void onPause() {
	    super.onPause();
	    try {
			this.myWebView.onPause();
		} catch (NullPointerException e)
		{}
	}
}
