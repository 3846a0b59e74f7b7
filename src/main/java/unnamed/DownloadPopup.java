/*
 * Runs one HTTP request through a DownloadTask and shows it as a countdown dialog with a progress
 * bar at the bottom. load resets all state and starts the task, which calls back into onStatus;
 * progress events raise the bar, errors replace it with text through wrapText, and completion
 * parses the body as JSON into a Response whose status picks the next step. localCancel is shared
 * by paint, tick and keyPressed: it is true while the bar shows and false once any text is
 * wrapped. Outcomes reach listener as message strings such as download_completed or data_error.
 */
package unnamed;

import com.app.ActionHandler;
import com.app.AppConfig;
import java.util.Hashtable;
import lib.controller.KeyMappingCanvas;
import org.json.JSONObject;

public final class DownloadPopup extends CountdownDialog implements DownloadListener
{
    /**
     * True while the progress bar is on screen; wrapText clears it and load sets it again.
     */
    private boolean localCancel = true;
    private boolean finished;
    /**
     * Percentage drawn by paint, raised both by real progress in onStatus and by tick; tick caps
     * it at 100.
     */
    private int progress;
    private boolean started;
    /**
     * Elapsed time gathered by tick since the bar last gained a point.
     */
    private int tickCount = 0;
    private DownloadTask connection;
    private Response response;
    private String url;
    private byte[] data = null;
    /**
     * When false, a completed download skips parsing and is reported as download_completed
     * straight away.
     */
    private boolean showErrorMessage = true;
    /**
     * When true, load puts AppConfig.baseUrl in front of the given url.
     */
    private boolean prefixBaseUrl = true;
    
    /**
     * Hands the base dialog the localized cancel label with download_canceled as its message; the
     * other slots stay empty.
     */
    public DownloadPopup(final String text, final BaseMenu menu) {
        super(text, menu, "", null, null, Strings.get("COMMON_CANCEL"), "download_canceled", null);
    }
    
    /**
     * Called by DownloadTask. States 0 and 1 are ignored, 2 reports bytes received, 3 completion,
     * 4 and 6 failure and 5 cancellation; after a user cancel every call returns at once.
     */
    @Override
    public final void onStatus(final int state, final int total, final int done) {
        if (this.finished) {
            return;
        }
        switch (state) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                final int percent;
                // The bar only moves forward: done 300 of total 1200 gives 25, kept only if above
                // the current value, so real progress never pulls back what tick has added.
                if ((percent = done * 100 / total) > this.progress) {
                    this.progress = percent;
                    return;
                }
                break;
            }
            case 4:
            case 6: {
                // Keeps whatever result the task holds, then swaps the bar for the network error
                // text.
                this.data = this.connection.getResult();
                this.wrapText(Strings.get("NETWORK_ERROR"), 2);
                this.listener.onMessage("download_error", null);
                break;
            }
            case 3: {
                this.data = this.connection.getResult();
                if (this.showErrorMessage) {
                    int status = -1;
                    String message = "Có lỗi xảy ra khi nhận dữ liệu, vui lòng thử lại sau!";
                    try {
                        String text;
                        // An empty or missing body falls back to the text UiTheme.readResourceText
                        // gives for data.
                        if (this.data != null && this.data.length > 0) {
                            text = new String(this.data, "UTF-8");
                        }
                        else {
                            text = UiTheme.readResourceText("data");
                        }
                        System.out.println(new StringBuffer("DATA tra ve: ").append(text).toString());
                        this.response = new Response(new JSONObject(text));
                        if (this.response != null) {
                            status = this.response.statusNumber;
                            // Status 0 runs the action named in statusInfo and then still reports
                            // download_completed. For a status code starting with 6, 600 opens a
                            // dialog with the server message and a close choice leading to aHOME,
                            // and 601 runs the action; both return without a completed message.
                            // Other non-negative statuses also end as download_completed.
                            if (status == 0) {
                                new ActionHandler(this.response.statusInfo.type, this.response.statusInfo.url, this.listener).execute();
                            }
                            else if (status > 0 && this.response.statusCode.startsWith("6")) {
                                if (status == 600) {
                                    this.listener.overlay = KeyMappingCanvas.createDialog(this.response.statusInfo.message, this.listener, "", null, "Đóng", "aHOME");
                                    return;
                                }
                                if (status == 601) {
                                    new ActionHandler(this.response.statusInfo.type, this.response.statusInfo.url, this.listener).execute();
                                    return;
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        // Any parse or handling failure lands in the error branch below.
                        status = -1;
                    }
                    // Prefers the server's non-empty statusInfo message over the default text,
                    // shows it in place of the bar and reports data_error.
                    if (status < 0) {
                        PushMessage pushMessage;
                        if (this.response == null || (pushMessage = this.response.statusInfo) == null || "".equals(pushMessage.message)) {
                            pushMessage = null;
                        }
                        if (pushMessage != null) {
                            message = pushMessage.message;
                        }
                        this.wrapText(message, 2);
                        this.listener.onMessage("data_error", null);
                        return;
                    }
                }
                this.listener.onMessage("download_completed", null);
                return;
            }
            case 5: {
                this.listener.onMessage("download_canceled", null);
                return;
            }
        }
    }
    
    /**
     * Cancel stops the transfer only while the bar is showing. Setting finished makes
     * onStatus ignore any late callbacks. After an error text the key sends backCommand
     * instead.
     */
    public final void keyPressed(final int keyCode) {
        if (this.finished) {
            return;
        }
        // Only -64 is handled; every other key is ignored.
        if (keyCode == -64) {
            if (this.localCancel) {
                this.connection.cancel();
                this.finished = true;
                // Drops the task; the finished flag set above makes later calls return before
                // reaching it.
                this.connection = null;
                this.listener.onMessage("download_canceled", null);
                return;
            }
            this.listener.onMessage(this.backCommand, null);
        }
    }
    
    // Slowly advances the progress bar while waiting for data.
    public final void tick(final int elapsed) {
        if (this.localCancel) {
            this.tickCount += elapsed;
            // One point per step past 300 of elapsed: with ticks of 100 the count reads 100, 200,
            // 300, 400, so the bar gains a point on every fourth tick and the count restarts at 0.
            if (this.tickCount > 300) {
                ++this.progress;
                if (this.progress > 100) {
                    this.progress = 100;
                }
                this.tickCount = 0;
            }
        }
    }
    
    public final void paint(final GraphicsWrapper graphicsWrapper) {
        // The first paint marks the dialog visible.
        if (!this.visible) {
            this.visible = true;
        }
        if (this.localCancel) {
            this.paintBackground(graphicsWrapper);
            // The bar fills from the left by clipping loadingBackground to screenWidth * progress
            // / 100; at 40% on a 240-pixel screen only the first 96 pixels show.
            final int barY = KeyMappingCanvas.screenHeight - UiTheme.loadingHeight;
            graphicsWrapper.setClip(0, barY, KeyMappingCanvas.screenWidth * this.progress / 100, UiTheme.loadingHeight);
            graphicsWrapper.drawImage(UiTheme.loadingBackground, 0, barY, 0);
            // Restores the full clip so the label text below is not cut to the bar width.
            graphicsWrapper.setClip(0, 0, KeyMappingCanvas.screenWidth, KeyMappingCanvas.screenHeight);
            graphicsWrapper.setFont(KeyMappingCanvas.getBoldFont());
            graphicsWrapper.setColor(16777215);
            graphicsWrapper.drawText(new StringBuffer("Đang tải... ").append(this.progress).append("%").toString(), 6, KeyMappingCanvas.screenHeight - UiTheme.spacing - KeyMappingCanvas.getBoldFont().getHeight() / 2, 0);
            graphicsWrapper.drawText("Hủy", KeyMappingCanvas.screenWidth - 6 - KeyMappingCanvas.getBoldFont().stringWidth("Hủy"), KeyMappingCanvas.screenHeight - UiTheme.spacing - KeyMappingCanvas.getBoldFont().getHeight() / 2, 0);
            return;
        }
        // Once text has been wrapped, the base dialog draws the message instead of the bar.
        super.paint(graphicsWrapper);
    }
    
    /**
     * Every text shown in this dialog passes through here, so showing any text ends the progress
     * state for paint, tick and keyPressed.
     */
    @Override
    public final void wrapText(final String text, final int width) {
        this.localCancel = false;
        super.wrapText(text, width);
    }
    
    /**
     * Clears the previous result, progress and cancel state so a reused popup never reports an old
     * response.
     */
    public final void load(final String url, final String method, final String rawText, final boolean post, final Hashtable params, final boolean reserved) {
        this.data = null;
        this.response = null;
        this.url = url;
        this.started = false;
        this.finished = false;
        this.localCancel = true;
        this.progress = 0;
        this.tickCount = 0;
        // Each load builds a fresh task that reports back to this popup.
        this.connection = new DownloadTask(this);
        String fullUrl = url;
        if (this.prefixBaseUrl) {
            // With prefixBaseUrl set, a url of /list becomes baseUrl followed by /list.
            fullUrl = new StringBuffer(String.valueOf(AppConfig.baseUrl)).append(url).toString();
        }
        System.out.println(new StringBuffer("Loading popup URL:").append(fullUrl).toString());
        this.connection.setRequest(fullUrl, method, params);
        // started is always false here, so the task asks for no gzip.
        this.connection.acceptGzip = this.started;
        this.connection.start();
    }
    
    public final String getUrl() {
        return this.url;
    }
    
    /**
     * Null until a completed download is parsed, and cleared again by each load.
     */
    public final Response getResponse() {
        return this.response;
    }
}
