package com.jalsafen.wordsearch.aphone;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.request.model.Data;
import com.jalsafen.wordsearch.aphone.apis.APIRequestController;
import com.jalsafen.wordsearch.aphone.models.GetBoardCallModel.GetBoardCallModel;
import com.jalsafen.wordsearch.aphone.models.PostCheatCallModel.PostCheatCallModel;
import com.jalsafen.wordsearch.aphone.models.PostCheatCallModel.PostCheatRequestModel;
import com.jalsafen.wordsearch.aphone.models.RedeemForCheatsCallModel.RedeemForCheatsCallModel;
import com.jalsafen.wordsearch.aphone.models.UsersCallModel.UsersCallModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The maker's request library replacement, driven through APIRequestController: token, errors, thread. */
public class RequestLibraryTest extends ServerTestBase {

	private static final String PLACEHOLDER = "___perk___access___token___";

	private final Context context = RuntimeEnvironment.getApplication();
	private final APIRequestController api = APIRequestController.INSTANCE;
	private final List<String> seen = new CopyOnWriteArrayList<>();
	private volatile int status = 200;
	private volatile String answer = "{}";
	private HttpServer recorder;

	/** Records what reaches the listener, and whether it came on the main thread. */
	private static class Result<T> implements OnRequestFinishedListener<T> {
		volatile boolean done;
		boolean onMain;
		T data;
		String message;
		ErrorType type;
		PerkResponse<T> error;

		@Override
		public void onSuccess(T data, String message) {
			this.data = data;
			this.message = message;
			finish();
		}

		@Override
		public void onFailure(ErrorType type, PerkResponse<T> error) {
			this.type = type;
			this.error = error;
			finish();
		}

		private void finish() {
			onMain = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}
	}

	private static <T> Result<T> await(Result<T> result) {
		waitFor(() -> result.done);
		assertTrue("callback on the main thread", result.onMain);
		return result;
	}

	/** A server that records "METHOD uri body" and answers status and answer. */
	@Before
	public void startRecorder() throws Exception {
		recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		recorder.createContext("/", ex -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				for (int b; (b = in.read()) >= 0; ) {
					body.write(b);
				}
			}
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body.toString("UTF-8"));
			byte[] out = answer.getBytes(UTF_8);
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		recorder.start();
		System.setProperty("wordsearch.api.url", "http://127.0.0.1:" + recorder.getAddress().getPort());
	}

	@After
	public void stopRecorder() {
		recorder.stop(0);
		System.setProperty("wordsearch.api.url", baseUrl);
	}

	@Test
	public void storedTokenReplacesThePlaceholderInPathQueryFormAndJsonBody() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prefAccess_token", "5f1c-tok").commit();

		answer = "{\"user\":{\"u_email\":\"a@b.example\"},\"message\":\"fresh\"}";
		Result<UsersCallModel> user = new Result<>();
		api.getUserInfo(context, "com.jalsafen.wordsearch.aphone", user);
		await(user);
		assertEquals("GET /v2/users/5f1c-tok.json?product_identifier=com.jalsafen.wordsearch.aphone ", seen.get(0));
		assertEquals("a@b.example", user.data.getUser().getUEmail());
		assertEquals("fresh", user.message);

		// GetBoardData's query map: the other parameters stay.
		answer = "{}";
		Map<String, String> queries = new HashMap<>();
		queries.put("difficulty", "2");
		queries.put("quickplay", "7");
		queries.put("access_token", PLACEHOLDER);
		Result<GetBoardCallModel> boardResult = new Result<>();
		api.getBoardData(context, queries, boardResult);
		await(boardResult);
		String board = seen.get(1);
		assertTrue(board, board.startsWith("GET /v1/word-search/boards.json?") && board.contains("access_token=5f1c-tok")
				&& board.contains("difficulty=2") && board.contains("quickplay=7") && !board.contains(PLACEHOLDER));

		Result<RedeemForCheatsCallModel> redeem = new Result<>();
		api.postRedeemForCheatpacks(context, "3", redeem);
		await(redeem);
		assertEquals("POST /v2/word-search/cheatpacks.json access_token=5f1c-tok&cheat_pack_id=3", seen.get(2));

		PostCheatRequestModel cheat = new PostCheatRequestModel();
		cheat.setAccessToken(PLACEHOLDER);
		cheat.setCheatId("2");
		Result<PostCheatCallModel> use = new Result<>();
		api.postUseCheat(context, cheat, use);
		await(use);
		assertEquals("POST /v1/word-search/cheats/use.json {\"access_token\":\"5f1c-tok\",\"cheat_id\":\"2\"}", seen.get(3));

		// An empty answer to a Data request is still a success with a Data.
		answer = "";
		Result<Data> video = new Result<>();
		api.postVideoViewCallback(context, video);
		await(video);
		assertEquals("POST /v2/word-search/videos.json access_token=5f1c-tok", seen.get(4));
		assertNotNull(video.data);
	}

	@Test
	public void failuresReachTheListenerAsTheirTypeAndMessage() throws Exception {
		// The stand-in server: no stored token is a 401, an unknown board a 404, each with its message.
		System.setProperty("wordsearch.api.url", baseUrl);
		Result<UsersCallModel> noToken = new Result<>();
		api.getUserInfo(context, "com.jalsafen.wordsearch.aphone", noToken);
		await(noToken);
		assertEquals(ErrorType.UNAUTHORIZED, noToken.type);
		assertEquals("Invalid access token.", noToken.error.getMessage());

		Result<GetBoardCallModel> unknown = new Result<>();
		api.getRestartBoardData(context, "no-such-board", unknown);
		await(unknown);
		assertEquals(404, unknown.type.getResponseCode());
		assertEquals("Unknown board.", unknown.error.getMessage());

		// A 500 without a body: no PerkResponse.
		System.setProperty("wordsearch.api.url", "http://127.0.0.1:" + recorder.getAddress().getPort());
		status = 500;
		answer = "";
		Result<GetBoardCallModel> broken = new Result<>();
		api.getRestartBoardData(context, "1", broken);
		await(broken);
		assertEquals(ErrorType.SERVER_ERROR, broken.type);
		assertNull(broken.error);

		// Nobody listening: a network error without a PerkResponse.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("wordsearch.api.url", "http://127.0.0.1:" + closedPort);
		Result<GetBoardCallModel> refused = new Result<>();
		api.getRestartBoardData(context, "1", refused);
		await(refused);
		assertEquals(ErrorType.NETWORK_ERROR, refused.type);
		assertNull(refused.error);
	}
}
