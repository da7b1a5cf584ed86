/*
 * Entries are joined in the map's iteration order, with each key and value URL-encoded as UTF-8,
 * so a space becomes + and ñ becomes %C3%B1; an empty map gives "".
 */
package veltavex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Builds a URL-encoded "k=v&k2=v2" string from a map.
 */
public class ParameterStringBuilder {

    public static String getParamsString(Map<String, String> params) {
        StringJoiner sj = new StringJoiner("&");
        for (Map.Entry<String, String> e : params.entrySet()) {
            sj.add(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return sj.toString();
    }
}
