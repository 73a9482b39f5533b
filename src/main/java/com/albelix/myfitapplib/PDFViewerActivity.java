/*
 * Shows a PDF from the launching WebModule's URL. It derives a file name from the URL and opens an
 * existing copy in the app's external Downloads folder in PDFView at once. Otherwise it asks
 * DownloadManager to fetch the file there and opens it when the completion broadcast for that
 * download arrives. The receiver field is shared between the download callback and onDestroy, so
 * whichever runs first unregisters it.
 */
package com.albelix.myfitapplib;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.albelix.module.WebModule;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;

import java.io.File;

public class PDFViewerActivity  extends BaseActivity implements OnLoadCompleteListener,OnPageErrorListener {
    String pdfUrl = null;
    ProgressBar progressBar = null;
    /**
     * Stays -1 until enqueue returns; the receiver ignores broadcasts carrying any other id.
     */
    long enqueuedId = -1;
    BroadcastReceiver onComplete = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer_activity);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        getActiveActionBar().setTitle(this.getModule().getName());

        progressBar = (ProgressBar) findViewById(R.id.prgrass_bar);



        pdfUrl =   this.getModule().getWebViewUrl();

        // The name comes from the URL alone, with spaces turned into underscores. The same URL
        // therefore maps to the same file, and that is how a later visit finds it without
        // downloading.
        String fileName = URLUtil.guessFileName(pdfUrl, null, null).replace(" ", "_");


        File tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);

        if (tempFile.exists()) {
            openPdf(tempFile);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            DownloadManager.Request r = null;
            try {
                r = new DownloadManager.Request(Uri.parse(pdfUrl));
                // Download into the app's external files Download dir
                r.setDestinationInExternalFilesDir(PDFViewerActivity.this, Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager dm = (DownloadManager) getSystemService(this.DOWNLOAD_SERVICE);
                // Handles the completion broadcast of its own download, then unregisters itself. It
                // looks up that download's status by the id in the intent.
                onComplete = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctxt, Intent intent) {
                        // Checked first, so that hiding the progress bar, unregistering and the
                        // query happen only for this activity's own download.
                        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != enqueuedId) return;

                        progressBar.setVisibility(View.INVISIBLE);

                        ctxt.unregisterReceiver(this);
                        onComplete = null;
                        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
                        // Only a SUCCESSFUL status opens the file. Any other status, such as a
                        // failed download, shows the error dialog, whose OK button closes the
                        // activity.
                        if (c.moveToFirst()) {
                            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                File tempFile = new File(ctxt.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                                openPdf(tempFile);
                            }
                            else {
                                showErrorDialog(getString(R.string.pdf_show_local_error));
                            }
                        }
                        c.close();

                    }
                };
                // Registered before enqueue, so the receiver is in place by the time the download
                // can finish.
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                enqueuedId = dm.enqueue(r);

            } catch (Exception e) {
                progressBar.setVisibility(View.INVISIBLE);
                showErrorDialog(getString(R.string.pdf_show_local_error));
            }


        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters only if the download has not completed yet, because the receiver nulls the
        // field after unregistering itself.
        if (onComplete != null) {
            unregisterReceiver(onComplete);
            onComplete = null;
        }
        super.onDestroy();
    }

    private void openPdf(File uri) {

        PDFView pdfView = (PDFView)findViewById(R.id.pdfView);
        // Renders with annotations and no gap between pages, and reports load completion and page
        // errors back to this activity.
        pdfView.fromFile(uri)
                .defaultPage(1)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .spacing(0) // in dp
                .onPageError(this)
                .load();
    }



    @Override
    public void loadComplete(int nbPages) {
        Log.d("WWWWWWWWWW",Integer.toString(nbPages));
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Log.d("WWWWWWWWWW",Integer.toString(page));
    }

    /**
     * Narrows the base Module to WebModule; starting this activity with another Module type makes
     * the cast throw a ClassCastException.
     */
    @Override
    public WebModule getModule() {
        return (WebModule) super.getModule();
    }
    /**
     * The OK button closes the activity. A BadTokenException, raised when the window can no longer
     * show a dialog, and any other failure are only logged.
     */
    private void showErrorDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            finish();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
