package symbol;

import android.content.Context;
import android.content.SharedPreferences;

import decoder.StringDecoder;

public final class PreferenceReader {

    /**
     * 读取 SharedPreferences 文件中的布尔型
     *
     * @param context 上下文
     * @param key     键名
     * @return 返回键对应的值，不存在则返回True
     */
    public static boolean readPrefBoolean(Context context, String key) {
        // Reads a private preferences file named from the package name plus a decoded suffix.
        final SharedPreferences defaultSharedPreferences = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode("zV2YuVmclZWZyB3X"), Context.MODE_PRIVATE);
        // A missing key yields true, not false.
        boolean value = defaultSharedPreferences.getBoolean(key, true);
        return value;
    }
}
