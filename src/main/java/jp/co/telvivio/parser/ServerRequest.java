/*
 * Sends one POST to the society server and turns its XML reply into a Reply holding a result code
 * and a list of field maps. The constructor builds every form field up front, always starting with
 * SocietyId, which is chosen by the app language. doInBackground posts the fields off the main
 * thread and parses a reply only when the status is 200. onPostExecute then hands the Reply to the
 * Callback on the main thread, or null after any failure. The static helpers read a Reply and its
 * items with defaults, so callers can treat null and missing fields alike.
 */
package jp.co.telvivio.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.draderel.jps120.R;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * One call of a method of the society's server, as GetSessionBookmarkTask makes it: a POST of
 * SocietyId (the language's) and the method's own fields; the reply is XML whose root is named
 * after the method with a result attribute (0 = success), and whose child elements are the items,
 * one element per field. The callback gets null when no such reply came.
 */
public class ServerRequest extends AsyncTask<Void, Void, ServerRequest.Reply> {

	/**
	 * The method name is appended directly to this base, so the base must end with a slash.
	 */
	public static final String SERVER_URL = "https://www.conference-sync.example/webUpdate/Society/";
	/** The result code reported to listeners when the server could not be reached. */
	public static final int RESULT_NO_REPLY = -1;

	public interface Callback {
		void onReply(Reply reply);
	}

	public static class Reply {
		public int result;
		/**
		 * Holds one map per element at depth 2 under the root, in document order, keyed by the
		 * names of their child elements.
		 */
		public final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	}

	private final String mMethod;
	/**
	 * SocietyId is always the first entry, followed by the caller's pairs in the order given.
	 */
	private final List<NameValuePair> mParams = new ArrayList<NameValuePair>();
	private final Callback mCallback;

	/** fields are the method's own form fields as name, value, name, value... */
	public ServerRequest(Context context, String method, Callback callback, String... fields) {
		mMethod = method;
		mCallback = callback;
		mParams.add(new BasicNameValuePair("SocietyId", context.getString(
				LanguageManager.getLanguage(context) == LanguageManager.LANGUAGE_JP ? R.string.ServerSocietyID : R.string.ServerSocietyID_EN)));
		// Stops at the last full pair, so an odd trailing name is dropped. With five strings,
		// pairs 0/1 and 2/3 are added and index 4 is ignored.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			mParams.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
	}

	@Override
	protected Reply doInBackground(Void... params) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(SERVER_URL + mMethod);
			request.setEntity(new UrlEncodedFormEntity(mParams, "UTF-8"));
			HttpResponse response = client.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// The body is read before the status check, so the entity is consumed on every path. A
			// non-200 status gives null just as an IOException does, and callers cannot tell the
			// two apart.
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? parse(body) : null;
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on every path, including the return after parse, so each request releases its
			// own client's connections.
			client.getConnectionManager().shutdown();
		}
	}

	private Reply parse(String xml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			Reply reply = null;
			HashMap<String, String> item = null;
			String field = null;
			// Walks the whole document once. The element depth decides the role of each start tag:
			// depth 1 is the root, depth 2 an item and depth 3 a field.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					// Only a root named exactly as the method starts a Reply, so a reply for
					// another method leaves reply null and the method returns null. A missing
					// result attribute makes parseInt throw, which is caught below as null.
					if (parser.getDepth() == 1 && parser.getName().equals(mMethod)) {
						reply = new Reply();
						reply.result = Integer.parseInt(parser.getAttributeValue(null, "result"));
					} else if (parser.getDepth() == 2 && reply != null) {
						// Items are taken only after a matching root; depth-2 elements under any
						// other root are skipped.
						item = new HashMap<String, String>();
						reply.items.add(item);
					} else if (parser.getDepth() == 3 && item != null) {
						// The field starts as an empty string, so an empty element still reads as
						// present with the value "".
						field = parser.getName();
						item.put(field, "");
					}
				} else if (event == XmlPullParser.TEXT && field != null) {
					// Text is appended rather than set because a field's text can arrive in more
					// than one event. Text "12" followed by "3" gives "123". Text inside deeper
					// elements is also added until the next end tag.
					item.put(field, item.get(field) + parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					// Any end tag clears the field, so whitespace between items is not added to
					// the last field read.
					field = null;
				}
			}
			return reply;
		} catch (Exception e) {
			// Malformed XML and a non-numeric or missing result attribute both end up here as
			// null, the same as no reply.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Reply reply) {
		// The callback also receives null. A task cancelled through AsyncTask.cancel never reaches
		// this method.
		mCallback.onReply(reply);
	}

	/** The reply's result, or RESULT_NO_REPLY when there was none. */
	public static int resultOf(Reply reply) {
		// Lets callers switch on a single int. For example, a null reply gives -1, which no server
		// result uses in the codes handled here.
		return reply == null ? RESULT_NO_REPLY : reply.result;
	}

	public static int intOf(HashMap<String, String> item, String field) {
		String value = item.get(field);
		// A missing field reads as 0. The value is trimmed so whitespace around a number is
		// accepted, but non-numeric text throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public static String textOf(HashMap<String, String> item, String field) {
		String value = item.get(field);
		// Missing fields and empty elements both read as "".
		return value == null ? "" : value;
	}
}
