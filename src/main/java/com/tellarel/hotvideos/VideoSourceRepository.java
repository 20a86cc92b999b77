/*
 * Fetches a video page through VideoSourceService for a key of the form service_id, then pulls the
 * HD and SD video URLs out of the returned body by plain text search. fetchVideoSource splits the
 * key and makes the request. parseHdSource and parseSdSource each read a whole ResponseBody into
 * one string and cut out the value between its key and the next known key. They try a quoted-key
 * form first and an unquoted form second.
 */
package com.tellarel.hotvideos;

import com.tellarel.hotvideos.data.network.VideoSourceService;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

public class VideoSourceRepository {

    private static final String logTag = VideoSourceRepository.class.getSimpleName();
    private VideoSourceService videoSourceService;

    VideoSourceRepository(VideoSourceService videoSourceService) {
        this.videoSourceService = videoSourceService;
    }

    public Observable<ResponseBody> fetchVideoSource(final String key) {

        // key format: service_id
        String[] parts = key.split("_");
        String service = null;
        String id = null;
        // Only a key with exactly one underscore is accepted: "x_42" gives service "x" and id
        // "42", while "a_b_c" or "abc" leave both null.
        if (parts.length == 2) {
            service = parts[0];
            id = parts[1];
        }

        // request videoSource depending on provided variables
        if (service != null && id != null) {
            return videoSourceService.getVideoSource(service, id);
        }
        // Callers get null rather than an empty Observable for a malformed key, so they must check
        // before subscribing.
        return null;
    }

    public String parseHdSource(ResponseBody response) {

        StringBuilder text = new StringBuilder();
        // Reading consumes the body's stream and closes it through in.close, so one ResponseBody
        // can serve only one of the two parse methods.
        InputStream inputStream = response.byteStream();

        if (inputStream != null) {
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = in.readLine()) != null) {
                    // Lines are joined without separators, so the searches below see the whole
                    // body as one line.
                    text.append(line);
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        String body = text.toString();

        // parse quoted key format
        String hdSource = "null";
        int start = body.indexOf("\"hd_src\":");
        int end = body.indexOf(",\"sd_src\"", start);
        if (start != -1 && end != -1) {
            String subString = body.substring(start, end);
            hdSource = subString.substring("\"hd_src\":".length(), subString.length()).replaceAll("\\\\", "");
            hdSource = hdSource.replaceAll("\"", "");
        } else {
            // fall back to unquoted key format
            start = body.indexOf("hd_src:");
            end = body.indexOf(",sd_src:", start);
            if (start != -1 && end != -1) {
                String subString = body.substring(start, end);
                hdSource = subString.substring("hd_src:".length(), subString.length()).replaceAll("\\\\", "");
                hdSource = hdSource.replaceAll("\"", "");
            }
        }

        // The literal text "null" means no URL was found: either neither key form matched, or the
        // value itself was null.
        return hdSource;
    }

    public String parseSdSource(ResponseBody response) {

        StringBuilder text = new StringBuilder();
        InputStream inputStream = response.byteStream();

        if (inputStream != null) {
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = in.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        String body = text.toString();

        // parse quoted key format
        String sdSource = "null";
        int start = body.indexOf("\"sd_src\":");
        // The sd value ends at the first hd_tag key after sd_src.
        int end = body.indexOf(",\"hd_tag\"", start);
        // The cut-and-strip steps are the same as in parseHdSource. If no hd_tag key follows
        // sd_src, both forms fail and the result is "null".
        if (start != -1 && end != -1) {
            String subString = body.substring(start, end);
            sdSource = subString.substring("\"sd_src\":".length(), subString.length()).replaceAll("\\\\", "");
            sdSource = sdSource.replaceAll("\"", "");
        } else {
            // fall back to unquoted key format
            start = body.indexOf("sd_src:");
            end = body.indexOf(",hd_tag:", start);
            if (start != -1 && end != -1) {
                String subString = body.substring(start, end);
                sdSource = subString.substring("sd_src:".length(), subString.length()).replaceAll("\\\\", "");
                sdSource = sdSource.replaceAll("\"", "");
            }
        }

        return sdSource;
    }
}
