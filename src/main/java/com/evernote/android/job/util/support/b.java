package com.evernote.android.job.util.support;

import com.evernote.android.job.util.JobCat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A typed view over a String-to-Object map. Getters return the default when the key is absent or
 * holds another type.
 */
public final class b {

    private static final JobCat a = new JobCat("PersistableBundleCompat");

    private final Map<String, Object> b;

    public b() {
        this(new HashMap<String, Object>());
    }

    private b(Map<String, Object> values) {
        this.b = values;
    }

    public boolean a(String key, boolean defaultValue) {
        Object value = b.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void a(String key, long value) {
        b.put(key, value);
    }

    public long b(String key, long defaultValue) {
        Object value = b.get(key);
        // A value stored as Integer is not widened here, so the default is returned.
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public boolean a(String key) {
        return b.containsKey(key);
    }

    public void a(b bundle) {
        // Keys from the other bundle overwrite existing ones.
        this.b.putAll(bundle.b);
    }

    /**
     * Any failure, including an Error, is logged and yields an empty string, so this method never
     * throws from serialisation.
     */
    public String a() {
        String result = "";

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            XmlUtils.writeMapXml(b, os);
            result = os.toString("UTF-8");
        } catch (XmlPullParserException | IOException e) {
            a.e(e);
        } catch (Error e) {
            a.e(e);
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                // never thrown
            }
        }

        return result;
    }

    /**
     * xml must be non-null, because getBytes is called outside the caught exceptions. A parse
     * failure or VerifyError yields an empty bundle.
     */
    public static b b(String xml) {
        b result;

        ByteArrayInputStream is = null;

        try {
            is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            HashMap map = XmlUtils.readMapXml(is);
            // The parsed map becomes the backing map itself. It is not copied.
            result = new b(map);
        } catch (XmlPullParserException | IOException e) {
            a.e(e);
            result = new b();
        } catch (VerifyError e) {
            a.e(e);
            result = new b();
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
