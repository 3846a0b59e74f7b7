package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Runs one request on its own thread. It reports status 3 after success or when abortRequested is
 * set, and status 4 after a failed retry, but never once cancelled.
 */
public final class DownloadTask extends Thread {
    public boolean acceptGzip = true;
    private byte[] result;
    private String url;
    private String method;
    private Hashtable params;
    private boolean reportProgress = true;
    private DownloadListener callback;
    private volatile boolean cancelRequested;

    public DownloadTask(DownloadListener callback) {
        this.callback = callback;
        this.cancelRequested = false;
    }

    public final void cancel() {
        this.cancelRequested = true;
    }

    public final boolean isCancelled() {
        return this.cancelRequested;
    }

    private void execute() throws IOException {
        this.result = NetworkClient.getInstance().sendRequest(this.url, this.method, this.params, this.acceptGzip, this.callback, this.reportProgress, this);
        if (this.callback != null && !this.cancelRequested) {
            this.callback.onStatus(3, -1, -1);
        }
    }

    public final void run() {
        try {
            // The flag starts true and is cleared here, so exactly one task skips its request.
            if (UiTheme.abortRequested) {
                this.callback.onStatus(3, -1, -1);
                UiTheme.abortRequested = false;
                return;
            }

            this.execute();
        } catch (Exception e) {
            // A cancelled task ends quietly, with no retry and no status report.
            if (this.cancelRequested) {
                return;
            }

            // Retry once on a fresh connection
            try {
                NetworkClient.reset();
                (new IdleThread(this)).start();
                // Installs a new shared client before the second attempt; a failure of that
                // attempt reports status 4.
                NetworkClient.recreate();
                this.execute();
            } catch (Exception retryError) {
                if (this.callback != null && !this.cancelRequested) {
                    this.callback.onStatus(4, -1, -1);
                }
            }
        }

    }

    public final void setRequest(String url, String method, Hashtable params) {
        this.url = url;
        this.method = method;
        this.params = params;
    }

    /**
     * Null until execute completes; also null when the task was cancelled while the body was being
     * read.
     */
    public final byte[] getResult() {
        return this.result;
    }
}
