/**
 * Static constant tables: CODES, PRICES, PRICE_TABLE, PRICE_LABELS and DESCRIPTIONS each hold two
 * entries, while COUNTRIES holds five.
 */
public final class GameData {
    public static final String[] COUNTRIES = {
        "Việt Nam", "Ukraine", "Belarus", "Kazakhstan", "Khác"
    };

    public static final String[] CODES = {"STAL", "STAL"};

    public static final int[] PRICES = {10000, 40000};

    public static final int[][] PRICE_TABLE = {{2320, 7375}, {2320, 7375}};

    public static final String[][] PRICE_LABELS = {
        {"10Tiền", "35Tiền"}, {"3Vàng.", "9Vàng."}
    };

    public static final String[] DESCRIPTIONS = {
        "Example Studio",
        "房价包 括增值税，采取 额外 的费用是7.5％公积金 短信在线 / 000 / 555-01-00（从9日 至18日）"
    };
}
