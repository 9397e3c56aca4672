package com.bramerel.collage.musically.grid.loader;

import android.os.AsyncTask;

/**
 * Base of the app's background loads: doInBackground runs off the UI thread and onPostExecute
 * back on it, as the framework's AsyncTask does.
 */
public abstract class AsyncLoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
