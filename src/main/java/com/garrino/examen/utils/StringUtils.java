package com.garrino.examen.utils;

/**
 * String helpers used by the data mappers and by the MathJax web views.
 */
public final class StringUtils {

    private StringUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Null-safe: two nulls are equal, and null never equals a non-null string.
     */
    public static boolean equalsIgnoreCase(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equalsIgnoreCase(second);
    }

    /**
     * Escapes content for a JavaScript string literal: MathJaxWebView.changeText puts the result
     * between double quotes in "javascript:changeLatexText(\"...\")". Backslashes (LaTeX commands
     * such as \frac) and quotes are escaped, and line breaks, which may not appear inside a
     * literal, are written as escapes, so the script receives the content unchanged.
     * A null content gives an empty string.
     */
    public static String escapeContent(String content) {
        if (content == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(content.length() + 16);
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
