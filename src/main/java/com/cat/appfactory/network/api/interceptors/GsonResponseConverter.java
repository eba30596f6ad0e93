/*
 * Turns an HTTP entity body into an object of the requested type by picking a plain or
 * gzip-decoding reader, joining every line into one string and passing it to Gson. Null content
 * yields null, and both streams are closed afterward.
 */
package com.cat.appfactory.network.api.interceptors;

import com.cat.appfactory.network.log.LogFacade;
import com.cat.appfactory.network.log.LogFacadeFactory;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;

public class GsonResponseConverter implements ResponseConverter {

	private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
			.createLogFacade(GsonResponseConverter.class);

	private Gson gson = new Gson();

	@Override
	public <T> T convert(HttpEntity entity, Class<T> type) {

		InputStream is = null;
		GZIPInputStream gzipInputStream = null;
		try {
			is = entity.getContent();
			if (is == null) {
				return null;
			}
			BufferedReader reader = null;

			// Encoding values are matched exactly and case-sensitively. With no header or any other
			// value the body is read as plain text in the platform default charset.
			if (entity.getContentEncoding() == null) {
				reader = new BufferedReader(new InputStreamReader(is));
			} else if (entity.getContentEncoding().getValue().equals("gzip")
					|| entity.getContentEncoding().getValue().equals("zip")
					|| entity.getContentEncoding().getValue()
							.equals("application/x-gzip-compressed")) {
				gzipInputStream = new GZIPInputStream(new BufferedInputStream(
						is));
				reader = new BufferedReader(new InputStreamReader(
						gzipInputStream));
			} else {
				reader = new BufferedReader(new InputStreamReader(is));
			}
			StringBuilder entityStringBuilder = new StringBuilder();
			String entityStr;
			// readLine drops line terminators, so lines join with nothing between: {"a": and 1}
			// become {"a":1}.
			while ((entityStr = reader.readLine()) != null) {
				entityStringBuilder.append(entityStr);
			}
			entityStr = entityStringBuilder.toString();
			T resultBean = null;
			try {
				// A malformed body is caught here, logged and returned as null instead of thrown.
				resultBean = gson.fromJson(entityStr, type);
			} catch (Exception e) {
				LOGGER.error(e);
			}
			return resultBean;
		} catch (Exception e) {
			LOGGER.error(e);
			// Reading or gzip-header failures reach the caller wrapped as an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		} finally {
			close(is);
			close(gzipInputStream);
		}
	}

	/**
	 * Null-checked and swallows close errors, so cleanup never masks the method's result or
	 * exception.
	 */
	public void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				LOGGER.error(e);
			}
		}
	}
}
