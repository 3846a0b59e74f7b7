/*
 * Fetches a list of UrlItems one after another on its own thread through the shared NetworkClient
 * and hands each result to an ItemDownloadListener. setItems must be called before start; with no
 * items set, run returns at once and finished stays false. run walks a private copy, checks
 * cancelled before each item, and passes itself to fetch so an item in progress is drained and
 * dropped once cancelled. finished is set when run ends, or by cancelIfNotFinished without waiting
 * for run.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class DownloadThread extends Thread {
    private volatile boolean cancelled = false;
    private volatile boolean finished = false;
    private ItemDownloadListener listener;
    private Vector items;

    public DownloadThread(ItemDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the elements, so later changes to source do not change what run fetches.
     */
    public final void setItems(Vector source) {
        this.items = new Vector();

        Enumeration elements;
        for(elements = source.elements(); elements.hasMoreElements(); this.items.addElement(elements.nextElement())) {
        }

    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final void run() {
        if (this.items != null) {
            try {
                for(int index = 0; index < this.items.size(); Thread.yield()) {
                    if (this.cancelled) {
                        this.finished = true;
                        return;
                    }

                    UrlItem item = (UrlItem)this.items.elementAt(index);

                    try {
                        byte[] data;
                        // A failure on one item is logged and the loop moves on to the next, on a
                        // new connection; the listener is not called for that item.
                        data = NetworkClient.getInstance().fetch(item.url, this.listener, this);
                        // fetch returns null after a cancel, so this check keeps such results from
                        // the listener.
                        if (!this.cancelled && this.listener != null) {
                            this.listener.onDownloaded(item, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        NetworkClient.reset();
                    }

                    ++index;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.finished = true;
            }

        }
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final void cancelIfNotFinished() {
        if (!this.finished) {
            this.cancelled = true;
            this.finished = true;
        }

    }
}
