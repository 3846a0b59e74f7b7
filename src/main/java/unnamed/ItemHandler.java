package unnamed;

/**
 * A list node that takes the bytes fetched for it, such as its thumbnail.
 */
public interface ItemHandler {
    void setData(byte[] data);
}
