/*
 * Turns calls on an annotated Java interface into HTTP requests whose outcome arrives later
 * through a Deferred and optional callback objects. A ServiceProxy is first configured with a base
 * URL, default headers, path variables, query parameters, converters and request enhancers, and
 * createService then returns a dynamic proxy. Each call on that proxy goes to
 * ProxyInvocationHandler, which merges those defaults with the method and parameter annotations
 * into an HttpTaskInfo, posts it to a static main-thread Handler and returns the Deferred at once.
 * The Handler wraps the info in an HttpTask and schedules it. The task's process builds and
 * executes the request, picks a converter by the response Content-Type, then fills the Deferred
 * and calls the matching callbacks. The base URL and defaults are read when the call is made,
 * while the user agent, converters and enhancers are read only when the task runs.
 */
package com.cat.appfactory.network.api;

import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cat.appfactory.network.api.annotation.Callback;
import com.cat.appfactory.network.api.annotation.DELETE;
import com.cat.appfactory.network.api.annotation.GET;
import com.cat.appfactory.network.api.annotation.Headers;
import com.cat.appfactory.network.api.annotation.OnError;
import com.cat.appfactory.network.api.annotation.OnSuccess;
import com.cat.appfactory.network.api.annotation.POST;
import com.cat.appfactory.network.api.annotation.PathVariable;
import com.cat.appfactory.network.api.annotation.PathVariables;
import com.cat.appfactory.network.api.annotation.PostParameter;
import com.cat.appfactory.network.api.annotation.PostParameters;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.QueryParams;
import com.cat.appfactory.network.api.annotation.RequestBody;
import com.cat.appfactory.network.api.annotation.Response;
import com.cat.appfactory.network.api.interceptors.GsonResponseConverter;
import com.cat.appfactory.network.api.interceptors.RequestEnhancer;
import com.cat.appfactory.network.api.interceptors.ResponseConverter;
import com.cat.appfactory.network.async.QueueName;
import com.cat.appfactory.network.async.QueueableTask;
import com.cat.appfactory.network.log.LogFacade;
import com.cat.appfactory.network.log.LogFacadeFactory;
import com.cat.appfactory.network.timer.TimeLog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Configuration methods return this so they can be chained before createService is called.
 */
public class ServiceProxy {

	private final static LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(ServiceProxy.class);

	private String baseUrl;

	/**
	 * Passed to the AndroidHttpClient that each HttpTask creates, so a change affects only tasks
	 * that have not yet run.
	 */
	private String userAgent;

	/**
	 * Applied in insertion order to every request from this proxy, after its headers and entity
	 * are set.
	 */
	private List<RequestEnhancer> requestEnhancers;

	/**
	 * Defaults copied into fresh per-call maps at the start of invoke. A parameter with the same
	 * key replaces the default for that call only and leaves these maps unchanged.
	 */
	private Map<String, String> headers;
	private Map<String, String> pathVariables;
	private Map<String, String> queryParams;
	/**
	 * Used whenever the response Content-Type has no entry in converters. It is a
	 * GsonResponseConverter unless replaced.
	 */
	private ResponseConverter defaultConverter;
	private Map<String, ResponseConverter> converters;

	/**
	 * Shared by every ServiceProxy because it is static. Because it is bound to the main looper,
	 * HttpTask creation and schedule always run on the main thread, whatever thread made the proxy
	 * call. The message's what value is never read.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			HttpTaskInfo taskInfo = (HttpTaskInfo) msg.obj;
			HttpTask task = new HttpTask(taskInfo);
			task.schedule();
		}
	};

	public ServiceProxy(String userAgent) {
		this.userAgent = userAgent;
		requestEnhancers = new ArrayList<RequestEnhancer>();
		headers = new HashMap<String, String>();
		pathVariables = new HashMap<String, String>();
		queryParams = new HashMap<String, String>();

		defaultConverter = new GsonResponseConverter();
		converters = new HashMap<String, ResponseConverter>();
	}

	public ServiceProxy addRequestEnhancer(RequestEnhancer requestEnhancer) {
		requestEnhancers.add(requestEnhancer);
		return this;
	}

	public ServiceProxy addHeader(String key, String value) {
		headers.put(key, value);
		return this;
	}

	public ServiceProxy addPathVariable(String key, String value) {
		pathVariables.put(key, value);
		return this;
	}

	public ServiceProxy addQueryParam(String key, String value) {
		queryParams.put(key, value);
		return this;
	}

	public ServiceProxy baseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		return this;
	}

	public ServiceProxy defaultConverter(ResponseConverter converter) {
		defaultConverter = converter;
		return this;
	}

	public ServiceProxy addConverter(String contentType, ResponseConverter converter) {
		converters.put(contentType, converter);
		return this;
	}

	/**
	 * Matches the full Content-Type string exactly. A response with "application/json;
	 * charset=utf-8" does not find a converter registered under "application/json" and gets the
	 * default converter.
	 */
	public ResponseConverter getConverter(String contentType) {
		ResponseConverter converter = converters.get(contentType);

		if (converter == null) {
			converter = defaultConverter;
		}

		return converter;
	}

	/**
	 * Returns the live list rather than a copy. HttpTask iterates it for every request.
	 */
	public List<RequestEnhancer> getRequestEnhancers() {
		return requestEnhancers;
	}

	/**
	 * Proxy.newProxyInstance accepts only interfaces, so serviceClass must be one. Every method
	 * called on the result returns a Deferred from the handler, so each service method must
	 * declare a return type a Deferred can be assigned to, or the proxy throws ClassCastException
	 * at the call.
	 */
	public <T> T createService(Class<T> serviceClass) {

		InvocationHandler handler = new ProxyInvocationHandler(this);

		return (T) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[] { serviceClass }, handler);
	}

	/**
	 * Runs one request described by an HttpTaskInfo. Every outcome goes to the info's Deferred and
	 * callbacks, so process returns null and onComplete does nothing.
	 */
	@QueueName("HttpQueue")
	private static final class HttpTask extends QueueableTask<Void> {

		private HttpTaskInfo taskInfo;
		private ServiceProxy serviceProxy;

		public HttpTask(HttpTaskInfo taskInfo) {
			this.taskInfo = taskInfo;
			this.serviceProxy = taskInfo.getServiceProxy();
		}

		@Override
		protected void onComplete(Void result) {

		}

		@Override
		protected Void process() {
			LOGGER.debug("Inside process of Http Task .... : {0}", taskInfo.getUrl());
			HttpRequestBase request = null;
			// Any method other than GET or DELETE is sent as POST. This includes null, when the
			// service method carried no verb annotation.
			if ("GET".equals(taskInfo.getMethod())) {
				request = new HttpGet(taskInfo.getUrl());
			} else if ("DELETE".equals(taskInfo.getMethod())) {
				request = new HttpDelete(taskInfo.getUrl());
			} else {
				request = new HttpPost(taskInfo.getUrl());
			}
			enhanceRequest(request);
			// A new client is created for each task and closed in the finally block, whether or
			// not the request succeeds.
			final AndroidHttpClient httpClient = AndroidHttpClient.newInstance(serviceProxy.userAgent);
			TimeLog log;
			HttpResponse response;
			try {
				log = new TimeLog(taskInfo.getUrl(),"HTTP");
				response = httpClient.execute(request);
				saveCurrentTimeFromHeader(response);
				log.complete();
				int statusCode = response.getStatusLine().getStatusCode();
				LOGGER.debug("StatusCode...................... : {0}", statusCode);
				// Buffered, so that the result and each callback can convert the body.
				HttpEntity entity = new BufferedHttpEntity(response.getEntity());
				// A response with no entity or no Content-Type header throws here or above. The
				// catch below turns that into an error on the deferred.
				String contentType = entity.getContentType().getValue();
				// One converter serves the Deferred and every callback of this response.
				ResponseConverter converter = serviceProxy.getConverter(contentType);
				// Only 200 and 202 count as success, so a 201 or 204 also takes this branch.
				if (isErrorCode(statusCode)) {
					// A 401 always gives the Deferred a single ErrorMessage with code "401", even
					// when errorType is set, and the body is not converted for it. Callbacks still
					// run below.
					if (statusCode == 401) {
						ErrorMessage errorMessage = new ErrorMessage();
						errorMessage.setErrorCode("401");
						errorMessage.setMessage("Session Expired.");
						taskInfo.getDeferred().setResult(null, new ErrorMessage[] { errorMessage });
					}
					else if (taskInfo.getErrorType() != null) {
						Object result = converter.convert(entity, taskInfo.getErrorType());
						LOGGER.debug("Result......error..........: {0}", result);
						taskInfo.getDeferred().setResult(null, result);
					}
					// For each callback key, only the OnError methods whose value equals that key
					// are called. The buffered entity lets each conversion read the body again.
					if (!taskInfo.getCallbacks().isEmpty()) {
						for (String action : taskInfo.getCallbacks().keySet()) {
							Object result = taskInfo.getCallbacks().get(action);
							LOGGER.debug("Result......callback..........: {0}", result);
							invokeCallback(action, result, converter, entity, OnError.class);
						}
					}
				} else {
					// As in the error branch, resultType is null only without a Response
					// annotation, where the Deferred was already resolved in invoke.
					if (taskInfo.getResultType() != null) {
						Object result = converter.convert(entity, taskInfo.getResultType());
						LOGGER.debug("Result......statusCode..........: {0}", result);
						taskInfo.getDeferred().setResult(result, null);
					}
					if (!taskInfo.getCallbacks().isEmpty()) {
						for (String action : taskInfo.getCallbacks().keySet()) {
							LOGGER.debug("Result......error..........: {0}", action);
							Object result = taskInfo.getCallbacks().get(action);
							invokeCallback(action, result, converter, entity, OnSuccess.class);
						}
					}
				}
			} catch (Exception exception) {
				// Network failures, a missing entity or Content-Type, and converter exceptions all
				// end here. The Deferred is marked as errored, and callbacks not yet reached are
				// skipped.
				taskInfo.getDeferred().setError(true, exception);
				LOGGER.error(exception);
			} finally {
				httpClient.close();
			}
			return null;
		}

		
		private void saveCurrentTimeFromHeader(HttpResponse response) {
			Header header = response.getFirstHeader("Date");
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");

			try {
				if(header != null && header.getValue() != null){
					simpleDateFormat.parse(header.getValue()).getTime();
				}
			} catch (ParseException e) {
				LOGGER.error( "Exception caught at parsing date from header.");
			}
		}

		/**
		 * Headers are added first and the entity second. Enhancers run last, so they see the
		 * finished request and can change both.
		 */
		private void enhanceRequest(HttpRequestBase request) {
			LOGGER.debug("Enhancing request  .... : {0}", request.getURI());
			for (String key : taskInfo.getHeaders().keySet()) {
				LOGGER.debug("Adding headers .... key : {0}, = taskInfo.getHeaders().get(key): {1}", key, taskInfo.getHeaders().get(key));
				request.addHeader(key, taskInfo.getHeaders().get(key));
			}

			// Only POST requests get an entity, so a GET or DELETE ignores the request body and
			// post parameters.
			if (request instanceof HttpPost) {
				LOGGER.debug("Constructing the json body for the post request ....");
				if (taskInfo.getRequestBody() != null) {
					// The body is serialized with a default Gson instance and sent as UTF-8.
					// Without a RequestBody, the POST parameters, if any, are the entity.
					String postBody = new Gson().toJson(taskInfo.getRequestBody());
					LOGGER.debug("post request body .... : {0} \n", postBody);
					try {
						((HttpPost) request).setEntity(new StringEntity(postBody, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						LOGGER.error(e);
						LOGGER.debug("Error while sending json body to request: {0}", e);
					}
				} else {
					LOGGER.debug("post request body is null");
				}
				// Form-encoded in UTF-8; with a RequestBody they are not sent.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				for (String key : taskInfo.getPostParameters().keySet()) {
					params.add(new BasicNameValuePair(key, taskInfo.getPostParameters().get(key)));
				}
				if (taskInfo.getRequestBody() == null && !params.isEmpty()) {
					try {
						((HttpPost) request).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						LOGGER.error(e);
					}
				}
			}

			List<RequestEnhancer> requestEnhancers = serviceProxy.getRequestEnhancers();
			for (RequestEnhancer requestEnhancer : requestEnhancers) {
				requestEnhancer.enhance(request);
			}
		}

		/**
		 * For example, 200 gives false, while 204, 301 and 500 give true.
		 */
		private boolean isErrorCode(int statusCode) {
			return statusCode != 200 && statusCode != 202;
		}

		/**
		 * Reads the annotation's value element by reflection, so one method serves both OnSuccess
		 * and OnError. Any failure is logged and returns null, which matches no action.
		 */
		private String getAnnotationAction(Annotation annotation) {
			String action = null;

			try {
				Method actionMethod = annotation.getClass().getDeclaredMethod("value");
				action = (String) actionMethod.invoke(annotation);
			} catch (Exception e) {
				LOGGER.error(e);
			}

			return action;
		}

		/**
		 * Scans every public method of the callback object, inherited ones included. It calls each
		 * method that carries annotationClass with a value equal to action, passing the body
		 * converted to that method's first parameter type. When several methods match, all are
		 * called in the order getMethods returns them.
		 */
		private void invokeCallback(String action, Object callback, ResponseConverter converter, HttpEntity entity, Class<? extends Annotation> annotationClass) {
			try {
				Method[] methods = callback.getClass().getMethods();

				for (Method method : methods) {
					if (method.isAnnotationPresent(annotationClass)) {
						Annotation annotation = method.getAnnotation(annotationClass);

						String callbackAction = getAnnotationAction(annotation);

						if (callbackAction != null && callbackAction.equals(action)) {
							// A matching method must take exactly one parameter. With none, this
							// index throws and the exception escapes to process's catch. With
							// more, invoke throws IllegalArgumentException, which is handled
							// below.
							Class<?> valueClass = method.getParameterTypes()[0];

							Object value = converter.convert(entity, valueClass);

							method.invoke(callback, value);
						}
					}
				}
			} catch (IllegalAccessException e) {
				// Each of these catches stops the remaining methods of this callback object and
				// marks the Deferred as errored. An exception thrown inside a callback method
				// arrives wrapped in an InvocationTargetException. The next callback key in
				// process still runs.
				LOGGER.debug("IllegalAccessException in invokeCallback : {0}", e);
				taskInfo.getDeferred().setError(true, e);
			} catch (IllegalArgumentException e) {
				LOGGER.debug("IllegalArgumentException in invokeCallback : {0}", e);
				taskInfo.getDeferred().setError(true, e);
			} catch (InvocationTargetException e) {
				LOGGER.debug("InvocationTargetException in invokeCallback : {0}", e);
				taskInfo.getDeferred().setError(true, e);
			}
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("HttpTask[");
			builder.append(taskInfo.getUrl());
			builder.append("]");
			return builder.toString();
		}
	}

	/**
	 * Carries one call's request data from invoke on the calling thread to an HttpTask. Its maps
	 * are created per call in invoke and are not shared with the ServiceProxy.
	 */
	private static final class HttpTaskInfo {
		private Deferred deferred;
		private String url = null;
		private String method = null;
		private Map<String, String> headers = null;
		private Map<String, Object> callbacks = null;
		private ServiceProxy serviceProxy;
		private Map<String, String> postParameters;
		private Class<?> resultType;
		private Class<?> errorType;
		private Object requestBody;

		

		public Object getRequestBody() {
			return requestBody;
		}

		public void setRequestBody(Object requestBody) {
			this.requestBody = requestBody;
		}

		public Deferred getDeferred() {
			return deferred;
		}

		public void setDeferred(Deferred deferred) {
			this.deferred = deferred;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public Map<String, String> getHeaders() {
			return headers;
		}

		public void setHeaders(Map<String, String> headers) {
			this.headers = headers;
		}

		public Map<String, Object> getCallbacks() {
			return callbacks;
		}

		public void setCallbacks(Map<String, Object> callbacks) {
			this.callbacks = callbacks;
		}

		public ServiceProxy getServiceProxy() {
			return serviceProxy;
		}

		public void setServiceProxy(ServiceProxy serviceProxy) {
			this.serviceProxy = serviceProxy;
		}

		public Map<String, String> getPostParameters() {
			return postParameters;
		}

		public void setPostParameters(Map<String, String> postParameters) {
			this.postParameters = postParameters;
		}

		public Class<?> getResultType() {
			return resultType;
		}

		public void setResultType(Class<?> resultType) {
			this.resultType = resultType;
		}

		public Class<?> getErrorType() {
			return errorType;
		}

		public void setErrorType(Class<?> errorType) {
			this.errorType = errorType;
		}

		/**
		 * The request body is left out of this text.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("HttpTaskInfo [");
			builder.append("deferred=").append(deferred).append(", ");
			builder.append("url=").append(url).append(", ");
			builder.append("method=").append(method).append(", ");
			builder.append("headers=").append(headers).append(", ");
			builder.append("callbacks=").append(callbacks).append(", ");
			builder.append("serviceProxy=").append(serviceProxy).append(", ");
			builder.append("postParameters=").append(postParameters).append(", ");
			builder.append("resultType=").append(resultType).append(", ");
			builder.append("errorType=").append(errorType).append("]");
			return builder.toString();
		}
	}

	/**
	 * Bound to one ServiceProxy, whose defaults, base URL and converters every call through the
	 * proxy uses.
	 */
	public static final class ProxyInvocationHandler implements InvocationHandler {

		private ServiceProxy serviceProxy;

		public ProxyInvocationHandler(ServiceProxy serviceProxy) {
			this.serviceProxy = serviceProxy;
		}

		/**
		 * Performs no I/O itself. It builds an HttpTaskInfo, posts it and returns the Deferred
		 * immediately, and the response fills it later on the task queue.
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			String methodStr = null;
			StringBuilder urlPath = new StringBuilder();

			Map<String, String> pathVariables = new HashMap<String, String>();
			Map<String, String> queryParams = new HashMap<String, String>();
			Map<String, String> headers = new HashMap<String, String>();
			Map<String, String> postParameters = new HashMap<String, String>();

			Map<String, Object> callbacks = new HashMap<String, Object>();

			Object requestBody = null;

			Class<?> resultType = null;
			Class<?> errorType = null;

			// Initialize default values from service proxy
			headers.putAll(serviceProxy.headers);
			queryParams.putAll(serviceProxy.queryParams);
			pathVariables.putAll(serviceProxy.pathVariables);

			Annotation[] annotations = method.getAnnotations();

			// Method annotations set the verb, path and result types. If more than one verb
			// annotation is present, all their paths are appended and the last one seen sets the
			// verb.
			for (Annotation annotation : annotations) {
				if (annotation instanceof GET) {
					methodStr = "GET";
					GET get = (GET) annotation;
					urlPath.append(get.value());
				} else if (annotation instanceof POST) {
					methodStr = "POST";
					POST post = (POST) annotation;
					urlPath.append(post.value());
				} else if (annotation instanceof DELETE) {
					methodStr = "DELETE";
					DELETE delete = (DELETE) annotation;
					urlPath.append(delete.value());
				} else if (annotation instanceof Response) {
					Response response = (Response) annotation;
					resultType = response.resultType();
					errorType = response.errorType();
				}
			}

			Annotation[][] parameterAnnotations = method.getParameterAnnotations();

			// Parameters are walked from last to first, so for a repeated key the earlier
			// parameter's value is written last and wins. For example, two QueryParam("q")
			// parameters passed "a" then "b" send q=a. Values from either walk override the proxy
			// defaults copied above.
			for (int i = parameterAnnotations.length - 1; i > -1; i--) {
				for (int j = parameterAnnotations[i].length - 1; j > -1; j--) {
					Annotation annotation = parameterAnnotations[i][j];

					// A Map parameter merges all its entries at once. Null arguments are skipped,
					// so a null never removes a default.
					if (annotation instanceof PathVariables && args[i] != null && (args[i] instanceof Map)) {
						Map<String, String> tempMap = (Map<String, String>) args[i];
						pathVariables.putAll(tempMap);
					} else if (annotation instanceof PostParameters && args[i] != null && (args[i] instanceof Map)) {
						Map<String, String> tempMap = (Map<String, String>) args[i];
						postParameters.putAll(tempMap);
					} else if (annotation instanceof QueryParams && args[i] != null && (args[i] instanceof Map)) {
						Map<String, String> tempMap = (Map<String, String>) args[i];
						queryParams.putAll(tempMap);
					} else if (annotation instanceof Headers && args[i] != null && (args[i] instanceof Map)) {
						Map<String, String> tempMap = (Map<String, String>) args[i];
						headers.putAll(tempMap);
					} else if (annotation instanceof PathVariable && args[i] != null) {
						PathVariable pathVariable = (PathVariable) annotation;
						String key = pathVariable.value();
						String value = args[i].toString();
						pathVariables.put(key, value);
					} else if (annotation instanceof PostParameter && args[i] != null) {
						PostParameter postParameter = (PostParameter) annotation;
						String key = postParameter.value();
						String value = args[i].toString();
						postParameters.put(key, value);
					} else if (annotation instanceof QueryParam && args[i] != null) {
						QueryParam queryParam = (QueryParam) annotation;
						String key = queryParam.value();
						String value = args[i].toString();
						queryParams.put(key, value);
					} else if (annotation instanceof com.cat.appfactory.network.api.annotation.Header && args[i] != null) {
						com.cat.appfactory.network.api.annotation.Header header = (com.cat.appfactory.network.api.annotation.Header) annotation;
						String key = header.value();
						String value = args[i].toString();
						headers.put(key, value);
					} else if (annotation instanceof Callback && args[i] != null) {
						Callback callback = (Callback) annotation;
						String key = callback.value();
						callbacks.put(key, args[i]);
					} else if (annotation instanceof RequestBody) {
						requestBody = args[i];
					}
				}
			}

			LOGGER.debug("Url path == {0} ", urlPath);
			LOGGER.debug("pathVariables == {0} ", pathVariables);
			LOGGER.debug("queryParams == {0} ", queryParams);
			LOGGER.debug("headers == {0}", headers);
			LOGGER.debug("pathVariables == {0}", pathVariables);
			LOGGER.debug("postParameters == {0}", postParameters);
			LOGGER.debug("requestBody == {0}", requestBody);

			// Path placeholders are filled before query parameters are appended, so a placeholder
			// cannot be filled from the query string.
			String url = buildUrl(urlPath, pathVariables);
			LOGGER.debug("buildUrl : {0} ", url);

			url = addQueryParametersToUrl(url, queryParams);

			Deferred deferred = Deferred.newInstance();

			// By the annotation rule above, this holds exactly when the method has no Response
			// annotation. The Deferred then gets a null result before the request is sent, so the
			// response reaches only callbacks, though a failure still calls setError.
			if (resultType == null || errorType == null) {
				deferred.setResult( null, null);
			}

			HttpTaskInfo taskInfo = new HttpTaskInfo();
			taskInfo.setServiceProxy(serviceProxy);
			taskInfo.setDeferred(deferred);
			taskInfo.setCallbacks(callbacks);
			taskInfo.setHeaders(headers);
			taskInfo.setUrl(url);
			taskInfo.setMethod(methodStr);
			taskInfo.setPostParameters(postParameters);
			taskInfo.setResultType(resultType);
			taskInfo.setErrorType(errorType);
			taskInfo.setRequestBody(requestBody);

			// obtainMessage stores taskInfo as msg.obj, which handleMessage casts back before
			// creating the HttpTask.
			handler.obtainMessage(1, taskInfo).sendToTarget();
			return deferred;
		}

		private String addQueryParametersToUrl(String url, Map<String, String> queryParams) {
			// '?', or '&' after a query the URL already has, is added only when there are
			// parameters and the URL does not already end with '?'. With an empty map, format
			// returns "" and the URL is unchanged. HashMap iteration makes parameter order
			// unpredictable.
			if (queryParams.size() > 0 && !url.endsWith("?")) {
				url += url.contains("?") ? "&" : "?";
			}

			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			for (String key : queryParams.keySet()) {
				qparams.add(new BasicNameValuePair(key, queryParams.get(key)));
			}

			// Names and values are encoded in UTF-8 and pairs are joined with '&'. For example,
			// {page=2} on "/list?x=1" gives "/list?x=1&page=2".
			url += URLEncodedUtils.format(qparams, "utf-8");
			return url;
		}

		/**
		 * Replaces every "{key}" occurrence in place, inserting values URI-encoded.
		 * Placeholders with no matching variable stay as literal braces. Example:
		 * "/users/{id}/items/{id}" with id=7 gives "/users/7/items/7".
		 */
		private String buildUrl(StringBuilder urlPath, Map<String, String> pathVariables) {
			for (String key : pathVariables.keySet()) {
				String value = pathVariables.get(key);
				String checkStr = "{" + key + "}";

				int len = checkStr.length();

				int pos = 0;
				// Uri.encode escapes '{' and '}', so an inserted value cannot recreate the
				// placeholder and the loop ends. For example, an id of "a{id}" is inserted as
				// "a%7Bid%7D".
				while ((pos = urlPath.indexOf(checkStr)) != -1) {
					urlPath.replace(pos, (pos + len), Uri.encode(value));
				}
			}

			return serviceProxy.baseUrl + urlPath.toString();
		}
	}

}
