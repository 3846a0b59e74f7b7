/*
 * Maps UI text keys to fixed strings, filled once when the class loads.
 */
package unnamed;

import java.util.Hashtable;

/**
 * The UI texts by key.
 */
public final class Strings {
    private static final Hashtable texts = new Hashtable();

    static {
        texts.put("COMMON_CANCEL", "Hủy");
        texts.put("COMMON_SELECT", "Chọn");
        texts.put("COMMON_CLOSE", "Đóng");
        texts.put("NETWORK_ERROR", "Lỗi kết nối mạng, vui lòng thử lại sau!");
        texts.put("EXIT_CONFIRM", "Bạn có muốn thoát chương trình không?");
    }

    public static String get(String key) {
        // An unknown key gives null, as Hashtable.get does.
        return (String)texts.get(key);
    }
}
