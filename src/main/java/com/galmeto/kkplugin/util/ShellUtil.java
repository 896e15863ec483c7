package com.galmeto.kkplugin.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Runs shell commands, as root through su when asked (the screen capture's root check before
 * Android 5.0).
 */
public final class ShellUtil {

	private ShellUtil() {
	}

	/** The outcome of a command: its exit code (-1 when it could not run) and, when asked for, its output. */
	public static final class CommandResult {
		public final int exitCode;
		public final String successMsg;

		CommandResult(int exitCode, String successMsg) {
			this.exitCode = exitCode;
			this.successMsg = successMsg;
		}
	}

	public static CommandResult execCommand(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			for (String command : commands) {
				if (command != null) {
					os.write(command.getBytes());
					os.writeBytes("\n");
				}
			}
			os.writeBytes("exit\n");
			os.flush();
			int exitCode = process.waitFor();
			String output = null;
			if (isNeedResultMsg) {
				InputStream in = process.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				output = bytes.toString();
			}
			return new CommandResult(exitCode, output);
		} catch (Exception e) {
			return new CommandResult(-1, null);
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}
}
