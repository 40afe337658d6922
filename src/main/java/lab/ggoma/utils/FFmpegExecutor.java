package lab.ggoma.utils;

import android.content.Context;

import com.lanrivio.streetgamer.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the ffmpeg program with the arguments added since the last reset, such as the video
 * trimmer's {@code -y -i IN -ss START -t DURATION -vcodec copy -acodec copy OUT}, and hands each
 * line it prints to the OnReadProcessLineListener. A run that ffmpeg ends with an error is thrown
 * as an IOException.
 */
public class FFmpegExecutor {
	private static final String TAG = "GGOMA_" + FFmpegExecutor.class.getSimpleName();

	public interface OnReadProcessLineListener {
		void onReadProcessLine(String line);
	}

	private final List<String> mArguments = new ArrayList<>();
	private OnReadProcessLineListener mListener = null;

	public FFmpegExecutor(Context context) {
	}

	public void setOnReadProcessLineListener(OnReadProcessLineListener listener) {
		mListener = listener;
	}

	/** Clears the arguments of the last command. */
	public void reset() {
		mArguments.clear();
	}

	public void addArgument(String argument) {
		mArguments.add(argument);
	}

	/** Runs the command and waits for it to end. */
	public void execute() throws IOException {
		List<String> command = new ArrayList<>();
		command.add("ffmpeg");
		command.addAll(mArguments);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				LogUtils.v(TAG, line);
				if (mListener != null) {
					mListener.onReadProcessLine(line);
				}
			}
			int exitCode = process.waitFor();
			if (exitCode != 0) {
				throw new IOException("ffmpeg exited with " + exitCode);
			}
		} catch (InterruptedException e) {
			process.destroy();
			throw new IOException(e);
		}
	}
}
