/*
 * Tests that the ride path upload carries the file's contents to the server. A JDK HttpServer on a
 * loopback port records the body of any request to /upload_file. RestClient is pointed at it
 * through a system property, and the upload is sent asynchronously. The test waits until a body
 * arrives and checks that it contains the file's text.
 */
package com.belnonor.hungerzones;

import static org.junit.Assert.assertTrue;

import com.belnonor.hungerzones.retrofit.RestClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/** The ride path upload sends the file's contents, not its local path. */
@RunWith(RobolectricTestRunner.class)
public class RidePathUploadTest {

    @Test
    public void theRidePathFileReachesTheServer() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the OS pick a free port, and backlog 0 takes the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/upload_file", exchange -> {
            // The handler runs on a server thread, so the body goes through an AtomicReference to
            // the test thread.
            received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Length -1 sends status 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        try {
            // Set before getApiService is called, using the port the server actually bound.
            System.setProperty(RestClient.ENDPOINT_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort());
            File path = File.createTempFile("ride", ".txt");
            Files.write(path.toPath(), "30.7333,76.7794\n30.7420,76.7870\n".getBytes(StandardCharsets.UTF_8));
            RestClient.getApiService().driverUploadPathDataFileAsync(new TypedString("token"), new TypedString("77"),
                    new TypedFile("text/plain", path), new TypedString("path"), new Callback<String>() {
                        // The reply is not checked; only what the server received matters.
                        @Override
                        public void success(String s, Response response) {
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
            AppTestSupport.waitFor(() -> received.get() != null);
            // contains, not equals: the multipart body also holds boundaries and the other parts.
            assertTrue(received.get().contains("30.7333,76.7794\n30.7420,76.7870\n"));
        } finally {
            // Stopped in finally with no delay, so a failed assertion does not leave the port
            // open.
            http.stop(0);
        }
    }
}
