/*
 * Sends this app's requests to one site and turns the replies into results. Each public method
 * except getNonce builds its own client, may get a nonce from getNonce on that same client, sends
 * a GET or a multipart POST, and maps HTTP 200 to true or to an object parsed with Gson. For
 * uploadTheme, login must first post credentials successfully; the other callers of login get a
 * client back at once. Every failure is caught and printed and ends in false or null. The static
 * debug flag is the only shared state; it turns on logging and adds dev=1 to URLs.
 */
package com.net.wp.request;

import android.util.Log;

import com.google.gson.Gson;
import com.manager.CommonManager;
import com.net.wp.object.Comment;
import com.net.wp.object.Nonce;
import com.net.wp.object.ProgressHttpEntityWrapper;
import com.net.wp.response.CategoryPostsResponse;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class RequestManager {

	private static final String TAG = "cml.RequestManager";
	
	public static final String DOMAIN				= "wp-themes.example";
	/**
	 * Read once, when the class loads: the wp.url system property wins, otherwise the https scheme
	 * plus DOMAIN and a slash are used. The trailing slash matters because paths are appended
	 * straight onto it, e.g. URL + "api/user/register/".
	 */
	public static final String URL					= System.getProperty("wp.url", "https://" + DOMAIN + "/");
	/** The charset name of the multipart text parts. */
	private static final String UTF_8				= "UTF-8";
	
	private static boolean s_IsDebug = false;
	
	/**
	 * Callers pass only strings; the cast would throw for any other type, though only while debug
	 * is on.
	 */
	private static final void printLog(Object aString) {
		if (s_IsDebug) {
			Log.i(TAG, (String) aString);
		}
	}
	
	private static String getDebug() {
		
		return s_IsDebug ? "1" : "0";
		
	}
	
	// Only posts/create_post needs a logged-in session; other requests get a plain client.
	private static HttpClient login(final Controller controller, final Method method) {
		// The controllers custom, core and respond, and posts with any method except create_post,
		// get the bare client at once. Every other pair, user/register included, goes on to the
		// login POST below; voteLike's custom/like, for example, never posts credentials.
		HttpClient httpClient = null;
		try {
			String url = RequestManager.URL + "wp-login.php";
			
			if (s_IsDebug) {
				printLog("login url=" + url);
			}

			httpClient = new DefaultHttpClient();

			if (controller == Controller.custom || controller == Controller.core ||
				controller == Controller.respond) {
				return httpClient;
			} else if (controller == Controller.posts) {
				switch (method) {
				case create_post:
					break;
					
				default:
					return httpClient;
				}
			}
			
			// The login form sends the log and pwd fields encoded in euc-kr, not in the UTF-8 used
			// for the multipart parts elsewhere.
			HttpPost httpPost = new HttpPost(url);

			ArrayList<NameValuePair> nameValuePairs =  new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("log", "upload_theme"));
			nameValuePairs.add(new BasicNameValuePair("pwd", "YOUR_PASSWORD"));

			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nameValuePairs, "euc-kr");
			httpPost.setEntity(urlEntity);
				
			HttpParams httpParameters = httpClient.getParams();
			// These 3 s limits are stored in the client's own params, so they stay in force until
			// a caller overwrites them with its 30 s values.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);

			HttpResponse response = httpClient.execute(httpPost);
			
			int statuscode = response.getStatusLine().getStatusCode();
			// The response is read to its end so the client's connection is free for the next call.
			EntityUtils.consume(response.getEntity());

			// Only 200 counts as logged in; any other status falls through to shutdown and null,
			// and callers stop when they get null.
			if (statuscode == 200) {
				return httpClient;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached after a non-200 login or an exception. The client is not handed back, so it is
		// shut down here to release its connections.
		if (null != httpClient) {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * Fetches a nonce for a controller/method pair, or returns null on a non-200 status or any
	 * exception. Using the caller's client keeps the lookup on the same client, and so the same
	 * cookie store, as the request that follows it.
	 */
	public static String getNonce(HttpClient httpClient, final Controller controller, final Method method) {
		if (s_IsDebug) {
			printLog("-");
			printLog("-");
			printLog("getNonce controller=" + controller + ", method=" + method);
		}
		
		try {
			String url = RequestManager.URL;
			
			// custom/like has its own lookup that names neither controller nor method; every other
			// pair names both, e.g. posts/create_post with debug off gives URL +
			// "?dev=0&json=get_nonce&controller=posts&method=create_post".
			if (controller == Controller.custom && method == Method.like) {
				url += "?dev=" + getDebug();
				url += "&json=get_like_nonce";
			} else {
				url += "?dev=" + getDebug() + "&json=get_nonce&controller=" + controller + "&method=" + method;
			}
			
			if (s_IsDebug) {
				printLog("getNonce url=" + url);
			}
			
			// A null client is accepted; a fresh one is made just for this lookup.
			if (null == httpClient) {
				httpClient = new DefaultHttpClient();
			}
			HttpGet httpGet = new HttpGet(url);	
			
			// Callers fetch the nonce before setting their own 30 s timeouts, so these 3 s values
			// do not carry into their main request.
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);

			HttpResponse response = httpClient.execute(httpGet);
			int statuscode = response.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);

				if (s_IsDebug) {
					printLog("getNonce entity=" + result);
				}
				
				Gson gson = new Gson();
				Nonce nonce = gson.fromJson(result, Nonce.class);
				
				return nonce.nonce;
			}
			EntityUtils.consume(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Registers an account: it fetches a nonce for user/register, appends it to the URL and posts
	 * the four fields as multipart parts. It returns true on HTTP 200 whatever the body says, and
	 * false on any other status or on an exception.
	 */
	public static boolean registerUser(final String aAccountId, final String aEmail, final String aDisplayName, final String aUserPass) {
		if (s_IsDebug) {
			printLog("-");
			printLog("-");
			printLog("registerUser");
		}
		
		Controller controller = Controller.user;
		Method method = Method.register;
		
		try {
			HttpClient httpClient = new DefaultHttpClient();
			
			String url = RequestManager.URL + "api" + "/" + controller + "/" + method + "/";
			url += "?dev=" + getDebug();
			// String concatenation turns a null nonce into the text null, and the request is still
			// sent.
			url += "&nonce=" + getNonce(httpClient, controller, method);
			
			if (s_IsDebug) {
				printLog("registerUser url=" + url);
			}

			HttpPost httpPost = new HttpPost(url);

			MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
			multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			// Each value goes out as UTF-8 bytes in its own part; a null argument throws on
			// getBytes, and the catch returns false.
			multipartEntityBuilder.addBinaryBody("username", aAccountId.getBytes(UTF_8));
			multipartEntityBuilder.addBinaryBody("email", aEmail.getBytes(UTF_8));
			multipartEntityBuilder.addBinaryBody("display_name", aDisplayName.getBytes(UTF_8));
			multipartEntityBuilder.addBinaryBody("user_pass", aUserPass.getBytes(UTF_8));

			httpPost.setEntity(multipartEntityBuilder.build());

			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);

			HttpResponse response = httpClient.execute(httpPost);

			int statuscode = response.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);

				// The body is read before the shutdown, because shutting the connection manager
				// down first would close the stream still being read.
				httpClient.getConnectionManager().shutdown();

				if (s_IsDebug) {
					printLog("registerUser entity=" + result);
				}
				
				return true;
			}

			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Sends a like vote for a post to the site's ajax endpoint. login hands back a plain client
	 * for custom/like, and the nonce comes from the like-specific lookup in getNonce. Returns true
	 * on HTTP 200 and false otherwise.
	 */
	public static boolean voteLike(final int aPostId) {
		if (s_IsDebug) {
			printLog("-");
			printLog("-");
			printLog("voteLike aPostId=" + aPostId);
		}
		
		Controller controller = Controller.custom;
		Method method = Method.like;
		
		try {
			HttpClient httpClient = login(controller, method);
			
			if (null != httpClient) {
				String url = RequestManager.URL + "/wp-admin/admin-ajax.php";

				if (s_IsDebug) {
					printLog("voteLike url=" + url);
				}

				HttpPost httpPost = new HttpPost(url);

				MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
				multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

				// The form names an action and the task like for the post, e.g. aPostId 42 gives
				// the post_id part "42", and carries the nonce.
				multipartEntityBuilder.addBinaryBody("action", "wti_like_post_process_vote".getBytes(UTF_8));
				multipartEntityBuilder.addBinaryBody("task", "like".getBytes(UTF_8));
				multipartEntityBuilder.addBinaryBody("post_id", String.valueOf(aPostId).getBytes(UTF_8));
				// A null nonce throws on getBytes here, and the catch turns that into false.
				multipartEntityBuilder.addBinaryBody("nonce", getNonce(httpClient, controller, method).getBytes(UTF_8));

				httpPost.setEntity(multipartEntityBuilder.build());

				HttpParams httpParameters = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				HttpResponse response = httpClient.execute(httpPost);

				int statuscode = response.getStatusLine().getStatusCode();

				if (statuscode == 200) {
					HttpEntity resEntity = response.getEntity();
					String result = EntityUtils.toString(resEntity);

					httpClient.getConnectionManager().shutdown();

					if (s_IsDebug) {
						printLog("voteLike entity=" + result);
					}
					
					return true;
				}

				httpClient.getConnectionManager().shutdown();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Posts a comment with no nonce; login gives a plain client for respond/submit_comment. The
	 * reply is parsed into a Comment, which is returned only when its status is ok, in any letter
	 * case.
	 */
	public static Comment submitComment(final int aPostID, final String aName, final String aEmail, final String aContent) {
		if (s_IsDebug) {
			printLog("-");
			printLog("-");
			printLog("submitComment aPostId=" + aPostID);
		}
		
		Controller controller = Controller.respond;
		Method method = Method.submit_comment;
		
		try {
			HttpClient httpClient = login(controller, method);
			
			if (null == httpClient) {
				return null;
			}
			
			String url = RequestManager.URL + "api" + "/" + controller + "/" + method + "/";
			url += "?dev=" + getDebug();

			if (s_IsDebug) {
				printLog("submitComment url=" + url);
			}

			HttpPost httpPost = new HttpPost(url);

			MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
			multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			multipartEntityBuilder.addBinaryBody("post_id",	String.valueOf(aPostID).getBytes(UTF_8));
			
			multipartEntityBuilder.addBinaryBody("name", aName.getBytes(UTF_8));
			multipartEntityBuilder.addBinaryBody("email", aEmail.getBytes(UTF_8));
			multipartEntityBuilder.addBinaryBody("content", aContent.getBytes(UTF_8));

			httpPost.setEntity(multipartEntityBuilder.build());

			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);

			HttpResponse response = httpClient.execute(httpPost);

			int statuscode = response.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);

				httpClient.getConnectionManager().shutdown();

				if (s_IsDebug) {
					printLog("submitComment entity=" + result);
				}
				
				Gson gson = new Gson();
				Comment comment = gson.fromJson(result, Comment.class);
				
				// Gson yields null for an empty body. That, or any status other than ok, gives
				// null even when a body was parsed.
				if (null != comment) {
					if ("ok".equalsIgnoreCase(comment.status)) {
						return comment;
					}
				}
				
				return null;
			}

			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Publishes a theme. login must succeed for posts/create_post; a nonce is then fetched on that
	 * logged-in client, and the metadata, the theme file and the screenshots go up in one
	 * multipart POST. Returns true on HTTP 200, and false if login fails, on any other status or
	 * on an exception.
	 */
	public static boolean uploadTheme(final String aTitle, final String aCreator, final String aContent, File aUploadFile, ArrayList<File> aScreenFile, ProgressHttpEntityWrapper.ProgressCallback aProgressCallback) {

		if (s_IsDebug) {
			printLog("-");
			printLog("-");
			printLog("uploadTheme");
		}
		
		Controller controller = Controller.posts;
		Method method = Method.create_post;
		
		try {
			HttpClient httpClient = login(controller, method);
			
			if (null == httpClient) {
				return false;
			}

			String url = RequestManager.URL + "api" + "/" + controller + "/" + method + "/";
			url += "?dev=" + getDebug();
			url += "&nonce=" + getNonce(httpClient, controller, method);

			if (s_IsDebug) {
				printLog("uploadTheme url=" + url);
			}

			HttpPost httpPost = new HttpPost(url);

			MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
			multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			// One timestamp prefixes the title and every uploaded file name, so all parts of one
			// upload share it, e.g. tTime 1234 with title "Blue" gives "1234_Blue".
			long tTime = System.currentTimeMillis();
			multipartEntityBuilder.addBinaryBody("status", "publish".getBytes(UTF_8));
			multipartEntityBuilder.addBinaryBody("title", (tTime + "_" + aTitle).getBytes(UTF_8));
			multipartEntityBuilder.addBinaryBody("content", aContent.getBytes(UTF_8));
			multipartEntityBuilder.addBinaryBody("categories", "upload-user-theme".getBytes(UTF_8));
			// The tags combine the app code with the creator in lower case, e.g. creator "Blue"
			// yields "creator:blue" after the version entry.
			multipartEntityBuilder.addBinaryBody("tags", ("version:" + CommonManager.s_AppCode + "," + "creator:" + aCreator.toLowerCase()).getBytes(UTF_8));
			multipartEntityBuilder.addPart("theme_file", new FileBody(aUploadFile, ContentType.DEFAULT_BINARY, tTime + "_" + aUploadFile.getName()));
			
			// The count tells the server how many screen parts follow, numbered from
			// theme_screen_0. Two files give "2", theme_screen_0 and theme_screen_1; an empty list
			// gives "0" and no screen parts; a null list throws and ends in false.
			multipartEntityBuilder.addBinaryBody("theme_screen_length", new String("" + aScreenFile.size()).getBytes(UTF_8));
			for (int i = 0; i < aScreenFile.size(); i++) {
				multipartEntityBuilder.addPart("theme_screen_" + i, new FileBody(aScreenFile.get(i), ContentType.DEFAULT_BINARY, tTime + "_" + aScreenFile.get(i).getName()));
			}
			
			// With a callback, the wrapper counts bytes as execute writes the body, so the
			// progress calls run on this thread during execute.
			if (null != aProgressCallback) {
				httpPost.setEntity(new ProgressHttpEntityWrapper(multipartEntityBuilder.build(), aProgressCallback));
			} else {
				httpPost.setEntity(multipartEntityBuilder.build());
			}
			
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);

			HttpResponse response = httpClient.execute(httpPost);

			int statuscode = response.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);
				
				httpClient.getConnectionManager().shutdown();

				if (s_IsDebug) {
					printLog("uploadTheme entity=" + result);
				}
				
				return true;
			}

			httpClient.getConnectionManager().shutdown();	
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Fetches one page of used-theme posts, most recently modified first, with a plain GET that
	 * needs no login or nonce. Returns the Gson-parsed response on HTTP 200, null otherwise.
	 */
	public static CategoryPostsResponse getCategoryPosts(final int aPage) {
		if (s_IsDebug) {
			printLog("-");
			printLog("-");
			printLog("getCategoryPost aPage=" + aPage);
		}
		
		Controller controller = Controller.core;
		Method method = Method.get_category_posts;
		
		try {
			String url = RequestManager.URL + "api" + "/" + controller + "/" + method + "/";
			url += "?dev=" + getDebug();
			url += "&slug=" + "used-theme";
			
			// E.g. aPage 2 with debug off gives URL +
			// "api/core/get_category_posts/?dev=0&slug=used-theme&page=2&order=desc&orderby=modified".
			url += "&page=" + aPage;
			url += "&order=desc&orderby=modified";
			
			if (s_IsDebug) {
				printLog("getCategoryPost url=" + url);
			}

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);

			HttpResponse response = httpClient.execute(httpGet);
			int statuscode = response.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);

				httpClient.getConnectionManager().shutdown();

				Gson gson = new Gson();
				CategoryPostsResponse postsResponse = gson.fromJson(result, CategoryPostsResponse.class);

				return postsResponse;
			}

			httpClient.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Constant names, here and in Method, are sent exactly as written, through toString, in paths
	 * and nonce queries; renaming one changes the requests.
	 */
	public enum Controller {
		custom,
		posts,
		respond,
		core,
		user
	}
	
	public enum Method {
		like,
		create_post,
		submit_comment,
		get_category_posts,
		register,
	}
	
}
