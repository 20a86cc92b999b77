package com.tellarel.hotvideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class VideoSourceRepositoryTest {
    private String SD, HD;

    /**
     * Reads the video base URL property after the server has started, and builds the expected SD
     * and HD prefixes from it.
     */
    private VideoSourceRepository repository() {
        Host.startServer();
        String cdn = System.getProperty("hotvideos.video.url") + "fbcdn/video/v/t42.";
        SD = cdn + "1790-2/1000000000010";
        HD = cdn + "9040-2/1000000000010";
        return ((App) RuntimeEnvironment.getApplication()).getAppComponent().getVideoSourceRepository();
    }

    private static ResponseBody page(VideoSourceRepository repository, String video) {
        // A key is a page id, an underscore, and a video id. Here video is appended to a fixed
        // video id prefix, so "18" gives 1830000000000001_100000000001018.
        return repository.fetchVideoSource("1830000000000001_1000000000010" + video).blockingFirst();
    }

    @Test
    public void keyMustSplitIntoPageAndVideo() {
        VideoSourceRepository repository = repository();
        // A key with no underscore, or with more than one, returns null instead of a request.
        assertNull(repository.fetchVideoSource("100000000001011"));
        assertNull(repository.fetchVideoSource("1830000000000001_100000000001011_2"));
        assertEquals(HD + "11_hd.mp4", repository.parseHdSource(repository.fetchVideoSource("1830000000000001_100000000001011").blockingFirst()));
    }

    @Test
    public void hdAndSdSourcesAreReadFromBothPageFormats() {
        VideoSourceRepository r = repository();
        // json: "hd_src":"…\/…","sd_src":…
        assertEquals(HD + "18_hd.mp4", r.parseHdSource(page(r, "18")));
        assertEquals(SD + "18_sd.mp4", r.parseSdSource(page(r, "18")));
        // Pages without an HD source yield the four-letter string "null", not a null reference.
        // Video 60 shows the same in the second format.
        assertEquals("null", r.parseHdSource(page(r, "32")));
        assertEquals(SD + "32_sd.mp4", r.parseSdSource(page(r, "32")));
        // js: hd_src:"…/…",sd_src:…
        assertEquals(HD + "39_hd.mp4", r.parseHdSource(page(r, "39")));
        assertEquals(SD + "39_sd.mp4", r.parseSdSource(page(r, "39")));
        assertEquals("null", r.parseHdSource(page(r, "60")));
        assertEquals(SD + "60_sd.mp4", r.parseSdSource(page(r, "60")));
    }

    @Test
    public void aSourceEndsAtTheFirstMarkerAfterIt() {
        // Parsing needs no service, so null is passed.
        VideoSourceRepository r = new VideoSourceRepository(null);
        // The HD value runs from hd_src up to the next marker, with escaped slashes turned back
        // into plain ones. An sd_src before it does not change the result, and neither does a
        // second sd_src after it.
        assertEquals("https://cdn/h.mp4", r.parseHdSource(ResponseBody.create(null,
                "{\"video_id\":\"1\",\"sd_src\":\"https:\\/\\/cdn\\/a.mp4\",\"hd_src\":\"https:\\/\\/cdn\\/h.mp4\",\"sd_src\":\"s\"}")));
        // The SD value stops before the hd_tag that follows it. An hd_tag of null before sd_src is
        // skipped.
        assertEquals("https://cdn/s.mp4", r.parseSdSource(ResponseBody.create(null,
                "{\"video_id\":\"1\",\"hd_tag\":null,\"sd_src\":\"https:\\/\\/cdn\\/s.mp4\",\"hd_tag\":\"hd_720p\"}")));
    }
}
