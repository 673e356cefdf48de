package com.motorola.blur.util.mime;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A header value with ';'-separated name=value parameters, such as
 * "text/plain; charset=utf-8; format=flowed". Subclasses give the base value (the part before the
 * first ';'). toString gives the header string: the value as it was set, or, once a part has
 * changed, the base value followed by each parameter.
 */
public abstract class ParameterizedValue {

    private final boolean mIgnoreCase;

    private final Map<String, String> mParameters = new LinkedHashMap<String, String>();

    private String mValue;

    private boolean mDirty;

    /**
     * @param ignoreCase whether parameter names are looked up ignoring case
     */
    protected ParameterizedValue(boolean ignoreCase) {
        mIgnoreCase = ignoreCase;
    }

    protected abstract String getBaseValue();

    protected void setValue(String value) {
        mValue = value;
        mDirty = false;
    }

    protected void setDirty() {
        mDirty = true;
    }

    /**
     * Parses ";"-separated name=value pairs; values may be quoted, and a ';' inside quotes is
     * part of the value.
     */
    protected void setParameters(String parameters) {
        for (String part : parameters.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = part.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                mParameters.put(key(part.substring(0, eq).trim()), value);
            }
        }
    }

    /**
     * Adds parameters given as name, value, name, value...
     */
    public void addParameters(String... nameValuePairs) {
        for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
            mParameters.put(key(nameValuePairs[i]), nameValuePairs[i + 1]);
        }
        setDirty();
    }

    public String getParameterValue(String name) {
        return mParameters.get(key(name));
    }

    private String key(String name) {
        return mIgnoreCase ? name.toLowerCase() : name;
    }

    @Override
    public String toString() {
        if (mValue != null && !mDirty) {
            return mValue;
        }
        StringBuilder sb = new StringBuilder(getBaseValue());
        for (Map.Entry<String, String> parameter : mParameters.entrySet()) {
            String value = parameter.getValue();
            boolean quote = value.matches(".*[\\s()<>@,;:\\\\\"/\\[\\]?=].*");
            sb.append("; ").append(parameter.getKey()).append('=')
                    .append(quote ? "\"" + value + "\"" : value);
        }
        return sb.toString();
    }
}
