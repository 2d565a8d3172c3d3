// Stand-in for NoHttp's Headers: a response's header fields, names compared without case.
package com.yolanda.nohttp;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers extends TreeMap<String, List<String>> {

    public Headers(Map<String, List<String>> fields) {
        super(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
            // The status line comes under a null name.
            if (entry.getKey() != null) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }
}
