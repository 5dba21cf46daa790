// Stand-in for fastjson's TypeUtils.castToBoolean (shrunk to N.BooleanConverter in the decompiled
// update datasource; fastjson not on the class path).
package N;

public final class BooleanConverter {
    private BooleanConverter() {
    }

    public static Boolean toBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        // Any other object is read through its trimmed toString; fastjson converts only strings
        // and throws otherwise.
        String s = value.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        throw new J.JsonException("can not cast to boolean, value : " + s, null);
    }
}
