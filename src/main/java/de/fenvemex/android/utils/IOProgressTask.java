/*
 * Runs a subclass's run() on an AsyncTask background thread and reports back on the main thread:
 * post() on success, or error() when run throws IOException. The Activity constructors can show a
 * cancelable ProgressDialog while the task runs; cancelling it cancels the task and calls
 * cancel(). The base error() shows a dialog whose title and text depend on whether a network is
 * connected, and its action calls postError. With the no-argument constructor there is no
 * Activity, so the base error() shows nothing and postError is not reached.
 */
package de.fenvemex.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.albelix.tckempen.R;

import java.io.IOException;

public abstract class IOProgressTask {
    private static final String TAG = IOProgressTask.class.getName();

	private ProgressDialog pd;
	/**
	 * Built once per object, and an AsyncTask can run only once, so execute may be called only
	 * once per instance.
	 */
	private final AsyncTask<Void, Float, IOException> task;
	protected final Activity context;

	public IOProgressTask(final Activity _context) {
		this(_context, true);
	}

	public IOProgressTask(final Activity _context, final boolean progressDialog) {
		this(_context, progressDialog, _context.getString(R.string.Connecting___));
	}

	public IOProgressTask(final Activity _context, final boolean progressDialog ,final String loadingMessage) {
		this.context = _context;
		task = 
				new AsyncTask<Void, Float, IOException>() {

                    @Override
                    protected void onPreExecute() {
                        // pd exists only when progressDialog is true, and onPostExecute checks the
                        // same flag before touching pd.
                        if (progressDialog) {
                            pd = new ProgressDialog(_context);

                            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface di) {
                                    // A cancelled AsyncTask skips onPostExecute, so cancel() is
                                    // called here in place of post() or error().
                                    task.cancel(true);
                                    di.dismiss();
                                    IOProgressTask.this.cancel();
                                }
                            });
                            pd.setMessage(loadingMessage);
                            pd.show();
                        }
                    }

					@Override
					protected IOException doInBackground(
							Void... params) {
						// Only IOException is captured and returned; other exceptions from run are
						// not caught here.
						IOException ioerr = null;
						try {
							IOProgressTask.this.run();
						} catch (IOException err) {
							ioerr = err;
						}
						return ioerr;
					}

					@Override
					protected void onPostExecute(
							IOException err) {
						// isShowing skips a dialog that is already closed, and dismiss failures
						// are swallowed.
						if (progressDialog && pd.isShowing()) {
							try {
								pd.dismiss();
								pd = null;
							} catch (Exception e) {
								// dialog may already be gone
							}
						}
						if (err != null) {
							IOProgressTask.this.error(err);
						} else {
							IOProgressTask.this.post();
						}
					}
				};
	}

	/**
	 * Background-only form: no Activity, no progress dialog, and onPreExecute does nothing.
	 */
	public IOProgressTask() {
        context = null;
        task = new AsyncTask<Void, Float, IOException>() {

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected IOException doInBackground(
                            Void... params) {
						IOException ioerr = null;
						try {
							IOProgressTask.this.run();
						} catch (IOException err) {
							ioerr = err;
						}
						return ioerr;
					}

					@Override
					protected void onPostExecute(
							IOException err) {
						if (err != null) {
                            IOProgressTask.this.error(err);
						} else {
                            IOProgressTask.this.post();
						}
					}
				};
	}

    /**
     * Runs on the background thread, so it must not touch views.
     */
    protected abstract void run() throws IOException;

	/**
	 * Must be called from the main thread, as AsyncTask requires.
	 */
	public void execute() {
        task.execute();
	}

    protected void post()
    {
    }

	protected void cancel()
	{
	}

    /**
     * Called on the main thread from onPostExecute.
     */
    protected void error(final IOException err) {
        Runnable postAction = new Runnable() {
            @Override
            public void run() {
                IOProgressTask.this.postError(err);
            }
        };
        if (context != null)
        {
            String title = context.getString(R.string.Service_unreachable);
            String text = context.getString(R.string.Could_not_reach_Service__please_try_again);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // A missing or unconnected network swaps in the offline title and text.
            if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED)
            {
                title = context.getString(R.string.Connection_Failed);
                text = context.getString(R.string.The_Internet_connection_appears_to_be_offline);
            }
            // postAction forwards the original exception to postError.
            YesCancelDialog.show(context, title, text, postAction, false);
            Log.d(TAG, "IOProgress Task Exception, message=" + err.getMessage());
            Log.d(TAG, "IOProgress Task Exception, error=" + err);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react after the error dialog.
     */
    protected void postError(IOException err)
    {
        // nothing to do
    }
}
