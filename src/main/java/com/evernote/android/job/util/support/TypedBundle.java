/*
 * Keeps key-value pairs in a map and converts it to and from an XML string through XmlUtils, so a
 * bundle can be stored as text and rebuilt later. Typed getters return the caller's default unless
 * the stored value has exactly the requested boxed type. Both conversions log failures and fall
 * back instead of throwing.
 */
package com.evernote.android.job.util.support;

import com.evernote.android.job.util.JobCat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public final class TypedBundle {

    private static final JobCat CAT = new JobCat("PersistableBundleCompat");

    /**
     * The private constructor adopts the passed map directly, so a bundle rebuilt from XML holds
     * the map the parser returned.
     */
    private final Map<String, Object> values;

    public TypedBundle() {
        this(new HashMap<String, Object>());
    }

    private TypedBundle(Map<String, Object> values) {
        this.values = values;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        // A value of another type yields the default: a Long stored under the key still returns
        // defaultValue here.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLong(String key, long defaultValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public void putAll(TypedBundle bundle) {
        // Entries from the other bundle replace any here with the same key.
        this.values.putAll(bundle.values);
    }

    public String saveToXml() {
        String result = "";

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            XmlUtils.writeMapXml(values, os);
            result = os.toString("UTF-8");
        } catch (XmlPullParserException | IOException e) {
            CAT.e(e);
        } catch (Error e) {
            CAT.e(e);
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                // never thrown
            }
        }

        return result;
    }

    public static TypedBundle fromXml(String xml) {
        TypedBundle result;

        ByteArrayInputStream is = null;

        try {
            is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            HashMap map = XmlUtils.readMapXml(is);
            result = new TypedBundle(map);
        } catch (XmlPullParserException | IOException e) {
            CAT.e(e);
            // Parse failures and a VerifyError both yield an empty bundle rather than null, so
            // callers can still read from it with defaults.
            result = new TypedBundle();
        } catch (VerifyError e) {
            CAT.e(e);
            result = new TypedBundle();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // never thrown
                }
            }
        }

        return result;
    }
}
