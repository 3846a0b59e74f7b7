package unnamed;

/**
 * Told of a request's state: 2 progress (total, done), 3 done, 5 cancelled, 4 and 6 errors.
 */
public interface DownloadListener {
    void onStatus(int state, int total, int done);
}
