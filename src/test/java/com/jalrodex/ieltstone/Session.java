package com.jalrodex.ieltstone;

import android.app.Activity;
import android.widget.EditText;

import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stubserver.StubServer;

/** Test set-up: an account on the stand-in server, signed in through the app's own login screen. */
public final class Session {
	private static int next = 0;

	private Session() {
	}

	/** Registers a new phone account with the server and signs it in on LoginSelfActivity; returns the phone. */
	public static String signIn() throws Exception {
		String phone = String.format("1380000%04d", ++next); // an account made earlier in this JVM signs in again
		String password = "secret1";
		post("verificationCode/send", "{\"telephoneStr\":\"" + phone + "\",\"templateId\":\"33699\"}");
		post("user/register", "{\"phone\":\"" + phone + "\",\"name\":\"" + phone + "\",\"registerFrom\":\"android\",\"password\":\""
				+ Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)) + "\",\"verificationCode\":\""
				+ StubServer.lastCode(phone) + "\"}");
		Activity login = Robolectric.buildActivity(LoginSelfActivity.class).setup().get();
		((EditText) login.findViewById(R.id.ed_name)).setText(phone);
		((EditText) login.findViewById(R.id.ed_password)).setText(password);
		login.findViewById(R.id.btn_Login).performClick();
		if (!Screens.idleUntil(() -> UserDataInfo.isLogined && login.isFinishing(), 10000)) {
			throw new AssertionError("sign-in failed");
		}
		Screens.started(); // the screen the login goes on to
		return phone;
	}

	/** Forgets the signed-in user (the app keeps the session in static fields). */
	public static void signOut() {
		UserDataInfo.isLogined = false;
		UserDataInfo.token = null;
		UserDataInfo.clearUserDataInfo();
	}

	/** What the server answers the signed-in user for a GET of a service path. */
	public static String get(String path) throws Exception {
		return send("GET", "https://service.example/ielts/service/" + path, null);
	}

	/** Posts JSON to a service path, as the signed-in user when there is one. */
	public static String post(String path, String json) throws Exception {
		return send("POST", "https://service.example/ielts/service/" + path, json.getBytes(StandardCharsets.UTF_8));
	}

	static String send(String method, String url, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (UserDataInfo.token != null) {
			c.setRequestProperty("token", UserDataInfo.token);
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		InputStream in = c.getInputStream();
		String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return answer;
	}
}
