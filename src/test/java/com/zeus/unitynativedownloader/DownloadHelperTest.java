/*
 * Tests DownloadHelper end to end: each test calls arg(), which writes the random content into
 * StandInServer's web folder and builds an Arg whose getters feed the downloader. run() then
 * starts the download and blocks on the future that OnComplete completes. arg() also sets served,
 * so the @After method deletes that file and its folder even when a test fails later. The cases
 * cover a whole file with an unknown size, an inclusive byte range, a wrong MD5, a missing file,
 * and a plain HttpServer that ignores Range headers.
 */
package com.zeus.unitynativedownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.SdkTestBase;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** The engine downloads a CDN file through DownloadHelper (parts, threads, byte range), MD5 checked. */
public class DownloadHelperTest extends SdkTestBase {
    /** 3 MiB and 5 bytes: four parts of at most 1 MiB. Written at run time into the CDN folder, removed after. */
    private File served;
    private final byte[] content = new byte[3 * 1024 * 1024 + 5];

    {
        // The fixed seed gives the same bytes on every run, so the MD5 values computed from
        // content stay reproducible; the initializer runs once per test instance.
        new Random(43).nextBytes(content);
    }

    @After
    public void removeServedFile() {
        // Stays null when a test fails before arg(); the parent folder delete only succeeds once
        // the folder is empty.
        if (served != null) {
            served.delete();
            served.getParentFile().delete();
        }
    }

    /** The engine's argument: it hands the result back through OnComplete. */
    private static final class Arg implements IDownloadArg {
        /**
         * Completed at most once, since later complete calls on a finished future are ignored;
         * run() waits on it.
         */
        final CompletableFuture<Boolean> result = new CompletableFuture<>();
        String url;
        String dest;
        String md5;
        /**
         * Left at 0 unless a test sets it, which is the unknown-size case.
         */
        long size;
        boolean split;
        long from;
        long to;

        public String[] GetSourceUrls() {
            return new String[]{url};
        }

        public String GetDestPath() {
            return dest;
        }

        public String GetMd5() {
            return md5;
        }

        public long GetTargetSize() {
            return size;
        }

        public boolean GetSplitFile() {
            return split;
        }

        public long GetFromIndex() {
            return from;
        }

        public long GetToIndex() {
            return to;
        }

        /**
         * Every download runs multi-threaded with at most 3 threads and no speed limit.
         */
        public boolean GetIsMultiThread() {
            return true;
        }

        public int GetThreadLimit() {
            return 3;
        }

        public boolean GetEnableSpeedLimit() {
            return false;
        }

        public void OnComplete(boolean isOk) {
            result.complete(isOk);
        }
    }

    /**
     * The file is always written as pack.bin whatever name is asked for, so any other name such as
     * gone.bin does not exist on the server. The destination, under the app's files folder, does
     * follow the name.
     */
    private Arg arg(String name, String md5) throws Exception {
        served = StandInServer.www("cdn/engine/pack.bin");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), content);
        Arg a = new Arg();
        a.url = StandInServer.base() + "/cdn/engine/" + name;
        a.dest = new File(activity.getFilesDir(), "bundles/" + name).getPath();
        a.md5 = md5;
        return a;
    }

    private static String md5(byte[] bytes) throws Exception {
        // BigInteger(1, ...) reads the digest as positive and %032x pads with zeros, so a digest
        // whose first byte is 0 still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /**
     * get throws TimeoutException when OnComplete never arrives within 30 s, which fails the
     * calling test.
     */
    private static boolean run(DownloadHelper helper, Arg a) throws Exception {
        helper.StartDownLoad();
        Boolean ok = a.result.get(30, TimeUnit.SECONDS);
        assertNotNull(ok);
        return ok;
    }

    @Test
    public void wholeFileInPartsOnThreadsWithUnknownSize() throws Exception {
        // size stays 0, so the helper must work without a target size while still splitting into
        // parts.
        Arg a = arg("pack.bin", md5(content));
        DownloadHelper helper = DownloadHelper.CreateDownloader(a);
        assertTrue(run(helper, a));
        assertArrayEquals(content, Files.readAllBytes(new File(a.dest).toPath()));
        assertEquals(content.length, helper.TotalReceived());
        // The destination folder holds only the joined file, so every part file was removed.
        assertEquals("no part file left", 1, new File(a.dest).getParentFile().list().length);
    }

    @Test
    public void splitFileTakesItsByteRange() throws Exception {
        Arg a = arg("pack.bin", null);
        a.split = true;
        a.from = 1000;
        // to is inclusive: 2*1024*1024+99 = 2097251, which matches copyOfRange's exclusive end
        // 2097252, so 2096252 bytes are expected.
        a.to = 2 * 1024 * 1024 + 99;
        a.md5 = md5(Arrays.copyOfRange(content, 1000, 2 * 1024 * 1024 + 100));
        assertTrue(run(DownloadHelper.CreateDownloader(a), a));
        assertArrayEquals(Arrays.copyOfRange(content, 1000, 2 * 1024 * 1024 + 100), Files.readAllBytes(new File(a.dest).toPath()));
    }

    @Test
    public void wrongMd5AndMissingFileFail() throws Exception {
        // The MD5 of a single zero byte, which cannot match content.
        Arg bad = arg("pack.bin", md5(new byte[1]));
        bad.size = content.length;
        DownloadHelper helper = DownloadHelper.CreateDownloader(bad);
        assertFalse("MD5 differs after its one retry", run(helper, bad));
        // The helper's reported error code for this failure is pinned to 64.
        assertEquals(64, helper.TopPriorityError());
        // The mismatching download leaves no file at its destination.
        assertFalse(new File(bad.dest).exists());

        // gone.bin was never written to the server, so every request for it fails; the reported
        // code is pinned to 16.
        Arg missing = arg("gone.bin", null);
        missing.size = 10;
        helper = DownloadHelper.CreateDownloader(missing);
        assertFalse(run(helper, missing));
        assertEquals(16, helper.TopPriorityError());
    }

    @Test
    public void serverThatIgnoresTheRangeMixesNoPart() throws Exception {
        // a CDN without range support: every request gets 200 and the whole file
        byte[] small = Arrays.copyOf(content, 1000);
        // An array holder lets the handler see the later switch from small to content.
        byte[][] servedNow = {small};
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort().
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", x -> {
            // The Range header is never read, so every request gets status 200 with the whole
            // current body.
            x.sendResponseHeaders(200, servedNow[0].length);
            x.getResponseBody().write(servedNow[0]);
            x.close();
        });
        cdn.start();
        try {
            // one part whose part file holds the first 100 bytes from an interrupted run: written again from the start
            Arg one = arg("pack.bin", md5(small));
            one.url = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/small.bin";
            one.size = small.length;
            // The part file name for part index 0, built the same way the helper builds it.
            File part = new File(one.dest + DownloadHelper.TempMarkStr + 0 + ".temp");
            part.getParentFile().mkdirs();
            // Leftover bytes from an interrupted run; the assertion below shows that the resent
            // whole body replaces them rather than being appended.
            Files.write(part.toPath(), Arrays.copyOf(small, 100));
            assertTrue(run(DownloadHelper.CreateDownloader(one), one));
            assertArrayEquals(small, Files.readAllBytes(new File(one.dest).toPath()));

            // four parts, no MD5 given: the parts cannot be had, so the download fails instead of joining whole copies
            servedNow[0] = content;
            // A different name, so this destination and its part files do not collide with
            // pack.bin's.
            Arg parts = arg("parts.bin", null);
            parts.url = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/pack.bin";
            parts.size = content.length;
            assertFalse(run(DownloadHelper.CreateDownloader(parts), parts));
        } finally {
            cdn.stop(0);
        }
    }
}
