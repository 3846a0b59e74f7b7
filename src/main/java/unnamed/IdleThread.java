/*
 * A thread whose constructor ignores its task and whose run does nothing.
 */
package unnamed;

final class IdleThread extends Thread {
    IdleThread(DownloadTask task) {
    }

    public final void run() {
    }
}
