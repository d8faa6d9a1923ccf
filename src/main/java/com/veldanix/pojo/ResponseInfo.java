package com.veldanix.pojo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * The envelope of every server reply: {"Status":..,"Message":..,"Result":..}. A body that is not
 * a JSON object leaves every field null.
 */
public class ResponseInfo {

	private String Status;
	private String Message;
	private Object Result;

	public ResponseInfo() {
	}

	public ResponseInfo(String json) {
		try {
			JsonElement root = JsonParser.parseString(json);
			if (root.isJsonObject()) {
				JsonObject o = root.getAsJsonObject();
				Object status = unwrap(o.get("Status"));
				Object message = unwrap(o.get("Message"));
				Status = status == null ? null : status.toString();
				Message = message == null ? null : message.toString();
				Result = unwrap(o.get("Result"));
			}
		} catch (RuntimeException e) {
			// not JSON: the fields stay empty
		}
	}

	/** A JSON primitive becomes a String, Boolean or Number; an object or array stays a JsonElement. */
	private static Object unwrap(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonPrimitive()) {
			JsonPrimitive p = e.getAsJsonPrimitive();
			if (p.isBoolean()) {
				return p.getAsBoolean();
			}
			return p.isNumber() ? p.getAsNumber() : p.getAsString();
		}
		return e;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getMessage() {
		return Message;
	}

	public Object getResult() {
		return Result;
	}

	public void setResult(Object result) {
		Result = result;
	}

	/**
	 * Reads Result as an object of the given class; null when Result is missing or does not parse.
	 * A Result sent as a JSON text is parsed as well.
	 */
	public <T> T getObject(Class<T> cls) {
		try {
			if (Result instanceof JsonElement) {
				return new Gson().fromJson((JsonElement) Result, cls);
			}
			if (Result instanceof String) {
				return new Gson().fromJson((String) Result, cls);
			}
		} catch (RuntimeException e) {
			// unparsable payload
		}
		return null;
	}
}
