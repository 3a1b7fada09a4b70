// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/** A request to a URL with form fields; sent as a UTF-8 form POST, the reply read as JSON. */
public class Mon {

	protected String url;
	protected StringBuilder form = new StringBuilder();
	protected boolean post;

	public Mon(String url) {
		this.url = url;
	}

	public Mon put(String key, String value) throws Exception {
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		return this;
	}

	public Mon asPost() {
		post = true;
		return this;
	}

	protected String send() throws Exception {
		String target = post || form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form;
		HttpURLConnection con = (HttpURLConnection) new URL(target).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(30000);
		if (post) {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + con.getResponseCode() + " from " + url);
		}
		InputStream in = con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	public JSONObject sendAndWrap() throws Exception {
		return new JSONObject(send());
	}

	public JSONArray sendAndWrapArray() throws Exception {
		return new JSONArray(send());
	}
}
