/*
 * Drives BookPresenterIml against a local MockWebServer and records every BookView callback as a
 * line of text in heard. Queued responses are answered in order, one per request. waitFor keeps
 * running the main looper until the expected number of callbacks has arrived, so each presenter
 * call is waited on before the next. The requests the server received are then checked for path,
 * method and headers.
 */
package com.lorretra.lenovosdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lorretra.lenovosdk.bean.BookBeanLe;
import com.lorretra.lenovosdk.mvp.presenter.BookPresenterIml;
import com.lorretra.lenovosdk.mvp.view.BaseView;
import com.lorretra.lenovosdk.network.LenovoNetwork;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookPresenterTest {
    // LenovoNetwork keeps its API once built, so every test talks to this one server.
    private static final MockWebServer server = new MockWebServer();

    /**
     * One entry per view callback, in arrival order; the asserts compare its toString form.
     */
    private final List<String> heard = new ArrayList<>();
    private final BaseView.BookView view = new BaseView.BookView() {
        @Override
        public void setBookDetails(BookBeanLe book) {
            heard.add("details " + book.getAppId() + " " + book.isReserve() + " " + book.getReseCount());
        }

        @Override
        public void setBookAppSuccess(String gameId, String bookId) {
            heard.add("booked " + gameId + " " + bookId);
        }

        @Override
        public void setBookAppError(String error) {
            heard.add("book error '" + error + "'");
        }

        @Override
        public void setBookDetailsError(String error) {
            heard.add("details error '" + error + "'");
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void netWorkError() {
        }

        @Override
        public void netWorkSuccess() {
        }
    };

    @BeforeClass
    public static void pointAtServer() throws Exception {
        server.start();
        // LenovoNetwork reads its base URL from this property, so it has to be set before any
        // presenter builds the API.
        System.setProperty(LenovoNetwork.BACKEND_PROPERTY, server.url("/").toString());
        // The signed-in token is the one sent as the token header on each request.
        LenovoIDApi.signIn("token-1");
    }

    /**
     * Polls for up to 10 seconds, idling the main looper so posted callbacks run. On timeout it
     * returns quietly and the following assert reports the shortfall.
     */
    private void waitFor(int answers) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (heard.size() < answers && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void reservesAGameAndReadsItsReservation() throws Exception {
        // Code 10000 is treated as success; the first queued answer goes to the booking request,
        // the second to the details request.
        server.enqueue(new MockResponse().setBody("{\"code\":10000,\"message\":\"ok\",\"data\":true}"));
        server.enqueue(new MockResponse().setBody(
                "{\"code\":10000,\"data\":{\"appId\":\"77\",\"appName\":\"Game\",\"reserve\":true,\"reseCount\":12}}"));
        BookPresenterIml presenter = new BookPresenterIml(view);

        presenter.fetchBookApp("77", "com.game.one");
        waitFor(1);
        presenter.fetchBookDetails("77");
        waitFor(2);

        assertEquals("[booked 77 com.game.one, details 77 true 12]", heard.toString());
        RecordedRequest book = server.takeRequest();
        assertEquals("POST", book.getMethod());
        // The booking request carries the package name, not the game id, as id, plus
        // source=market.
        assertEquals("/cloud-gamereserve/api/v1/app/reserve?id=com.game.one&source=market", book.getPath());
        assertEquals("token-1", book.getHeader("token"));
        assertEquals(SDK.REALM, book.getHeader("realm"));
        assertEquals("/cloud-gamereserve/api/v1/app/detail?id=77", server.takeRequest().getPath());
    }

    @Test
    public void badAnswersReachTheViewsErrorPaths() throws Exception {
        // A non-success code is reported to the view with the answer's message.
        server.enqueue(new MockResponse().setBody("{\"code\":20001,\"message\":\"already reserved\"}"));
        // A 404 reaches the details error path with an empty message.
        server.enqueue(new MockResponse().setResponseCode(404));
        // five 5xx answers are retried, the sixth is reported
        for (int i = 0; i < 6; i++) {
            server.enqueue(new MockResponse().setResponseCode(503));
        }
        BookPresenterIml presenter = new BookPresenterIml(view);
        // The server is shared across tests, so requests are counted from here rather than from
        // zero.
        int before = server.getRequestCount();

        presenter.fetchBookApp("77", "com.game.one");
        waitFor(1);
        presenter.fetchBookDetails("77");
        waitFor(2);
        presenter.fetchBookDetails("77");
        waitFor(3);

        assertEquals("[book error 'already reserved', details error '', details error '']", heard.toString());
        // Eight requests: one booking, one details answered 404, then six for the details call
        // that kept getting 503.
        assertEquals(8, server.getRequestCount() - before);
    }
}
