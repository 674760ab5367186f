/*
 * Sends one HTTPS POST from the owning AcsHttpClient to its acsUrl and reports the outcome back to
 * that client. The request headers, timeout, body and format are read from the client, and the
 * connection and output streams the run opens are stored on the client's own fields. A 200
 * response is read as text and passed to handleResponse, any other status goes to handleFailure,
 * and each I/O exception goes to handleError with a matching DateTimeSelectorLayoutBinding code.
 * Every path then disconnects and closes whatever the run opened, in the same order.
 */
package com.solretix.a;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Holds nothing but the owning client, so everything a run opens or produces is reached through
 * that client and stays set on it after run returns.
 */
public final class AcsSubmitTask implements Runnable{
	private AcsHttpClient client;
	private static int stateLow = 0;
	private static int stateHigh = 1;
	/**
	 * The owner is not checked here; a null owner fails with a NullPointerException on the first
	 * client field read in run.
	 */
	public AcsSubmitTask(AcsHttpClient owner)
	{
		this.client = owner;
	}
	@Override
	public final void run() {
		BufferedReader bufferedReader = null;
		// the exception handled below, if any; selects the cleanup that follows
		IOException failure = null;
		try {
			try {
				URL obj = new URL(client.acsUrl);
				// The cast assumes an https URL; another scheme yields a different connection type
				// and a ClassCastException, which no IOException catch takes, so only the outer
				// Throwable handler sees it.
				client.connection = (HttpsURLConnection) obj.openConnection();
				client.connection.setRequestMethod("POST");
				client.connection.setRequestProperty("Content-Type", client.headers.get("Content-Type"));
				client.connection.setRequestProperty("Accept", client.headers.get("Accept"));
				// One value in milliseconds serves as both connect and read timeout; under
				// HttpURLConnection rules 0 means wait without limit, and expiry raises the
				// SocketTimeoutException caught below.
				client.connection.setReadTimeout(client.timeout);
				client.connection.setConnectTimeout(client.timeout);
				// The charset header is sent only when the map holds that key, unlike Content-Type
				// and Accept, which are always set.
				if (client.headers.containsKey("charset")) {
					{
						int state1 = stateLow + 79;
						stateHigh = state1%128;
						int i1 = state1%2;
					}
					client.connection.setRequestProperty("charset", client.headers.get("charset"));
					{
						int state2 = stateLow + 75;
						stateHigh = state2%128;
						int i2 = state2%2;
					}
				}
				// The format picks the body encoding: JOSE sends the bytes from
				// AcsHttpClient.access$4900(client) through a DataOutputStream, any other format
				// sends requestBody as text.
				if (client.requestFormat == ReserveDefaultPaymentCardBinding.JOSE) {
					client.outputStream = new DataOutputStream(client.connection.getOutputStream());
					client.outputStream.write(AcsHttpClient.access$4900(client));
					client.outputStream.flush();
				} else {
					// OutputStreamWriter without a charset argument encodes with the platform
					// default, not with the charset header value.
					client.writer = new OutputStreamWriter(client.connection.getOutputStream());
					client.writer.write(client.requestBody);
					client.writer.flush();
					{
						int state3 = stateLow + 45;
						stateHigh = state3%128;
						int i3 = state3%2;
					}
				}
				// Reading the status sends the request and waits for the reply; only exactly 200
				// counts as success, so 201 or 204 take the failure branch.
				if (client.connection.getResponseCode() == 200) {
					bufferedReader = new BufferedReader(new InputStreamReader(client.connection.getInputStream()));
					StringBuilder stringBuilder = new StringBuilder();
					{
						int state4 = stateLow + 85;
						stateHigh = state4%128;
						int i4 = state4%2;
					}
					// readLine drops line terminators and returns null at end of stream, which
					// ends the loop.
					for (;;) {
						String string = bufferedReader.readLine();
						if (string == null) {
							// The whole body is delivered in one call once the stream is
							// exhausted; an empty body delivers "".
							client.handleResponse(stringBuilder.toString());
							{
								int state5 = stateLow + 5;
								stateHigh = state5%128;
								int i5 = state5%2;
							}
							break;
						}
						{
							int state6 = stateHigh + 51;
							stateLow = state6%128;
							int i6 = state6%2;
						}
						// Each line is followed by "\n", so a reply of "a\r\nb" reaches
						// handleResponse as "a\nb\n".
						stringBuilder.append(string);
						stringBuilder.append("\n");
						{
							int state7 = stateHigh + 35;
							stateLow = state7%128;
							int i7 = state7%2;
						}
					}
				} else {
					// The status code goes along with the message; the reader stays null, so the
					// cleanup below skips it.
					client.handleFailure("ACS not reachable", client.connection.getResponseCode());
					bufferedReader = null;
				}
			}
			catch (ProtocolException exception) {
				// Keeping the exception lets the code after the try choose its cleanup branch;
				// each handler passes its own error code.
				failure = exception;
				client.handleError(exception, DateTimeSelectorLayoutBinding.PROTOCOL_EXCEPTION);
			}
			catch (MalformedURLException exception) {
				failure = exception;
				client.handleError(exception, DateTimeSelectorLayoutBinding.MALFORMED_URL_EXCEPTION);
			}
			catch (SocketTimeoutException exception) {
				failure = exception;
				client.handleError(exception, DateTimeSelectorLayoutBinding.SOCKET_TIMEOUT_EXCEPTION);
			}
			catch (IOException exception) {
				failure = exception;
				client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
			}
		}
		catch (Throwable throwable) {
			if (client.connection != null) {
				client.connection.disconnect();
				{
					int state8 = stateLow + 111;
					stateHigh = state8%128;
					int i8 = state8%2;
				}
			}
			if (bufferedReader != null) {
				int state9 = stateLow + 37;
				stateHigh = state9%128;
				try {
					bufferedReader.close();
					if (state9%2 == 0) {
						int quotient9 = 57 / 0;
					}
				}
				catch (IOException exception2) {
					client.handleError(exception2, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			if (client.writer != null) {
				int state10 = stateLow + 3;
				stateHigh = state10%128;
				try {
					client.writer.close();
					if (state10%2 == 0) {
						int quotient10 = 40 / 0;
					}
				}
				catch (IOException exception3) {
					client.handleError(exception3, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			if (client.outputStream != null) {
				{
					int state11 = stateLow + 43;
					stateHigh = state11%128;
					int i11 = state11%2;
				}
				try {
					client.outputStream.close();
				}
				catch (IOException exception4) {
					client.handleError(exception4, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			throw throwable;
		}

		// With no exception the run disconnects first, then closes the reader, writer and output
		// stream; a failed close is reported as IO_EXCEPTION and does not stop the later closes.
		if (failure == null) {
			if (client.connection != null) {
				int state12 = stateLow + 17;
				stateHigh = state12%128;
				if (state12%2 == 0) {
					client.connection.disconnect();
					throw null;
				}
				client.connection.disconnect();
			}
			if (bufferedReader != null) {
				int state13 = stateHigh + 43;
				stateLow = state13%128;
				try {
					bufferedReader.close();
					if (state13%2 != 0) {
						int quotient13 = 77 / 0;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			// This run opens either the writer (text formats) or the output stream (JOSE), never
			// both; a close only happens where the field is non-null.
			if (client.writer != null) {
				{
					int state14 = stateLow + 91;
					stateHigh = state14%128;
					int i14 = state14%2;
				}
				try {
					client.writer.close();
					{
						int state15 = stateLow + 103;
						stateHigh = state15%128;
						int i15 = state15%2;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			if (client.outputStream != null) {
				{
					int state16 = stateHigh + 81;
					stateLow = state16%128;
					int i16 = state16%2;
				}
				try {
					client.outputStream.close();
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
				// Returning here or falling past the branch both end the run; the return changes
				// nothing about which resources were released.
				return;
			}
		}
		else if (failure instanceof ProtocolException) {
			if (client.connection != null) {
				client.connection.disconnect();
				{
					int state17 = stateHigh + 111;
					stateLow = state17%128;
					int i17 = state17%2;
				}
			}
			if (bufferedReader != null) {
				int state18 = stateHigh + 37;
				stateLow = state18%128;
				try {
					bufferedReader.close();
					if (state18%2 != 0) {
						int quotient18 = 98 / 0;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			if (client.writer != null) {
				int state19 = stateHigh + 17;
				stateLow = state19%128;
				try {
					client.writer.close();
					if (state19%2 != 0) {
						throw null;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			if (client.outputStream != null) {
				int state20 = stateLow + 53;
				stateHigh = state20%128;
				try {
					client.outputStream.close();
					if (state20%2 == 0) {
						throw null;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
				return;
			}
		}
		else if (failure instanceof MalformedURLException) {
			if (client.connection != null) {
				client.connection.disconnect();
				{
					int state21 = stateLow + 121;
					stateHigh = state21%128;
					int i21 = state21%2;
				}
			}
			if (bufferedReader != null) {
				int state22 = stateLow + 29;
				stateHigh = state22%128;
				try {
					bufferedReader.close();
					if (state22%2 == 0) {
						int quotient22 = 82 / 0;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			if (client.writer != null) {
				{
					int state23 = stateLow + 63;
					stateHigh = state23%128;
					int i23 = state23%2;
				}
				try {
					client.writer.close();
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			if (client.outputStream != null) {
				int state24 = stateLow + 67;
				stateHigh = state24%128;
				try {
					client.outputStream.close();
					if (state24%2 == 0) {
						int quotient24 = 79 / 0;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
				return;
			}
		}
		else if (failure instanceof SocketTimeoutException) {
			if (client.connection != null)
				client.connection.disconnect();

			if (bufferedReader != null) {
				{
					int state25 = stateHigh + 33;
					stateLow = state25%128;
					int i25 = state25%2;
				}
				try {
					bufferedReader.close();
					{
						int state26 = stateLow + 49;
						stateHigh = state26%128;
						int i26 = state26%2;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			if (client.writer != null) {
				{
					int state27 = stateLow + 29;
					stateHigh = state27%128;
					int i27 = state27%2;
				}
				try {
					client.writer.close();
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			if (client.outputStream != null) {
				int state28 = stateHigh + 79;
				stateLow = state28%128;
				try {
					client.outputStream.close();
					if (state28%2 != 0) {
						int quotient28 = 12 / 0;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
				return;
			}
		}
		else {
			if (client.connection != null) {
				client.connection.disconnect();
				{
					int state29 = stateHigh + 101;
					stateLow = state29%128;
					int i29 = state29%2;
				}
			}
			if (bufferedReader != null) {
				{
					int state30 = stateLow + 3;
					stateHigh = state30%128;
					int i30 = state30%2;
				}
				try {
					bufferedReader.close();
					{
						int state31 = stateLow + 111;
						stateHigh = state31%128;
						int i31 = state31%2;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			if (client.writer != null) {
				int state32 = stateLow + 37;
				stateHigh = state32%128;
				try {
					client.writer.close();
					if (state32%2 == 0) {
						throw null;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
			}
			if (client.outputStream != null) {
				{
					int state33 = stateLow + 27;
					stateHigh = state33%128;
					int i33 = state33%2;
				}
				try {
					client.outputStream.close();
					{
						int state34 = stateLow + 37;
						stateHigh = state34%128;
						int i34 = state34%2;
					}
				}
				catch (IOException exception) {
					client.handleError(exception, DateTimeSelectorLayoutBinding.IO_EXCEPTION);
				}
				return;
			}
		}
		{
			int state35 = stateHigh + 33;
			stateLow = state35%128;
			int i35 = state35%2;
		}
	}


}
