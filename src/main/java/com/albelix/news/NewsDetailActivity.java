/*
 * Shows one news article. It takes the article from the launching intent's parcel, or, given only
 * an article id, loads it with NewsArticleRequest behind a progress wheel. updateView fills the
 * featured image, title and date. It then fills a raw HTML template with the article's CSS path
 * and body and loads it into a WebView. The share item appears once an article is present, and the
 * WebView follows the activity's pause, resume and destroy.
 */
package com.albelix.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebViewClient;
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
import com.albelix.utils.DateUtils;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.LogManager;
import com.albelix.utils.MFRequestQueue;
import com.albelix.utils.ServerLogRequest;
import com.albelix.utils.Utils;
import com.albelix.views.MFNetworkImageView;

import java.io.InputStream;

import org.parceler.Parcels;

public class NewsDetailActivity extends BaseActivity {
    private News news = null;
    WebView myWebView = null;

    private String newsId;
    private FlashMessage flashMessage;

    /**
     * Answers the request started in loadFromServer, and both paths hide the progress wheel first.
     * On success it stores the article, draws it and rebuilds the menu so onPrepareOptionsMenu can
     * show the share item.
     */
    MFRpcRequest.Listener newsAPIListener = new MFRpcRequest.Listener<NewsArticleRequest>() {
        @Override
        public void onSuccessResponse(MFRpcRequest source, NewsArticleRequest response) {
            hideProgressWheel(true);
            news = response.news;
            updateView();
            invalidateOptionsMenu();

        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            hideProgressWheel(true);
            showErrorMessage(error.getTitle(), error.getDescription());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_info_detail_activity);
        updateActionBar();
        ActionBarUtils.setActionBar(this, true);
        getActiveActionBar().setTitle("");
        setLogEventType(ServerLogRequest.EventType.NEWS_ARTICLE_VIEW);
        // The key must match the one NewsListAdapter uses when it starts this screen.
        news = (News) Parcels.unwrap(getIntent().getParcelableExtra("News_PARCEL_KEY"));
        try {
            newsId = getIntent().getStringExtra("detail_view_article_id");
        } catch (NullPointerException e) {
        }

        // Uses the parceled article's id when there is one, otherwise the intent id.
        // String.valueOf turns a missing id into "null".
        setMeta1(String.valueOf(news == null ? newsId : news.getId()));
        // With neither a parcel nor an id, no request is made and nothing is drawn.
        if (news == null && newsId != null) {
            loadFromServer();
        } else if (news != null) {
            updateView();
        }
        isSubscribedClub();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.news_detail_menu, menu);

        // Hidden while no article is loaded. onPrepareOptionsMenu shows it again after
        // invalidateOptionsMenu.
        if (news == null) {
            MenuItem menuItem = menu.findItem(R.id.share_button);
            menuItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);


    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only ever makes the item visible and never hides it again.
        if (news != null) {
            MenuItem menuItem = menu.findItem(R.id.share_button);
            menuItem.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_button) {
            shareArticle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateView() {
        MFNetworkImageView featured_image_imageView = (MFNetworkImageView) findViewById(R.id.featured_image);
        // A null article shows a no-data flash message with no subtitle.
        if (news == null) {
            showErrorMessage(getString(R.string.default_error_title_no_data), null);
            featured_image_imageView.setVisibility(View.GONE);
        } else {
            if (featured_image_imageView != null) {
                boolean isVisible = false;
                // The featured image is shown only when getFeaturedImageAuto is false.
                isVisible = !news.getFeaturedImageAuto();
                if (isVisible) {
                    featured_image_imageView.setVisibility(View.VISIBLE);
                    featured_image_imageView.setImageUrl(news.getImageUrl(), MFRequestQueue.getImageLoader());
                } else {
                    featured_image_imageView.setVisibility(View.GONE);
                }
            }


            // A missing view throws NullPointerException, which is caught here. The later steps of
            // the page are then skipped.
            try {

                TextView displayTextView = (TextView) findViewById(android.support.design.R.id.title);
                displayTextView.setText(news.getTitle());


                TextView dateTextView = (TextView) findViewById(R.id.date);
                dateTextView.setText(DateUtils.getLocalDateTimeString(news.getPublishDate()));


                myWebView = (WebView) findViewById(R.id.content);

                myWebView.getSettings().setJavaScriptEnabled(true);


                // Deep-link URLs tapped in the article are opened in the app and consumed. Any
                // other URL keeps the WebView's default handling.
                myWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (Utils.isADeepLink(url)) {
                            openDeepLink(url);
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                });
                // The template's [CSS_FILE] and [BODY] placeholders are each replaced by the
                // article value. A null value is replaced by an empty string, since String.replace
                // throws on a null replacement.
                InputStream is = getResources().openRawResource(R.raw.news_detal);
                String template = Utils.convertStreamToString(is);

                //Replace CSS_FILE
                String cssPath = news.getCssPath();

                if (cssPath != null) {
                    template = template.replace("[CSS_FILE]", cssPath);
                } else {
                    template = template.replace("[CSS_FILE]", "");
                }


                if (news.getBody() != null) {
                    template = template.replace("[BODY]", news.getBody());
                } else {
                    template = template.replace("[BODY]", "");
                }

                // The active host as base URL lets relative paths in the body and CSS resolve
                // against the server.
                myWebView.loadDataWithBaseURL(Preferences.getActiveHost(App.instance()), template, "text/html", "utf8", null);


            } catch (NullPointerException e) {

            }
        }
    }

    /**
     * Reads news without a check. The share item is only visible once news is set. After opening
     * the chooser, it logs a SHARE event with the club id, article URL and id.
     */
    private void shareArticle() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, news.getShareSubject());
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, news.getShareBody());

        startActivity(Intent.createChooser(sharingIntent, getString(R.string.Share_Heading)));

        LogManager.logEvent(ServerLogRequest.EventType.SHARE, getModule(), Config.getActiveClub().getId(), EventSourceType.NATURAL, news.getUrl(), String.valueOf(news.getId()), "NEWS_ARTICLE");
    }

    private void loadFromServer() {
        showProgressWheel();
        // The reply arrives in newsAPIListener, which also hides this progress wheel.
        NewsArticleRequest r = new NewsArticleRequest(newsAPIListener, newsId);
        r.fire();
    }

    private void showErrorMessage(String text, String refference) {
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
        flashMessage.setTitleText(text);
        // With a null refference, any subtitle set earlier is left as it is.
        if (refference != null) {
            flashMessage.setSubTitleText(refference);
        }
        flashMessage.present();
    }


    @Override
    protected void onDestroy() {
        try {
            // myWebView is only set once updateView reaches the web view, so it can be null here,
            // and the catch covers that case.
            myWebView.destroy();
        } catch (NullPointerException e) {

        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            // Resumes the WebView with the activity when it has been created.
            myWebView.onResume();

        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses the WebView with the activity when it has been created.
            myWebView.onPause();

        } catch (NullPointerException e) {

        }
    }


}
