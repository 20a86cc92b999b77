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

    /**
     * The key must split into exactly two parts on "_". For example, "fb_123" gives service "fb"
     * and id "123". No underscore or extra underscores return null, so callers must check for it.
     */
    public Observable<ResponseBody> fetchVideoSource(final String key) {

        // key format: service_id
        String[] temp = key.split("_");
        String service = null;
        String id = null;
        if (temp.length == 2) {
            service = temp[0];
            id = temp[1];
        }

        // request videoSource depending on provided variables
        if (service != null && id != null) {
            return videoSourceService.getVideoSource(service, id);
        }
        return null;
    }

    /**
     * Reads the whole body and pulls out the hd_src value. readLine drops line breaks, so lines
     * are joined with nothing between them. Read errors are only logged, and any partial text is
     * still parsed.
     */
    public String parseHdSource(ResponseBody response) {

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
            } catch (IOException exeption) {
                exeption.printStackTrace();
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
        String source = text.toString();

        // parse quoted key format
        String pieceOfCode = "null";
        int start = source.indexOf("\"hd_src\":");
        int end = source.indexOf(",\"sd_src\"", start);
        if (start != -1 && end != -1) {
            String subString = source.substring(start, end);
            pieceOfCode = subString.substring("\"hd_src\":".length(), subString.length()).replaceAll("\\\\", "");
            pieceOfCode = pieceOfCode.replaceAll("\"", "");
        } else {
            // fall back to unquoted key format
            start = source.indexOf("hd_src:");
            end = source.indexOf(",sd_src:", start);
            if (start != -1 && end != -1) {
                String subString = source.substring(start, end);
                pieceOfCode = subString.substring("hd_src:".length(), subString.length()).replaceAll("\\\\", "");
                pieceOfCode = pieceOfCode.replaceAll("\"", "");
            }
        }

        return pieceOfCode;
    }

    /**
     * Same as parseHdSource, but takes the text between sd_src and the hd_tag marker.
     */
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
            } catch (IOException exeption) {
                exeption.printStackTrace();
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
        String source = text.toString();

        // parse quoted key format
        String pieceOfCode = "null";
        int start = source.indexOf("\"sd_src\":");
        // The sd value ends at the first hd_tag key after sd_src.
        int end = source.indexOf(",\"hd_tag\"", start);
        if (start != -1 && end != -1) {
            String subString = source.substring(start, end);
            pieceOfCode = subString.substring("\"sd_src\":".length(), subString.length()).replaceAll("\\\\", "");
            pieceOfCode = pieceOfCode.replaceAll("\"", "");
        } else {
            // fall back to unquoted key format
            start = source.indexOf("sd_src:");
            end = source.indexOf(",hd_tag:", start);
            if (start != -1 && end != -1) {
                String subString = source.substring(start, end);
                pieceOfCode = subString.substring("sd_src:".length(), subString.length()).replaceAll("\\\\", "");
                pieceOfCode = pieceOfCode.replaceAll("\"", "");
            }
        }

        return pieceOfCode;
    }
}
