package symbol;

import android.content.Context;
import android.content.SharedPreferences;

import decoder.StringDecoder;

public final class PreferenceReader {

    /** The preferences file: the package name plus a decoded suffix. The settings screen writes it. */
    public static String fileName(Context context) {
        return context.getPackageName() + StringDecoder.decode("zV2YuVmclZWZyB3X");
    }

    /**
     * 读取 SharedPreferences 文件中的布尔型
     *
     * @param context 上下文
     * @param key     键名
     * @return 返回键对应的值，不存在则返回True
     */
    public static boolean readPrefBoolean(Context context, String key) {
        // Reads a private preferences file named from the package name plus a decoded suffix.
        final SharedPreferences preferences = context.getSharedPreferences(fileName(context), Context.MODE_PRIVATE);
        // A missing key yields true, not false.
        return preferences.getBoolean(key, true);
    }
}
